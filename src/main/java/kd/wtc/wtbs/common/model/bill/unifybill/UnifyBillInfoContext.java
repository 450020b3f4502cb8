/*
 * The context the unified bill services share for a set of bills: one result per bill with one
 * entry result per entry (built from the init infos), the days their duty dates can fall on, the
 * steps of the matching chain already done, and the condition results the steps leave: per bill
 * entry and day whether the base set's date-range condition matched, and per bill entry the person
 * values read for its person-info condition, and those missing.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class UnifyBillInfoContext {

    private final List<UnifyBillApplyInitInfo> initInfos;
    private final List<UnifyBillResult> billResult;
    private final UnifyBillCommonInfo unifyBillCommonInfo;
    private final Set<UnifyCallChainEnum> invokeStatusInfo = new HashSet<>(8);
    /**
     * 单据id_分录_行号_日期 -> 日期范围条件是否满足
     */
    private Map<String, Boolean> billRetrievalResult = new HashMap<>(16);
    /**
     * 单据id_分录_行号 -> 人员条件参数取值
     */
    private Map<String, Map<String, Object>> personInfoRetrievalResult = new HashMap<>(16);
    private Map<String, Map<String, Object>> illegalPersonInfoRetrievalResult = new HashMap<>(16);

    public UnifyBillInfoContext(List<UnifyBillApplyInitInfo> initInfos, UnifyBillApplyAttr applyAttr) {
        this.initInfos = initInfos;
        this.billResult = new ArrayList<>(initInfos.size());
        List<Date> starts = new ArrayList<>(16);
        List<Date> ends = new ArrayList<>(16);
        for (UnifyBillApplyInitInfo initInfo : initInfos) {
            List<UnifyBillEntryResult> entryResults = new ArrayList<>(initInfo.getEntryInitInfoList().size());
            for (UnifyBillApplyServiceEntryInitInfo entryInitInfo : initInfo.getEntryInitInfoList()) {
                entryResults.add(new UnifyBillEntryResult(entryInitInfo));
                starts.add(entryInitInfo.getDutyDateQueryStartTime());
                ends.add(entryInitInfo.getDutyDateQueryEndTime());
            }
            billResult.add(new UnifyBillResult(initInfo.getBillDy(), initInfo.getAttFileBoId(), entryResults));
        }
        Date min = WTCDateUtils.getMinDate(starts);
        Date max = WTCDateUtils.getMaxDate(ends);
        this.unifyBillCommonInfo = new UnifyBillCommonInfo(min == null ? null : WTCDateUtils.addDays(WTCDateUtils.getDayStart(min), -1),
                max == null ? null : WTCDateUtils.addDays(WTCDateUtils.getDayStart(max), 1));
        invokeStatusInfo.add(UnifyCallChainEnum.init);
    }

    /**
     * 上下文中的单据
     */
    public List<DynamicObject> getBillDys() {
        return initInfos.stream().map(UnifyBillApplyInitInfo::getBillDy).collect(Collectors.toList());
    }

    public List<UnifyBillResult> getBillResult() {
        return billResult;
    }

    public UnifyBillCommonInfo getUnifyBillCommonInfo() {
        return unifyBillCommonInfo;
    }

    /**
     * 调用链中已执行的步骤
     */
    public Set<UnifyCallChainEnum> getInvokeStatusInfo() {
        return invokeStatusInfo;
    }

    public void setBillRetrievalResult(Map<String, Boolean> billRetrievalResult) {
        this.billRetrievalResult = billRetrievalResult;
    }

    /**
     * The date-range result stored under the key, or null when none is.
     */
    public Boolean getBillRetrievalResult(String key) {
        return billRetrievalResult.get(key);
    }

    public Map<String, Map<String, Object>> getPersonInfoRetrievalResult() {
        return personInfoRetrievalResult;
    }

    public void setPersonInfoRetrievalResult(Map<String, Map<String, Object>> personInfoRetrievalResult) {
        this.personInfoRetrievalResult = personInfoRetrievalResult;
    }

    public Map<String, Map<String, Object>> getIllegalPersonInfoRetrievalResult() {
        return illegalPersonInfoRetrievalResult;
    }

    public void setIllegalPersonInfoRetrievalResult(Map<String, Map<String, Object>> illegalPersonInfoRetrievalResult) {
        this.illegalPersonInfoRetrievalResult = illegalPersonInfoRetrievalResult;
    }
}
