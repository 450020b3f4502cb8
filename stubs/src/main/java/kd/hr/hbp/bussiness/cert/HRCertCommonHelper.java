/*
 * Host stand-in: the licence server. It always refuses: no licence is purchased for any group, so
 * every count check and usage update answers the forbidden info type and nothing is counted. No
 * key, setting or date changes that.
 */
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

public class HRCertCommonHelper {

    /**
     * The licence group that the business object belongs to.
     */
    public static String getGroupIdByBizObjID(String appId, String formId) {
        return appId + "/" + formId;
    }

    public static Map<String, String> verifyCertCount(String appId, String formId) {
        return refused();
    }

    public static Map<String, String> verifyCertCount(String groupId, int needCount) {
        return refused();
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return refused();
    }

    public static Map<String, String> updateUsedCertCount(String appId, String formId, int addCount) {
        return refused();
    }

    public static int getPurchaseCount(String groupId) {
        return 0;
    }

    private static Map<String, String> refused() {
        Map<String, String> answer = new HashMap<>();
        answer.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        answer.put("msg", "no licence purchased");
        return answer;
    }
}
