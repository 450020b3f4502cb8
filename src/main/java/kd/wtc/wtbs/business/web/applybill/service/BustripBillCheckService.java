/*
 * Validates business-trip application bills as a specialisation of BillCheckService. It runs per
 * bill and per entry row of "entryentity". It checks required fields, dates falling inside the
 * employee's work experience, overlap with saved trip bills, rules for change bills, and the
 * maximum advance-submission limit. An operator built by initContext supplies work-experience data
 * and the entry-level check services. Most checks stop at the first failure and return a
 * BillResponse error holding messages and per-bill ValidateErrorInfo lists, keyed by bill index.
 * checkAll runs the change-bill check before the inherited chain.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.applybill.operatecore.extend.WtcAbstractUnityBillAutoOperator;
import kd.wtc.wtbs.business.web.applybill.operatecore.tp.TpAutoOperator;
import kd.wtc.wtbs.business.web.billservice.attfile.BillAttFileService;
import kd.wtc.wtbs.business.web.billservice.baseset.BillBaseStateLessService;
import kd.wtc.wtbs.common.bill.BillCommonKDString;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterFieldEnum;
import kd.wtc.wtbs.common.enums.bill.BillValidFailEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.ValidateErrorInfo;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntityCheckContext;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceAdvAfterResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceBaseNewSetInfo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.wtam.common.busitrip.BusiTripKDString;

/**
 * @description: 出差申请单的校验服务
 */
public class BustripBillCheckService extends BillCheckService {
    /**
     * Date-range service handed to the base class through getDateRangeService; it is created once
     * per checker instance.
     */
    private IDateRangeService dateRangeService = new DateRangeServiceImpl();
    /**
     * Helper bound to the "wtam_busitripbill" entity; checkChangeBill uses it to load parent
     * bills, and the base class gets it through getBaseServiceHelper.
     */
    private HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtam_busitripbill");
    private static final Log LOG = LogFactory.getLog(BustripBillCheckService.class);

