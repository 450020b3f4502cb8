/*
 * Runs the organisation upgrade of several base-data entities and merges their results: the
 * upgrade succeeds only when every entity's does, and the logs and error texts are joined.
 */
package kd.wtc.wtbs.business.upgrade;

import java.util.List;
import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.UpgradeResult;

public class OrgUpgradeHelper {

    private static final Log LOG = LogFactory.getLog(OrgUpgradeHelper.class);

    public static UpgradeResult getUpgradeResult(String dbKey, List<OrgBdUpgradeParam> params,
        Function<OrgBdUpgradeParam, UpgradeResult> upgrade) {
        UpgradeResult result = new UpgradeResult();
        StringBuilder log = new StringBuilder();
        StringBuilder errorInfo = new StringBuilder();
        for (OrgBdUpgradeParam param : params) {
            UpgradeResult one = upgrade.apply(param);
            result.setSuccess(result.isSuccess() && one.isSuccess());
            log.append(one.getLog()).append('\n');
            if (!one.isSuccess()) {
                errorInfo.append(param.getEntity()).append(": ").append(one.getErrorInfo()).append('\n');
            }
        }
        result.setLog(log.toString());
        result.setErrorInfo(errorInfo.toString());
        LOG.info("OrgUpgradeHelper.getUpgradeResult dbKey:{}, success:{}", dbKey, result.isSuccess());
        return result;
    }
}
