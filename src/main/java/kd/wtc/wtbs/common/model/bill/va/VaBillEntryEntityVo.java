/*
 * One entry of a leave bill: a bill entry (start and end with how each is given, the owning day
 * and the batch bill it was created by, if any) with the special leave kind (SpecialVaTypeEnum,
 * e.g. lactation) and the daily time slots of such leave.
 */
package kd.wtc.wtbs.common.model.bill.va;

import java.util.List;

import kd.wtc.wtbs.common.model.bill.BillEntryEntityVo;

public class VaBillEntryEntityVo extends BillEntryEntityVo {

    private static final long serialVersionUID = 1L;

    private String specialVaType;
    private List<VaBillSubEntryVo> vaSubEntryVoList;

    /**
     * 特殊假类型
     */
    public String getSpecialVaType() {
        return specialVaType;
    }

    public void setSpecialVaType(String specialVaType) {
        this.specialVaType = specialVaType;
    }

    /**
     * 休假明细（哺乳假每天的时段）
     */
    public List<VaBillSubEntryVo> getVaSubEntryVoList() {
        return vaSubEntryVoList;
    }

    public void setVaSubEntryVoList(List<VaBillSubEntryVo> vaSubEntryVoList) {
        this.vaSubEntryVoList = vaSubEntryVoList;
    }
}
