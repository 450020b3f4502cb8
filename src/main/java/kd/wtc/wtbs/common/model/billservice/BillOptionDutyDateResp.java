/*
 * The answer of the optional duty-date service to one request: the roster day the time belongs
 * to, or null when no shift covers it.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.util.Date;

public class BillOptionDutyDateResp {

    private final Date dutyDate;

    public BillOptionDutyDateResp(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public Date getDutyDate() {
        return dutyDate;
    }
}
