/*
 * The properties read from the person application's entities (hrpi_*) when an attendance person is
 * assembled: each list holds the fields its query and its converter read.
 */
package kd.wtc.wtbs.business.model.attendperson;

public class HRPIEntityPropertyConst {

    /**
     * 人员 hrpi_person
     */
    public static final String[] PERSON_SELECT_FIELDS = {"id", "number", "name"};

    /**
     * 人员时序属性 hrpi_pertsprop
     */
    public static final String[] PERTSPROP_FIELDS = {"id", "boid", "person.id", "bsed", "bsled"};

    /**
     * 合同工作地 hrpi_contrworkloc
     */
    public static final String[] CONTRWORKLOC_FIELDS = {"id", "boid", "person", "person.id", "employee", "bsed", "bsled"};

    /**
     * 员工 hrpi_employee
     */
    public static final String[] EMPLOYEE_FIELDS = {"id", "boid", "person", "person.id", "empnumber", "startdate", "enddate",
            "bsed", "bsled"};

    /**
     * 部门人员 hrpi_depemp
     */
    public static final String[] DEPEMP_FIELDS = {"id", "person.id", "startdate", "enddate"};

    /**
     * 雇佣关系 hrpi_empentrel
     */
    public static final String[] EMPENTREL_FIELDS = {"id", "boid", "person", "person.id", "employee", "bsed", "bsled"};

    /**
     * 试用期 hrpi_trialperiod
     */
    public static final String[] TRIALPERIOD_FIELDS = {"id", "boid", "person.id", "employee.id", "bsed", "bsled"};

    /**
     * hrpi_empjobrel
     */
    public static final String[] EMPJOBREL_FIELDS = {"id", "boid", "person", "person.id", "employee", "businessstatus", "bsed", "bsled"};

    /**
     * 管理范围 hrpi_cmpemp
     */
    public static final String[] CPMEPM_FIELDS = {"id", "boid", "person.id", "datastatus", "bsed", "bsled"};

    /**
     * 任职经历 hrpi_empposorgrel
     */
    public static final String[] EMPPOSORGREL_FIELDS = {"id", "boid", "person.id", "cmpemp.id", "company.id", "adminorg.id",
            "position.id", "job.id", "depemp.id", "datastatus", "bsed", "bsled"};
}
