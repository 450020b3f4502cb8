/*
 * Turns an elapsed time in milliseconds into a localized text of hours, minutes and seconds,
 * loading each unit label from resource strings; callers reach it through the single instance that
 * getInstance returns, which is resolved once at class load through WTCAppContextHelper.getBean.
 */
package kd.wtc.wtbs.business.calreport;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class TaskFormSupport {

    private static final Log LOG = LogFactory.getLog(TaskFormSupport.class);
    private static final TaskFormSupport INS = WTCAppContextHelper.getBean(TaskFormSupport.class);

    public static TaskFormSupport getInstance() {
        return INS;
    }

    public String getTimeCostStr(long timeCost) {
        if (0L == timeCost) {
            return "";
        } else {
            // Each unit is truncated from the previous one, so 3,725,000 ms gives sTime 3725,
            // mTime 62 and hTime 1, and prints 1 hour 2 minutes 5 seconds.
            long sTime = timeCost / 1000L;
            long mTime = sTime / 60L;
            long hTime = mTime / 60L;
            long dTime = hTime / 24L;
            long wrapperHours = hTime % 24L;
            // Days are folded back into hours, so for non-negative input wrapperHours equals
            // hTime, and 90,000,000 ms prints 25 hours rather than a day count.
            wrapperHours += dTime * 24L;
            StringBuilder builder = new StringBuilder();
            if (wrapperHours != 0L) {
                builder.append(wrapperHours).append(this.getHourDesc()).append(mTime % 60L).append(this.getMinuteStr()).append(sTime % 60L).append(this.getSecondStr());
            } else if (mTime != 0L) {
                builder.append(mTime % 60L).append(this.getMinuteStr()).append(sTime % 60L).append(this.getSecondStr());
            } else if (sTime != 0L) {
                builder.append(sTime % 60L).append(this.getSecondStr());
            } else {
                // A non-zero cost under one second, such as 400 ms, is shown as 1 second rather
                // than 0.
                builder.append(1).append(this.getSecondStr());
            }

            return builder.toString();
        }
    }

    public String getSecondStr() {
        return ResManager.loadKDString("秒", "TaskFormSupport_2", "wtc-wtbs-business", new Object[0]);
    }

    public String getMinuteStr() {
        return ResManager.loadKDString("分钟", "TaskFormSupport_1", "wtc-wtbs-business", new Object[0]);
    }

    public String getHourDesc() {
        return ResManager.loadKDString("小时", "TaskFormSupport_0", "wtc-wtbs-business", new Object[0]);
    }
}
