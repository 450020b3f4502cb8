/*
 * A request to the leave application for the leave bills of one attendance person in a time
 * window, sent on behalf of a bill (its id, 0 when not saved, and its parent bill's id).
 */
package kd.wtc.wtbs.common.model.bill.va.rpc;

import java.io.Serializable;
import java.util.Date;

public class AttPersonVaBillReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long attPersonId;
    private Date startDate;
    private Date endDate;
    private long id;
    private long parentId;

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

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

    /**
     * 发起请求的单据id
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