    /**
     * Only forwards to the base constructor; any set-up of the check operator happens through the
     * overridden initContext.
     */
    public BustripBillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList, WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr) {
        super(checkEnum, unifyBillEnum, dyList, operator, applyAttr);

    }

    @Override
    public IDateRangeService getDateRangeService() {
        return this.dateRangeService;
    }

    @Override
    public HRBaseServiceHelper getBaseServiceHelper() {
        return this.serviceHelper;
    }

    @Override
    protected WtcAbstractUnityBillAutoOperator initContext(List<DynamicObject> dyList, UnifyBillApplyAttr applyAttr) {
        List<UnifyBillApplyInitInfo> unifyBillApplyInfo = createUnifyBillApplyInfo(dyList, getCheckEnum());
        UnifyBillInfoContext unifyBillInfoContext = new UnifyBillInfoContext(unifyBillApplyInfo, applyAttr);
        return new TpAutoOperator(unifyBillInfoContext);
    }

    /**
     * 获取出差单校验上下文对象
     *
     * @return
     */
    public WtcAbstractUnityBillOperator getTpOperator() {
        // Returns the operator held by the base class, which initContext built as a
        // TpAutoOperator; checkWarnInfo reads work experience through it.
        return getCheck();

    }

    /**
     * 添加工作经历校验
     *
     * @return
     */
    @Override
    public BillResponse checkWarnInfo() {
        // Position of the current bill in getDyList(), used as the key of validErrorInfoMap; it
        // must advance on every path, including the early continue.
        int dyIndex = 0;
        boolean success = true;
        List<String> msg = new ArrayList<>(10);
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        for (DynamicObject dynamicObject : getDyList()) {
            // The archive field name comes from the check enum, so the field read here can differ
            // from the plain "attfile.id" used by checkMustInput.
            long attFileBoId = dynamicObject.getLong(getCheckEnum().getAttfile() + ".id");
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            // 获取员工的工作经历
            List<FileEmpPosOrgRelDto> workExpByAttFileBoId = getTpOperator().getWorkExpByAttFileBoId(attFileBoId);
            // With no work-experience records there is nothing to compare against, so the bill is
            // recorded with an empty error list and counts as passing.
            if (WTCCollections.isEmpty(workExpByAttFileBoId)) {
                validErrorInfoMap.put(dyIndex, errInfos);
                dyIndex++;
                continue;
            }
            DynamicObjectCollection dyColl = dynamicObject.getDynamicObjectCollection("entryentity");

            for (int index = 0; index < dyColl.size(); index++) {

                DynamicObject entryDy = dyColl.get(index);
                // 申请的开始时间
                Date entryStartDate = entryDy.getDate("startdate");
                // 申请的结束时间
                Date entryEndDate = entryDy.getDate("enddate");
                // Rows without both dates can't form a range and are skipped rather than reported.
                if (entryStartDate == null || entryEndDate == null) {
                    continue;
                }
                List<Date> dateRange = WTCDateUtils.getDateRange(entryStartDate, entryEndDate);
                if (WTCCollections.isEmpty(dateRange)) {
                    continue;
                }
                // Each date is reduced to its day start so that dates with different times of day
                // on the same day collapse into one set element before the lookup.
                Set<Date> dateSet = dateRange.stream().map(WTCDateUtils::getDayStart).collect(Collectors.toSet());
                String method = entryDy.getString("startmethod");
                // For a custom-date row only the single owndate is checked, and it replaces the
                // whole start-to-end range.
                if (HRStringUtils.equals(method, WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
                    dateSet = Sets.newHashSet(entryDy.getDate("owndate"));
                }
                //  判断本次出差申请的日期与人员档案中的工作经历是否有交叉重叠
                if (!BillAttFileService.getInstance().inExpInfo(workExpByAttFileBoId, dateSet)) {
                    String tip = BillCommonKDString.notInAttFileWorkExp();
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.METHOD, WTCCollections.modifiableList(new String[]{tip})));
                    msg.add(getMsg(dyColl.size(), index, tip));
                    success = false;
                }
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        // Failures are only warnings: the response is still built by success(), with warning
        // messages, the per-bill map and warningSuccess false attached, so the caller can let the
        // user confirm instead of blocking.
        if (!success) {
            BillResponse warnResponse = BillResponse.success();
            warnResponse.setWarnMessage(msg);
            warnResponse.setWarningInfo(validErrorInfoMap);
            warnResponse.setWarningSuccess(false);
            return warnResponse;
        }
        return BillResponse.success();
    }

    /**
     * 校验必填项，出差工具、填写事由等等
     * @return
     */
    @Override
    public BillResponse checkMustInput() {
        // Every bill index gets its list in the map before its rows are checked, so an early
        // return carries entries for all bills up to and including the failing one.
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        for (int dyIndex = 0; dyIndex < getDyList().size(); dyIndex++) {
            DynamicObject dynamicObject = getDyList().get(dyIndex);
            long attFileBoId = dynamicObject.getLong("attfile.id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            validErrorInfoMap.put(dyIndex, errInfos);
            for (int index = 0; index < entryEntity.size(); index++) {
                DynamicObject entry = entryEntity.get(index);

                UnifyBillEntityCheckContext info = new UnifyBillEntityCheckContext(dynamicObject, entry, index, "entryentity");

                // The entry-level service decides which fields this trip type makes required; the
                // flags it returns drive the checks below.
                BillEntityCheckService entityCheckService = getBillEntityCheckService(entry, info);
                List<String> mustInputList = entityCheckService.getMustInput();
                DynamicObject typeDy = entry.getDynamicObject("busitriptype");
                // The trip type's name is read before any check because every message names the
                // type. The code assumes busitriptype is filled on every row.
                String typeName = typeDy.getString("name");
                // Checks run in a fixed order: reason, then vehicle, then from and to. The first
                // missing field in the first failing row is the only one reported.
                if (mustInputList.contains("isreasonrequired")) {
                    String desc = entry.getString("tripresontex");
                    if (HRStringUtils.isEmpty(desc)) {
                        String errorMsg = BusiTripKDString.reason(typeName);
                        ArrayList<String> errMsgs = Lists.newArrayList(getMsg(entryEntity.size(), index, errorMsg));
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.TP_REASON, errMsgs));
                        return BillResponse.error(null, errMsgs, validErrorInfoMap);
                    }
                }
                if (mustInputList.contains("isvehicle")) {
                    DynamicObject toolDy = entry.getDynamicObject("traveltool");
                    if (HRObjectUtils.isEmpty(toolDy)) {
                        String errorMsg = BusiTripKDString.tool(typeName);
                        ArrayList<String> errMsgs = Lists.newArrayList(getMsg(entryEntity.size(), index, errorMsg));
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.TP_TRIPTOOL, errMsgs));
                        return BillResponse.error(null, errMsgs, validErrorInfoMap);
                    }
                }
                // One place flag covers both ends. "from" is checked before "to", so a row missing
                // both reports only "from".
                if (mustInputList.contains("isplace")) {
                    DynamicObject from = entry.getDynamicObject("from");
                    if (HRObjectUtils.isEmpty(from)) {
                        String errorMsg = BusiTripKDString.from(typeName);
                        ArrayList<String> errMsgs = Lists.newArrayList(getMsg(entryEntity.size(), index, errorMsg));
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.TP_FROM, errMsgs));
                        return BillResponse.error(null, errMsgs, validErrorInfoMap);
                    }
                    DynamicObject to = entry.getDynamicObject("to");
                    if (HRObjectUtils.isEmpty(to)) {
                        String errorMsg = BusiTripKDString.to(typeName);
                        ArrayList<String> errMsgs = Lists.newArrayList(getMsg(entryEntity.size(), index, errorMsg));
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.TP_TO, errMsgs));
                        return BillResponse.error(null, errMsgs, validErrorInfoMap);
                    }
                }
            }
        }
        return BillResponse.success();
    }

    @Override
    public BillResponse checkBillRepeat() {
        // Bill numbers are gathered only for the log line.
        List<String> billNoList = getDyList().stream().map(dy -> dy.getString("billno")).collect(Collectors.toList());
        long startTime = System.currentTimeMillis();
        // Logs the start and end of the overlap check with its elapsed time. Nothing runs between
        // the two log calls, so this override always returns success; overlap with saved bills is
        // checked in checkHisBillRepeat.
        LOG.info(ResManager.loadKDString("单据重叠校验开始， dysList:{}, startTime:{}", "BillCommonCheckerService_1",
                "wtc-wtbs-business"), billNoList, startTime);
        LOG.info(ResManager.loadKDString("单据重叠校验结束，endTime:{}, usingTime:{}", "BillCommonCheckerService_2",
                "wtc-wtbs-business"), System.currentTimeMillis(), System.currentTimeMillis() - startTime);
        return BillResponse.success();
    }

    @Override
    protected void setCustomEntry(DynamicObject entry, BillApplyTimeResult timeResult) {
        // Copies the computed duration into the trip entry: the time in the configured unit, the
        // other time figure, the unit and a readable description.
        entry.set("triptime", timeResult.getTimeByUnit());
        entry.set("efftctime", timeResult.getOtherTime());
        entry.set("unit", timeResult.getUnit());
        entry.set("strapplytime", timeResult.getDesc());
    }

    @Override
    protected BillEntityCheckService getBillEntityCheckService(Long attfileBo, DynamicObject entryPageDyn, UnifyBillEnum unifyBillEnum, ApplyBillCheckEnum checkEnum, String attFileF7AuthEntity) {
        // 从外层获取属性信息
        return BustripEntityCheckService.createService(attfileBo.longValue(), checkEnum, entryPageDyn, false, getBillApplyAttr());
    }

    /**
     * 查询人员指定时段的出差单数据
     *
     * @param startDate                 查询开始时间
     * @param endDate                   查询结束时间
     * @param billDyn                   当前单据信息
     * @param ownDate                   自定义日期
     * @return
     */
    private List<DynamicObject> queryHisBillForBustrip(DynamicObject billDyn, Date startDate, Date endDate, Date ownDate) {

        // Both the bill's own id and its parent id are excluded, so a bill never clashes with
        // itself or with the bill it changes.
        List<Long> excludeIds = new ArrayList<>(4);
        excludeIds.add(billDyn.getLong("id"));
        excludeIds.add(billDyn.getLong("parent"));
        long personId = billDyn.getLong("personid.id");
        // Only bills of the same person count, and only those in STATUS_LIST, flagged as new bills
        // and not marked "not trip".
        QFilter qFilter =new QFilter("personid.id", "=", personId)
                .and("billstatus", "in", STATUS_LIST)
                .and("isnewbill", "=", Boolean.TRUE)
                .and("isnottrip", "=", Boolean.FALSE)
                .and("id", "not in", excludeIds);

        // Standard interval overlap: a saved row from 3rd to 5th overlaps a request from 5th to
        // 7th because 3rd <= 7th and 5th >= 5th; rows ending on the 4th would not.
        QFilter timeFilter = new QFilter("entryentity.startdate", "<=", endDate)
                .and("entryentity.enddate", ">=", startDate);
        // When an owndate is given, it is attached with or() as another way for a saved row to
        // match.
        if (ownDate != null) {
            timeFilter.or("entryentity.owndate", "=", ownDate);
        }
        qFilter.and(timeFilter);

        QFilter[] qFilters = new QFilter[]{qFilter};
        // A separate helper instance on the same entity; it loads whole bills so that their entry
        // rows can be passed to docheckRepeat.
        HRBaseServiceHelper billServiceHelper = new HRBaseServiceHelper("wtam_busitripbill");
        DynamicObject[] bustripApplyBills = billServiceHelper.loadDynamicObjectArray(qFilters);
        return Arrays.asList(bustripApplyBills);
    }

    /**
     * 查询在人员档案相关联时段内的历史单据，进行时段校验
     *
     * @param dyList
     * @return
     */
    @Override
    public BillResponse checkHisBillRepeat(List<DynamicObject> dyList) {
        ApplyBillCheckEnum checkEnum = getCheckEnum();
        UnifyBillEnum unifyBillEnum = getUnifyBillEnum();
        for (DynamicObject billDyn : dyList) {
            long personId = billDyn.getLong("personid.id");
            DynamicObjectCollection dynamicObjectCollection = billDyn.getDynamicObjectCollection("entryentity");
            // 该单据中的每条分录都校验是否与历史单据重叠
            for (DynamicObject entity : dynamicObjectCollection) {
                // The field names come from the check enum, so this method follows whatever field
                // mapping the enum defines.
                String entityStartMethod = entity.getString(checkEnum.getStartMethod());
                // 自定义日期
                Date ownDate = entity.getDate(checkEnum.getOwndate());
                //开始时间
                Date startDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entityStartMethod) ? ownDate : entity.getDate(checkEnum.getStartDate());
                //结束时间
                Date endDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entityStartMethod) ? ownDate : entity.getDate(checkEnum.getEndDate());

                // One query runs per entry row, so a bill with several rows issues several
                // database reads.
                List<DynamicObject> hisBills = queryHisBillForBustrip(billDyn, startDate, endDate, ownDate);

                for (DynamicObject hisBill : hisBills) {
                    String billNo = hisBill.getString("billno");
                    List<DynamicObject> hisBillentities = hisBill.getDynamicObjectCollection("entryentity");
                    // 本次与历史单据的比较，这里加入本次的分录比较
                    hisBillentities.add(entity);
                    BillResponse billResponse = docheckRepeat(hisBillentities, personId);
                    // The first clash ends the whole check: the message names the saved bill
                    // number and the bill type's description, and no per-row error map is
                    // attached.
                    if (!billResponse.isSuccess()) {
                        String errMsg = String.format(ResManager.loadKDString("与现有单据%1$s时段重叠，无法申请该时段%2$s。", "BillCommonCheckerService_4",
                                "wtc-wtbs-business"), billNo, unifyBillEnum.getDescriptionStr());
                        List<String> msgList = new ArrayList<>(2);
                        msgList.add(errMsg);
                        return BillResponse.error(null, msgList);
                    }
                }
            }
        }
        return BillResponse.success();
    }

    @Override
    public BillResponse checkAll() {
        // Change-bill rules are checked first; when they fail, none of the inherited checks run.
        BillResponse billResponse = checkChangeBill();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return super.checkAll();
    }

    @Override
    public BillResponse checkAdviceAndAfter() {
        // The maximum-advance limit is checked only after the inherited advance/after checks pass,
        // so at most one of the two failures is reported.
        BillResponse response = super.checkAdviceAndAfter();
        if (response.isSuccess()) {
            response = maxAdvancePeriodCheck();
        }
        return response;
    }

    /**
     * Gathers the base setting and the affected dates of every row that is not wholly in the past.
     * It asks the stateless service to check only the MAX_ADVANCE rule and turns the first failed
     * result into an error.
     */
    private BillResponse maxAdvancePeriodCheck() {
        List<BillServiceBaseNewSetInfo> baseSet = new ArrayList<>(10);
        // Bill position, entry index and entry count of each base-set info, in the same order.
        List<int[]> baseSetRows = new ArrayList<>(10);
        int billIndex = 0;
        for (DynamicObject dynamicObject : getDyList()) {
            long attFileBoId = dynamicObject.getLong(getCheckEnum().getAttfile() + ".id");
            long personId = dynamicObject.getLong("personid.id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (int index = 0; index < entryEntity.size(); index++) {
                DynamicObject entry = entryEntity.get(index);
                // The dates are copied into new Date objects. A row without start or end date
                // would fail here, because getTime is called without a null check.
                Date endDutyDate = new Date(entry.getDate(getCheckEnum().getEndDate()).getTime());
                Date startDutyDate = new Date(entry.getDate(getCheckEnum().getStartDate()).getTime());
                // For custom-date rows both ends become owndate, so only that day is checked.
                if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entry.getString(getCheckEnum().getStartMethod()))) {
                    endDutyDate = new Date(entry.getDate(getCheckEnum().getOwndate()).getTime());
                    startDutyDate = new Date(entry.getDate(getCheckEnum().getOwndate()).getTime());
                }
                // Rows that end before today's start are skipped. A row from yesterday to tomorrow
                // is still checked, over all three days, while one that ended yesterday is not.
                if (endDutyDate.compareTo(WTCDateUtils.getDayBegin()) < 0) {
                    continue;
                }
                UnifyBillEntityCheckContext info = new UnifyBillEntityCheckContext(dynamicObject, entry, index, "entryentity");
                BillEntityCheckService entityCheckService = getBillEntityCheckService(entry, info);
                // Rows with no base setting add nothing to check.
                DynamicObject baseSetDy = entityCheckService.getBaseSetDy();
                if (baseSetDy != null) {
                    BillServiceBaseNewSetInfo baseSetInfo = new BillServiceBaseNewSetInfo();
                    baseSetInfo.setBaseSetDy(baseSetDy);
                    baseSetInfo.setAttFileBoId(attFileBoId);
                    baseSetInfo.setPersonId(personId);
                    baseSetInfo.setCheckDates(WTCDateUtils.getLocalDateRange(startDutyDate, endDutyDate));
                    baseSet.add(baseSetInfo);
                    baseSetRows.add(new int[]{billIndex, index, entryEntity.size()});
                }
            }
            billIndex++;
        }
        // No row needed checking, so there is nothing to send to the service.
        if (baseSet.isEmpty()) {
            return BillResponse.success();
        }
        Map<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> advanceAndAfterInfo = new HashMap<>(16);
        // Tells the service which base-setting fields hold the maximum-advance unit, amount and
        // control switch.
        Map<BillAdvanceAfterFieldEnum, String> maxField = new HashMap<>(16);
        maxField.put(BillAdvanceAfterFieldEnum.UNIT, "lateadvanceunit");
        maxField.put(BillAdvanceAfterFieldEnum.OFFSET, "lateadvancenumber");
        maxField.put(BillAdvanceAfterFieldEnum.CTRL, "islateadvanceapple");
        advanceAndAfterInfo.put(BillAdvanceAfterEnum.MAX_ADVANCE, maxField);
        BillBaseStateLessService service = new BillBaseStateLessService();
        Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> billServiceMaxAdvLimitResps = service.checkAdvanceAfter(baseSet, advanceAndAfterInfo);
        // A missing result map, or a missing MAX_ADVANCE list, is treated as a pass.
        if (billServiceMaxAdvLimitResps == null) {
            return BillResponse.success();
        }
        List<BillServiceAdvAfterResp> resps = billServiceMaxAdvLimitResps.get(BillAdvanceAfterEnum.MAX_ADVANCE);
        if (resps == null) {
            return BillResponse.success();
        }
        // Results are read in order and the first failed one is reported under the bill and entry
        // row it was built from.
        for (int index = 0; index < resps.size(); index++) {
            BillServiceAdvAfterResp limitResp = resps.get(index);
            if (limitResp == null || limitResp.isPassCheck()) {
                continue;
            }
            String maxLimitUnit = limitResp.getLimitUnit();
            BillPeriodInfoResp billPeriodInfoResp = limitResp.getBillPeriodInfoResp();
            int[] row = baseSetRows.get(index);
            Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            // Every bill index gets a list; the error added below goes to the failing bill's.
            for (int dyIndex = 0; dyIndex < getDyList().size(); dyIndex++) {
                validErrorInfoMap.put(dyIndex, dyIndex == row[0] ? errInfos : WTCCollections.modifiableEmptyList());
            }
            // For a period unit with period details, the service's own tip text is returned as the
            // message, with the per-bill error map.
            if (HRStringUtils.equals(maxLimitUnit, BaseSetUnitTypeEnum.PERIOD.getCode()) && billPeriodInfoResp != null) {
                String adviceOrAfter = billPeriodInfoResp.getTipInfo();
                ArrayList<String> failMsgs = Lists.newArrayList(getMsg(row[2], row[1], adviceOrAfter));
                errInfos.add(new ValidateErrorInfo(row[1], BillValidFailEnum.MAX_LIMIT_ADVANCE, failMsgs));
                return BillResponse.error(null, failMsgs, validErrorInfoMap);
            }
            Integer maxLimitNum = limitResp.getLimitNum();
            // For other units the message is built from the limit amount and unit. For example, a
            // limit of 30 in the day unit gives the text "30个自然日" inside the submission-range
            // message.
            String info = buildUnitInfoByBaseSet(maxLimitNum, maxLimitUnit);
            String adviceOrAfter = ResManager.loadKDString("已超出提单日期范围限制，最多只能提交{0}内的申请。", "BustripEntityCheckService_2"
                    , "wtc-wtbs-business", new Object[]{info});
            ArrayList<String> failMsgs = Lists.newArrayList(getMsg(row[2], row[1], adviceOrAfter));
            errInfos.add(new ValidateErrorInfo(row[1], BillValidFailEnum.MAX_LIMIT_ADVANCE, failMsgs));
            return BillResponse.error(null, failMsgs, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    private static String buildUnitInfoByBaseSet(Integer failCheckAdvanceAfterNum, String failCheckAdvanceAfterUnit) {
        // Maps the unit code to a localised phrase containing the amount. An unknown or null unit
        // gives the empty string, because each comparison calls equals on the enum code, so a null
        // unit never throws.
        String info = "";
        if (BaseSetUnitTypeEnum.DAY.getCode().equals(failCheckAdvanceAfterUnit)) {
            info = ResManager.loadKDString("{0}个自然日", "BustripEntityCheckService_3"
                    , "wtc-wtbs-business", new Object[]{failCheckAdvanceAfterNum});
        } else if (BaseSetUnitTypeEnum.MONTH.getCode().equals(failCheckAdvanceAfterUnit)) {
            info = ResManager.loadKDString("{0}个月", "BustripEntityCheckService_4", "wtc-wtbs-business", new Object[]{failCheckAdvanceAfterNum});
        } else if (BaseSetUnitTypeEnum.PERIOD.getCode().equals(failCheckAdvanceAfterUnit)) {
            info = ResManager.loadKDString("{0}个考勤期间", "BustripEntityCheckService_5", "wtc-wtbs-business", new Object[]{failCheckAdvanceAfterNum});
        } else if (BaseSetUnitTypeEnum.WEEKDAY.getCode().equals(failCheckAdvanceAfterUnit)) {
            info = ResManager.loadKDString("{0}个工作日", "BustripEntityCheckService_6", "wtc-wtbs-business", new Object[]{failCheckAdvanceAfterNum});
        }
        return info;
    }

    private BillResponse checkChangeBill() {
        // Only bills flagged ischange take part. With none, the parent-id list is empty and the
        // method returns at once without querying.
        List<DynamicObject> changeList = getDyList().stream().filter(dynamicObject -> dynamicObject.getBoolean("ischange")).collect(Collectors.toList());
        boolean success = true;
        List<Long> parentIds = changeList.stream().map(dy -> dy.getLong("parent")).collect(Collectors.toList());
        if (parentIds.isEmpty()) {
            return BillResponse.success();
        }
        // Loads only the parent fields the rules need: id, new-bill flag, not-trip flag and
        // original id.
        DynamicObject[] parentDys = serviceHelper.queryOriginalArray("id,isnewbill,isnottrip,originalid",
                new QFilter[]{new QFilter("id", "in", parentIds)});

        // If the same id appears more than once, the first record is kept, so toMap can't throw on
        // duplicate keys.
        Map<Long, DynamicObject> parentDyMap = Arrays.stream(parentDys).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (v1, v2) -> v1));

        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        // The source type controls which parents are checked further down.
        boolean isFromSdk = getBillApplyAttr().getSourceType() == BillSourceTypeEnum.SDK;
        List<String> errMsgList = Lists.newArrayList();
        ValidateErrorInfo errorInfo;
        for (int index = 0; index < changeList.size(); index++) {
            DynamicObject changeBillDy = changeList.get(index);
            List<ValidateErrorInfo> validateErrorInfos = WTCCollections.modifiableList();
            // The error map is keyed by the bill's position in getDyList().
            DynamicObject parentDy = parentDyMap.get(changeBillDy.getLong("parent"));
            // 来自SDK时只校验原始单据
            if (parentDy == null || isFromSdk && WTCDynamicObjectUtils.getBaseDataId(parentDy, "originalid") != parentDy.getLong("id")) {
                continue;
            }
            // Change bills already loaded from the database are skipped, so only bills not yet
            // saved are checked.
            if (changeBillDy.getDataEntityState().getFromDatabase()) {
                continue;
            }
            // A parent that is not a new bill, or that is marked "not trip", fails the check. Both
            // failures can be recorded for the same bill, and checking goes on to later bills
            // before the combined error is returned.
            if (!parentDy.getBoolean("isnewbill")) {
                String errMsg = BusiTripKDString.validateIsNewBillTip();
                // The row index -1 marks a bill-level failure rather than a failure on a
                // particular entry row.
                errorInfo = new ValidateErrorInfo(-1L, BillValidFailEnum.CHANGESET, Lists.newArrayList(errMsg));
                validateErrorInfos.add(errorInfo);
                validErrorInfoMap.put(getDyList().indexOf(changeBillDy), validateErrorInfos);
                errMsgList.add(errMsg);
                success = false;
            }
            if (parentDy.getBoolean("isnottrip")) {
                String errMsg = BusiTripKDString.validateIsNoTripTip();
                errorInfo = new ValidateErrorInfo(-1L, BillValidFailEnum.CHANGESET, Lists.newArrayList(errMsg));
                validateErrorInfos.add(errorInfo);
                validErrorInfoMap.put(getDyList().indexOf(changeBillDy), validateErrorInfos);
                errMsgList.add(errMsg);
                success = false;
            }
        }
        if (!success) {
            return BillResponse.error(null, errMsgList, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    @Override
    public BillEntityCheckService getBillEntityCheckService(DynamicObject entryPageDyn, UnifyBillEntityCheckContext info) {
        // The cast holds only while initContext creates a TpAutoOperator.
        TpAutoOperator operator = (TpAutoOperator) getCheck();
        DynamicObject billDy = info.getBillDy();
        // The archive is always read from "attfile.id" of the bill in the context, not from the
        // field named by the check enum.
        long attFileBo = billDy.getLong("attfile.id");
        UnifyBillApplyAttr billApplyAttr = getBillApplyAttr();
        // The context is stored on the shared apply attributes object, so each call replaces the
        // context left by the previous row. The service must be used before the next row is
        // prepared.
        billApplyAttr.setBillEntityCheckContext(info);
        // The check enum is always BUSTRIP here, whatever enum this checker was built with, and
        // the operator is passed on so the entry service can reuse it.
        return BustripEntityCheckService.createService(attFileBo, ApplyBillCheckEnum.BUSTRIP, entryPageDyn, false, operator, billApplyAttr);
    }
}
