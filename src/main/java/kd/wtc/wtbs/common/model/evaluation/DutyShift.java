/*
 * One roster day of an attendance file: the roster row's id, the day, the shift version worked
 * that day, the day's attribute (such as a working day or a rest day) and its date type.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;

public class DutyShift implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final Date rosterDate;
    private final Long shiftVid;
    private final DateAttribute dateAttribute;
    private final DateTypeModel dateTypeModel;

    public DutyShift(Long id, Date rosterDate, Long shiftVid, DateAttribute dateAttribute, DateTypeModel dateTypeModel) {
        this.id = id;
        this.rosterDate = rosterDate;
        this.shiftVid = shiftVid;
        this.dateAttribute = dateAttribute;
        this.dateTypeModel = dateTypeModel;
    }

    public Long getId() {
        return id;
    }

    public Date getRosterDate() {
        return rosterDate;
    }

    public Long getShiftVid() {
        return shiftVid;
    }

    public DateAttribute getDateAttribute() {
        return dateAttribute;
    }

    public DateTypeModel getDateTypeModel() {
        return dateTypeModel;
    }

    /**
     * 日期属性
     */
    public static class DateAttribute implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String code;

        public DateAttribute(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 日期类型
     */
    public static class DateTypeModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Long id;

        public DateTypeModel(Long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }
    }
}
