/*
 * Builds the rows that bill-check tests read and the bills they check. saveAttendance must run
 * first in a test, since it starts with TestRows.reset and so wipes earlier rows; it then saves
 * the file versions, shifts, rosters, plan link, rule, base-set versions and frozen period for the
 * given plan enum. bill assembles a leave bill in memory, and context wraps bills into the check
 * context through BillCheckService.createUnifyBillApplyInfo. at builds the times that bill entries
 * use.
 */
package host;

import static host.TestRows.date;
import static host.TestRows.save;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.applybill.service.BillCheckService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

/**
 * Test input: attendance file 10 (versions 11 to 03-10 and 12 from 03-11) with rosters from 03-09
 * to 03-14 (a day off on 03-10, shift 09-12 and 13-18 on the others), plan 300 with rule 400 (type
 * 1000 -> base set 55, type 1001 -> base set 56), base set 55 in version "A" to 03-10 and "B" from
 * 03-11 (workdays only, person condition), a frozen period to 03-10; bills, and their context built
 * from BillCheckService.createUnifyBillApplyInfo.
 */
public final class TestBills {

    /**
     * The boid shared by both file versions and the attfile of every roster, plan link, frozen
     * period and bill, so one id links all of them.
     */
    public static final long FILE = 10L;
    /**
     * One condition c1 matching a dateattribute in "1", the value each roster but the 03-10 one
     * carries.
     */
    public static final String WORKDAYS_ONLY = "{\"conditionList\":[{\"name\":\"c1\",\"param\":\"dateattribute\",\"paramType\":\"string\","
            + "\"operators\":\"in\",\"value\":\"1\"}],\"conditionExpressList\":[{\"name\":\"c1\"}]}";

    private TestBills() {
    }

    /**
     * hour * 3600000L is a long product, so at("2024-03-11", 13) is midnight of that day plus
     * 46800000 ms, 13:00.
     */
    public static Date at(String day, int hour) {
        return new Date(date(day).getTime() + hour * 3600000L);
    }

