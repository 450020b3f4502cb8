package host;

import java.time.LocalDate;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Test input: an empty host for user 1 with the app wtbd, and rows saved through the host's save call.
 */
public final class TestRows {

    public static final String VIEW = "47150e89000000ac";

    private TestRows() {
    }

    public static void reset() {
        Store.clear();
        Permissions.clear();
        AppMetadataCache.clear();
        EntityMetadataCache.clear();
        FormMetadataCache.clear();
        SystemParamServiceHelper.clear();
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setOrgId(100000L);
        AppMetadataCache.register("wtbd", "WTBD_ID");
    }

    public static DynamicObject save(String entity, Object... keyValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        helper.saveOne(row);
        return row;
    }

    /**
     * A condition "post type postType, in the org orgId or below" on the employment relation.
     */
    public static String postBelow(String postType, long orgId) {
        return "{\"conditionList\":[{\"name\":\"c1\",\"param\":\"hrpi_empposorgrel.adminorg.number\",\"paramType\":\"dynamicObject\","
            + "\"operators\":\"sb\",\"objectId\":\"" + orgId + "\"},{\"name\":\"c2\",\"param\":\"hrpi_empposorgrel.posttype\","
            + "\"paramType\":\"string\",\"operators\":\"eq\",\"value\":\"" + postType + "\"}],"
            + "\"conditionExpressList\":[{\"name\":\"c1\",\"logical\":\"and\"},{\"name\":\"c2\"}]}";
    }

    /**
     * Orgs A (100) > D (200) > T (210) and X (300); persons 70 (user 7) and 80 (user 8), each with a
     * main post (posttype 1) in X and a part-time post (2) in T in force, saved in opposite orders.
     */
    public static void saveTwoRelationPersons() {
        reset();
        save("haos_adminorghr", "id", 100L, "longnumber", "A", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 200L, "parentorg", 100L, "longnumber", "A!D", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 210L, "parentorg", 200L, "longnumber", "A!D!T", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 300L, "longnumber", "X", "bsed", date("2000-01-01"));
        HRBaseServiceHelper orgs = new HRBaseServiceHelper("haos_adminorghr");
        save("hrpi_employee", "person", 70L, "user", 7L);
        save("hrpi_employee", "person", 80L, "user", 8L);
        for (Object[] rel : new Object[][]{{70L, 300L, "1"}, {70L, 210L, "2"}, {80L, 210L, "2"}, {80L, 300L, "1"}}) {
            save("hrpi_empposorgrel", "person", rel[0], "adminorg", orgs.queryOne(rel[1]), "posttype", rel[2], "bsed", date("2024-01-01"),
                "bsled", date("2999-12-31"));
        }
    }

    public static Date date(String text) {
        return WTCDateUtils.toDate(LocalDate.parse(text));
    }
}
