/*
 * The employment relation of an attendance file version, with the dates on which both are in
 * force.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;

public class FileEmpPosOrgRelDto {

    /**
     * The version id is a boxed Long and may be null, while the business id below is a primitive
     * long that reads 0 until set.
     */
    private Long attFileId;
    private long attFileBoId;
    /**
     * Both dates are kept as the given Date objects, not copied, and are not checked for order.
     */
    private Date startDate;
    private Date endDate;

    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    /**
     * Takes a primitive, so passing a null Long unboxes and throws.
     */
    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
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
}
