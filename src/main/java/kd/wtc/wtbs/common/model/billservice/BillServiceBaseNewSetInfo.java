/*
 * One bill entry as the stateless base-set service checks it: the base set matched for it, its
 * attendance file and person, and the days it covers.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BillServiceBaseNewSetInfo {

    private DynamicObject baseSetDy;
    private long attFileBoId;
    private long personId;
    private List<LocalDate> checkDates;

    public DynamicObject getBaseSetDy() {
        return baseSetDy;
    }

    public void setBaseSetDy(DynamicObject baseSetDy) {
        this.baseSetDy = baseSetDy;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public List<LocalDate> getCheckDates() {
        return checkDates;
    }

    public void setCheckDates(List<LocalDate> checkDates) {
        this.checkDates = checkDates;
    }
}