    public static void saveAttendance(UnifyPlanEnum plan) {
        TestRows.reset();
        // Version 11 ends 03-10 and version 12 starts 03-11 under the same boid, so each date
        // meets one version; both keep person 70, adminorg 100 and relation 60.
        save("wtp_attfilebase", "id", 11L, "boid", FILE, "bsed", date("2024-01-01"), "bsled", date("2024-03-10"), "startdate", date("2024-01-01"),
            "usablestatus", "0", "person", 70L, "adminorg", 100L, "empposorgrel", 60L, "atttag.attendstatus", "1");
        save("wtp_attfilebase", "id", 12L, "boid", FILE, "bsed", date("2024-03-11"), "bsled", date("2999-12-31"), "startdate", date("2024-01-01"),
            "usablestatus", "0", "person", 70L, "adminorg", 100L, "empposorgrel", 60L, "atttag.attendstatus", "1");
        // Shift 500 is built by hand because its times sit in rows of entryentity; times are
        // seconds from midnight, so 9 * 3600 = 32400 is 09:00.
        DynamicObject work = new HRBaseServiceHelper("wts_shift").generateEmptyDynamicObject();
        work.set("id", 500L);
        DynamicObjectCollection details = work.getDynamicObjectCollection("entryentity");
        details.addNew().set("begintime", 9 * 3600);
        details.get(0).set("endtime", 12 * 3600);
        details.addNew().set("begintime", 13 * 3600);
        details.get(1).set("endtime", 18 * 3600);
        new HRBaseServiceHelper("wts_shift").saveOne(work);
        // Shift 501 only carries off, and is the shift of the day off 03-10.
        save("wts_shift", "id", 501L, "off", true);
        // Days 9 to 14 give six rosters; 03-10 gets shift 501 and attribute "2", the other five
        // shift 500 and "1".
        for (int day = 9; day <= 14; day++) {
            save("wts_roster", "attfile", FILE, "rosterdate", date(String.format("2024-03-%02d", day)), "shift", day == 10 ? 501L : 500L, "dateattribute", day == 10 ? "2" : "1");
        }
        // The entity numbers come from the plan enum, so the same rows serve any UnifyPlanEnum;
        // the link ties file 10 to plan 300 and the plan row points at rule 400.
        save(plan.getSideEntityNumber(), "attfile", FILE, "plan", 300L, "startdate", date("2024-01-01"), "enddate", date("2999-12-31"));
        save(plan.getEntityNumber(), "boid", 300L, "bsed", date("2024-01-01"), "bsled", date("2999-12-31"), "rule", 400L);
        HRBaseServiceHelper rules = new HRBaseServiceHelper(plan.getRuleEnum().getEntityNumber());
        DynamicObject rule = rules.generateEmptyDynamicObject();
        rule.set("boid", 400L);
        rule.set("bsed", date("2024-01-01"));
        rule.set("bsled", date("2999-12-31"));
        // Rows 0 and 1 follow addNew order: type 1000 maps to base set 55, type 1001 to 56.
        rule.getDynamicObjectCollection("entryentity").addNew().set("type", 1000L);
        rule.getDynamicObjectCollection("entryentity").get(0).set("baseset", 55L);
        rule.getDynamicObjectCollection("entryentity").addNew().set("type", 1001L);
        rule.getDynamicObjectCollection("entryentity").get(1).set("baseset", 56L);
        rules.saveOne(rule);
        // Reached through the rule enum's cal-entry and base-set enums, so it matches the rule
        // entity saved above.
        String baseSets = plan.getRuleEnum().getUnifyRuleCalEntryEnum().getBaseSetEnum().getEntityNumber();
        save(baseSets, "boid", 55L, "number", "A", "bsed", date("2024-01-01"), "bsled", date("2024-03-10"), "isadvanceapple", true,
            "advanceunit", "day", "advancenumber", 2);
        // From 03-11, version B limits dates by WORKDAYS_ONLY and checks persons with "1 and 2":
        // admin org 100, the file's adminorg, and labor relation type 7.
        save(baseSets, "boid", 55L, "number", "B", "bsed", date("2024-03-11"), "bsled", date("2999-12-31"), "daterangecondition", WORKDAYS_ONLY,
            "ischeckpersoninfo", true, "personinfo", "[{\"name\":\"1\",\"param\":\"wtp_attfilebase.adminorg.id\",\"paramType\":\"number\","
                + "\"operators\":\"eq\",\"value\":\"100\"},{\"name\":\"2\",\"param\":\"hrpi_empentrel.laborreltype.id\",\"paramType\":\"number\","
                + "\"operators\":\"eq\",\"value\":\"7\"}]", "personcondition", "1 and 2");
        // The frozen period ends 03-10, the same day as version A.
        save("wtp_frozenperiod", "attfile", FILE, "startdate", date("2024-03-01"), "enddate", date("2024-03-10"));
    }

    /**
     * A bill of file 10 with entries of start, end, method and type.
     */
    public static DynamicObject bill(long id, Object[]... entries) {
        DynamicObject bill = new HRBaseServiceHelper("wtabm_vaapply").generateEmptyDynamicObject();
        bill.set("id", id);
        bill.set("attfile", FILE);
        for (Object[] values : entries) {
            DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
            entry.set("startdate", values[0]);
            entry.set("enddate", values[1]);
            // values[2] sets both methods, so an entry cannot differ at its two ends; values[3] is
            // the type, such as 1000 or 1001 of rule 400.
            entry.set("startmethod", values[2]);
            entry.set("endmethod", values[2]);
            entry.set("entryvacationtype", values[3]);
        }
        return bill;
    }

    public static UnifyBillInfoContext context(DynamicObject... bills) {
        return new UnifyBillInfoContext(BillCheckService.createUnifyBillApplyInfo(Arrays.asList(bills), ApplyBillCheckEnum.VACATION),
            new UnifyBillApplyAttr());
    }
}
