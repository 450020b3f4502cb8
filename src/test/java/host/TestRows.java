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

    public static Date date(String text) {
        return WTCDateUtils.toDate(LocalDate.parse(text));
    }
}
