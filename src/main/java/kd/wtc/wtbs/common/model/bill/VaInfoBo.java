/*
 * A leave entry as the lactation overlap test reads it: the owner (a person id), start, end and
 * their methods, owning date, leave type, special leave type and method, and the daily detail
 * (the times taken each day).
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

/**
 * A plain mutable bean filled through setters. Until a setter runs, the long fields read 0 and the
 * dates, strings and list read null, so a reader must tell an unset field from a real value.
 */
public class VaInfoBo {

    /**
     * A primitive long, so an owner that was never set reads as 0 rather than null.
     */
    private long attFileBoid;
    private Date startDate;
    /**
     * Pairs with startDate and tells how that start is given; endMethod does the same for endDate.
     */
    private String startMethod;
    private Date endDate;
    private String endMethod;
    /**
     * The day the entry belongs to, stored on its own and not derived here from startDate or
     * endDate.
     */
    private Date ownDate;
    private long vacationType;
    private String specialVaType;
    /**
     * Stored as a long id, while specialVaType beside it is a string code.
     */
    private long specialVaMethod;
    private List<VaDetailPreviewVo> detailList;

    public long getAttFileBoid() {
        return attFileBoid;
    }

    public void setAttFileBoid(long attFileBoid) {
        this.attFileBoid = attFileBoid;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public void setStartMethod(String startMethod) {
        this.startMethod = startMethod;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getEndMethod() {
        return endMethod;
    }

    public void setEndMethod(String endMethod) {
        this.endMethod = endMethod;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public void setVacationType(long vacationType) {
        this.vacationType = vacationType;
    }

    public String getSpecialVaType() {
        return specialVaType;
    }

    public void setSpecialVaType(String specialVaType) {
        this.specialVaType = specialVaType;
    }

    public long getSpecialVaMethod() {
        return specialVaMethod;
    }

    public void setSpecialVaMethod(long specialVaMethod) {
        this.specialVaMethod = specialVaMethod;
    }

    public List<VaDetailPreviewVo> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it are seen
     * through getDetailList.
     */
    public void setDetailList(List<VaDetailPreviewVo> detailList) {
        this.detailList = detailList;
    }
}
