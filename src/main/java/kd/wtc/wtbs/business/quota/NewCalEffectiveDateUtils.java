/*
 * Reads and writes, through the hrpi IHRPIEmployeeService, the date that splits the old and new
 * service-length calculations. Both methods treat the reply as a map and check its success flag
 * first. Both catch every exception and only log it, so a failed remote call shows up as a null
 * date on read and as nothing at all on write.
 */
package kd.wtc.wtbs.business.quota;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class NewCalEffectiveDateUtils {

    private static final Log LOG = LogFactory.getLog(NewCalEffectiveDateUtils.class);


    /**
     * 获取服务年限新旧算法分割点日期
     * 返回java8 LocalDate
     */
    public static LocalDate algorithmSplitDate() {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("algorithmSplitDate begin");
            }
            Map<String, Object> res = WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "queryServiceLenNewCalcMethodEffectiveDate");
            if (LOG.isDebugEnabled()) {
                LOG.debug("algorithmSplitDate success. res={}", res);
            }
            // If the success entry is missing, toString throws, and the catch below turns that
            // into a null return.
            Object success = res.get("success");
            if (Boolean.parseBoolean(success.toString())) {
                Object data = res.get("data");
                if (data == null ){
                    return null;
                }
                if (data instanceof String) {
                    if (WTCStringUtils.isEmpty(data.toString())) {
                        return null;
                    }
                    // String data is parsed with the pattern yyyy-MM-dd HH:mm:ss. An empty string,
                    // or data that is neither a String nor a Date, returns null, the same as no
                    // date.
                    return WTCDateUtils.toLocalDate(WTCDateUtils.str2Date(data.toString(), "yyyy-MM-dd HH:mm:ss"));
                }else if (data instanceof Date) {
                    return WTCDateUtils.toLocalDate((Date)data);
                }else {
                    return null;
                }
            } else {
                LOG.warn("algorithmSplitDate error. res={}", res);
                return null;
            }
        } catch (Exception exp) {
            LOG.warn("algorithmSplitDate error. exp=", exp);
            return null;
        }
    }


    /**
     * 更新服务年限新旧算法分割点日期
     */
    public static void upateAlgorithmSplitDate(Date algorithmSplitDate) {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("upateAlgorithmSplitDate begin");
            }
            // A null argument returns before any remote call, so this method cannot clear the
            // stored date.
            if (algorithmSplitDate==null ){
                if (LOG.isInfoEnabled()) {
                    LOG.info("upateAlgorithmSplitDate param is null");
                }
                return;
            }else {
                // Only the local parameter is reassigned to the getZeroDate result, and that
                // result is what gets sent.
                algorithmSplitDate = WTCDateUtils.getZeroDate(algorithmSplitDate);
            }
            Map<String, Object> res = WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "updateServiceLenNewCalcMethodEffectiveDate",algorithmSplitDate);
            if (LOG.isDebugEnabled()) {
                LOG.debug("algorithmSplitDate success. res={}", res);
            }
            Object success = res.get("success");
            // A failed reply is only logged, and the method returns normally either way, so
            // callers cannot tell whether the update took effect.
            if (! Boolean.parseBoolean(success.toString())) {
                LOG.warn("algorithmSplitDate error. res={}", res);
            }
        } catch (Exception exp) {
            LOG.warn("algorithmSplitDate error. exp=", exp);
        }
    }

}
