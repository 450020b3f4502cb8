/*
 * Unified bill helpers: the attendance person of the current user, kept in a view's page cache
 * once found, and the data-rule check of bills for an operation.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;

public class BillUnifyService {

    /**
     * Key under which getUserId(IFormView) keeps the attendance person id as a string in the page
     * cache, an empty string meaning the user has none.
     */
    private static final String ATT_PERSON_CACHE_KEY = "wtc_curr_attperson_id";

    /**
     * 当前用户的考勤人id，没有时为null
     */
    public static Long getUserId() {
        Long personId = MobileCommonServiceHelper.getInstance().getUserId();
        // Without a current person no query is made.
        if (personId == null) {
            return null;
        }
        // Reads only the id of the wtp_attendperson row whose person field equals the person id;
        // no row gives null.
        DynamicObject attPerson = new HRBaseServiceHelper("wtp_attendperson")
                .queryOne("id", new QFilter("person", "=", personId));
        return attPerson == null ? null : attPerson.getLong("id");
    }

    /**
     * 当前用户的考勤人id，有视图时缓存在页面缓存中
     */
    public static Long getUserId(IFormView view) {
        if (view == null) {
            return getUserId();
        }
        String cached = view.getPageCache().get(ATT_PERSON_CACHE_KEY);
        // A cached empty string records an earlier lookup that found nothing, so such a user is
        // not queried again on this page; any other value is parsed back to a Long.
        if (cached != null) {
            return cached.isEmpty() ? null : Long.valueOf(cached);
        }
        // On a cache miss the uncached lookup runs once and its result, with null stored as "",
        // serves later calls on the same view.
        Long attPersonId = getUserId();
        view.getPageCache().put(ATT_PERSON_CACHE_KEY, attPersonId == null ? "" : String.valueOf(attPersonId));
        return attPersonId;
    }

    /**
     * 校验单据对操作的数据规则权限
     */
    public static OperationResult checkBillDataRule(String appId, String entityName, String opKey,
                                                    DynamicObject[] billDys) {
        // entityName is passed for both entity arguments, and the returned object is cast to
        // OperationResult.
        return (OperationResult) BillCommonService.getInstance().matchDataRule(appId, entityName, entityName,
                opKey, billDys, false);
    }
}
