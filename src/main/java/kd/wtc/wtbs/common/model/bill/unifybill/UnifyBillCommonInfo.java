/*
 * What all bills of a context share: the days their duty dates can fall on, from the day before
 * the earliest entry start to the day after the latest entry end.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.Date;

public class UnifyBillCommonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date minDate;
    private final Date maxDate;

    public UnifyBillCommonInfo(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public Date getMinDate() {
        return minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }
}
