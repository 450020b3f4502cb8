/*
 * Extends WTCTaskRequest with a start date and an end date for a task run, both null until set;
 * the class and both setters are marked SdkDeprecated.
 */
package kd.wtc.wtbs.business.caltask.common;

import java.io.Serializable;
import java.util.Date;

import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

@SdkDeprecated
public class WTCTaskRequestStd extends WTCTaskRequest implements Serializable {
    private static final long serialVersionUID = -2789952697464276280L;
    private Date startDate;
    private Date endDate;

    public WTCTaskRequestStd() {
    }

    public Date getStartDate() {
        return this.startDate;
    }

    @SdkDeprecated
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    @SdkDeprecated
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Prints only the two dates and leaves out any state inherited from WTCTaskRequest.
     */
    public String toString() {
        return "WTCTaskRequestStd{startDate=" + this.startDate + ", endDate=" + this.endDate + '}';
    }
}
