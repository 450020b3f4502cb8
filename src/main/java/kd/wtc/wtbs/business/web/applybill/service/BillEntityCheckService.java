/*
 * Checks one entry of an application bill on its own: the base set matched for it, the checks
 * before and after its applied time is computed, the inputs its type makes required and whether a
 * change entry keeps to it. It answers through the operator that holds the bills' context; a
 * checker made without one builds it from the entry's bill. Failures are reported under key 0 of
 * the response's map, for the caller to move to the entry's own index.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.BillValidFailEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.ValidateErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntityCheckContext;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * 单据分录校验service，由各单据的分录校验service继承
 */
public abstract class BillEntityCheckService {

    private final long attFileBoId;
    private final ApplyBillCheckEnum checkEnum;
    private final DynamicObject entryDy;
    private final UnifyBillApplyAttr applyAttr;
    private WtcAbstractUnityBillOperator operator;
    private DynamicObject billDy;

    protected BillEntityCheckService(long attFileBoId, ApplyBillCheckEnum checkEnum, DynamicObject entryDy,
                                     WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr) {
        this.attFileBoId = attFileBoId;
        this.checkEnum = checkEnum;
        this.entryDy = entryDy;
        this.operator = operator;
        this.applyAttr = applyAttr;
    }

    /**
     * Builds the operator of the given bills' context, for a checker made without one.
     */
    protected abstract WtcAbstractUnityBillOperator createOperator(List<DynamicObject> billDys);

    /**
     * 计算申请时长
     */
    public abstract BillApplyTimeResult generateApplyTime();

    /**
     * 分录类型要求必填的项
     */
    public abstract List<String> getMustInput();

    /**
     * 校验变更分录（当前分录为变更前分录）
     */
    public abstract BillResponse checkChangeSet(DynamicObject changeEntry);

    public void setBillDy(DynamicObject billDy) {
        this.billDy = billDy;
    }

    /**
     * Kept for callers that ask to compute only the leave applied time; this checker computes the
     * applied time the same way either way, so the flag has no effect.
     */
    public void setOnlyCalVaApplyTime(boolean onlyCalVaApplyTime) {
    }

    protected long getAttFileBoId() {
        return attFileBoId;
    }

    protected ApplyBillCheckEnum getCheckEnum() {
        return checkEnum;
    }

    protected DynamicObject getEntryDy() {
        return entryDy;
    }

    /**
     * The entry's bill: the one set, else the bill of the entry being checked in the apply
     * attributes when that is this entry, else the entry's parent.
     */
    protected DynamicObject getBillDy() {
        if (billDy != null) {
            return billDy;
        }
        UnifyBillEntityCheckContext context = applyAttr == null ? null : applyAttr.getBillEntityCheckContext();
        if (context != null && context.getEntryDy() == entryDy) {
            return context.getBillDy();
        }
        return (DynamicObject) entryDy.getParent();
    }

    protected WtcAbstractUnityBillOperator getOperator() {
        if (operator == null) {
            operator = createOperator(Lists.newArrayList(getBillDy()));
        }
        return operator;
    }

    /**
     * 分录匹配的基础设置：按开始（或结束）日期取第一个（或最后一个）匹配到的版本，没有时为null
     */
    public DynamicObject getBaseSetDy() {
        Map<Date, DynamicObject> baseSets = getOperator().getBaseSetDy(attFileBoId, entryDy.getDate(checkEnum.getStartDate()),
                entryDy.getDate(checkEnum.getEndDate()), entryDy.getLong(checkEnum.getType() + ".id"));
        List<DynamicObject> matched = baseSets == null ? new ArrayList<>(0) : new ArrayList<>(baseSets.values());
        matched.removeIf(Objects::isNull);
        if (matched.isEmpty()) {
            return null;
        }
        return getOperator().isUseStartOrEnd() ? matched.get(0) : matched.get(matched.size() - 1);
    }

    /**
     * 计算申请时长之前的校验：需匹配到基础设置
     */
    public BillResponse checkBeforeGenerateApplyTime() {
        if (getBaseSetDy() == null) {
            return fail(BillValidFailEnum.RULE, ResManager.loadKDString("未匹配到基础设置，无法计算申请时长。", "BillEntityCheckService_2", "wtc-wtbs-business"));
        }
        return BillResponse.success();
    }

    /**
     * 申请时长需大于0
     */
    public BillResponse checkApplyTime(BillApplyTimeResult timeResult) {
        if (timeResult == null || timeResult.getTimeByUnit() == null || timeResult.getTimeByUnit().compareTo(BigDecimal.ZERO) <= 0) {
            return fail(BillValidFailEnum.APPLY_TIME, ResManager.loadKDString("申请时长需大于0。", "BillEntityCheckService_3", "wtc-wtbs-business"));
        }
        return BillResponse.success();
    }

    /**
     * A failure of this entry, stored under key 0 at entry index 0.
     */
    protected static BillResponse fail(BillValidFailEnum failEnum, String message) {
        Map<Integer, List<ValidateErrorInfo>> errorInfos = WTCCollections.modifiableEmptyMap();
        errorInfos.put(0, WTCCollections.modifiableList(new ValidateErrorInfo(0, failEnum, WTCCollections.modifiableList(message))));
        return BillResponse.error(null, WTCCollections.modifiableList(message), errorInfos);
    }
}
