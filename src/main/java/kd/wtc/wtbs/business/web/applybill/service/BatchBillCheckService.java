/*
 * Checks of bills made by a batch bill, whose messages name the attendance file since one batch
 * covers many persons (by the name and number of its latest version): every day of an entry must
 * have a rule of the entry's type.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public class BatchBillCheckService {

    public static BatchBillCheckService getInstance() {
        return WTCAppContextHelper.getBean(BatchBillCheckService.class);
    }

    /**
     * 分录每天是否都有规则
     *
     * @param ruleByDay 每个归属日期的规则，无规则为null
     * @return 提示信息，都有规则时为空串
     */
    public String checkEverDayHasRule(BatchBillCheckParam param, Map<Date, DynamicObject> ruleByDay, DynamicObject entry) {
        List<Date> noRuleDays = ruleByDay.entrySet().stream().filter(day -> day.getValue() == null).map(Map.Entry::getKey)
                .sorted().collect(Collectors.toList());
        if (noRuleDays.isEmpty()) {
            return "";
        }
        List<DynamicObject> versions = param.getOperator().getAttFileAllVersion(param.getAttFileBoId());
        DynamicObject version = versions.isEmpty() ? null : versions.get(versions.size() - 1);
        String first = WTCInteDateUtil.formatDateBySysTzAndUserFmt(noRuleDays.get(0));
        String last = WTCInteDateUtil.formatDateBySysTzAndUserFmt(noRuleDays.get(noRuleDays.size() - 1));
        String days = first.equals(last) ? first : ResManager.loadKDString("%1$s至%2$s", "BatchBillCheckService_1", "wtc-wtbs-business", first, last);
        return ResManager.loadKDString("考勤档案%1$s（%2$s）%3$s未设置%4$s规则，无法申请。", "BatchBillCheckService_0", "wtc-wtbs-business",
                version == null ? "" : version.getString("name"), version == null ? "" : version.getString("number"), days, param.getUnifyBillEnum().getDescriptionStr());
    }
}
