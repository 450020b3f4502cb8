/*
 * The field names of an application bill kind that the checks read: the attendance file on the
 * bill, and the start, end, start and end methods, owning date and type on each entry.
 */
package kd.wtc.wtbs.common.enums;

public enum ApplyBillCheckEnum {

    /**
     * 出差单
     */
    BUSTRIP("attfile", "startdate", "enddate", "startmethod", "endmethod", "owndate", "busitriptype"),
    /**
     * 休假单
     */
    VACATION("attfile", "startdate", "enddate", "startmethod", "endmethod", "owndate", "entryvacationtype"),
    /**
     * 休假单页面
     */
    VACATIONFORM("attfile", "startdate", "enddate", "startmethod", "endmethod", "owndate", "entryvacationtype");

    private final String attfile;
    private final String startDate;
    private final String endDate;
    private final String startMethod;
    private final String endMethod;
    private final String owndate;
    private final String type;

    ApplyBillCheckEnum(String attfile, String startDate, String endDate, String startMethod, String endMethod, String owndate,
            String type) {
        this.attfile = attfile;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startMethod = startMethod;
        this.endMethod = endMethod;
        this.owndate = owndate;
        this.type = type;
    }

    public String getAttfile() {
        return attfile;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public String getEndMethod() {
        return endMethod;
    }

    public String getOwndate() {
        return owndate;
    }

    public String getType() {
        return type;
    }

    /**
     * 单据类型的基础设置
     */
    public ApplyBillBaseSetEnum getApplyBillBaseSetEnum() {
        return this == BUSTRIP ? ApplyBillBaseSetEnum.BUSTRIP : ApplyBillBaseSetEnum.VACATION;
    }
}
