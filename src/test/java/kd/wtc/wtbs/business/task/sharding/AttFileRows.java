/*
 * Builds the rows and requests that the task and sharding tests share. day turns an ISO date text
 * into a Date. saveFile saves one version of an attendance file whose business and validity ranges
 * are the same dates, and which can carry accounting info built by info. request and detail build
 * a task request and its per-person detail rows.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Saves attendance file versions and builds task requests and detail rows for the task tests.
 */
public final class AttFileRows {

    /**
     * Holds only static helpers, so no instances are made.
     */
    private AttFileRows() {
    }

    /**
     * The text must be in yyyy-MM-dd form, for example "2024-03-01"; anything else makes
     * LocalDate.parse throw.
     */
    public static Date day(String text) {
        return WTCDateUtils.toDate(LocalDate.parse(text));
    }

    /**
     * Accounting info with accounted-to, locked-to and recalculation dates (each may be null).
     */
    public static DynamicObject info(String accountTo, String lockTo, String reaccount) {
        // The object is not saved on its own; it is set on a file in saveFile.
        DynamicObject info = new HRBaseServiceHelper("wtte_attfileinfo").generateEmptyDynamicObject();
        info.set("accountto", accountTo == null ? null : day(accountTo));
        info.set("lockto", lockTo == null ? null : day(lockTo));
        info.set("allowreaccounttime", reaccount == null ? null : day(reaccount));
        return info;
    }

    /**
     * Saves one version of file boId of person personId, valid from start to end.
     */
    public static void saveFile(long boId, long personId, String start, String end, DynamicObject info) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        // The person reference carries nothing but the id.
        person.set("id", personId);
        DynamicObject file = helper.generateEmptyDynamicObject();
        file.set("boid", boId);
        file.set("attperson", person);
        // Start and end fill both date pairs, so each call saves one version that is in force over
        // the whole range.
        file.set("startdate", day(start));
        file.set("enddate", day(end));
        file.set("bsed", day(start));
        file.set("bsled", day(end));
        file.set("wtteinfo", info);
        helper.saveOne(file);
    }

    public static WTCTaskRequestStd request(long taskId, String start, String end) {
        WTCTaskRequestStd request = new WTCTaskRequestStd();
        request.setTaskId(taskId);
        // Only the start date may be null; the end is always parsed.
        request.setStartDate(start == null ? null : day(start));
        request.setEndDate(day(end));
        return request;
    }

    public static Map<String, Object> detail(String personId, long boId) {
        Map<String, Object> row = new HashMap<>();
        // The person id stays a string, as the detail rows carry it; the sharding tests pass "p1"
        // to make parsing fail.
        row.put("attPersonId", personId);
        row.put("attFileBoId", boId);
        return row;
    }
}
