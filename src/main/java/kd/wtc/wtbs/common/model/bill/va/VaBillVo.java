/*
 * A leave bill as the leave application hands it to other applications: its number and its
 * entries.
 */
package kd.wtc.wtbs.common.model.bill.va;

import java.io.Serializable;
import java.util.List;

public class VaBillVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private List<VaBillEntryEntityVo> entryEntities;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public List<VaBillEntryEntityVo> getEntryEntities() {
        return entryEntities;
    }

    public void setEntryEntities(List<VaBillEntryEntityVo> entryEntities) {
        this.entryEntities = entryEntities;
    }
}
