/*
 * The properties read from the hrpi person entities when a person's data is gathered: the fields
 * selected from the employee entity (hrpi_employee), its person reference included, so that rows
 * can be grouped by person.
 */
package kd.wtc.wtbs.business.model.attendperson;

public class HRPIEntityPropertyConst {

    /**
     * 员工（hrpi_employee）查询字段
     */
    public static final String[] EMPLOYEE_FIELDS = {"id", "boid", "person.id", "empnumber", "startdate", "enddate",
            "bsed", "bsled"};
}
