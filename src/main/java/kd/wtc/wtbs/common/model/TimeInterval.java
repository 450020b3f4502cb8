/*
 * A time span from a start to an end date.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.util.Date;

public class TimeInterval implements Serializable {

    private static final long serialVersionUID = -1283712497601342185L;

    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
