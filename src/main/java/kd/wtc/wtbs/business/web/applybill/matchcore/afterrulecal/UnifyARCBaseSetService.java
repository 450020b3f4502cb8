/*
 * Finds, for every bill entry and duty date, the version of the rest-and-leave base set that its
 * matched rule entry points to and that is in force on that date. For VA and TP bills it then
 * checks that base set's date-range condition against each day's shift. For VA bills it also runs
 * the base set's person-info condition. matchProcess gathers the base set ids from all duty infos
 * and loads their versions between the common min and max dates in one call.
 * matchToBillBaseByBaseSetList assigns them per day and stores the match outcomes in the bill info
 * context, and the getResult overloads read the per-day base sets back from the duty infos.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.afterrulecal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillDateRangeDto;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillMatchService;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionCommonService;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBaseSetEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyRuleCalEntryEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillExpandInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * <h1>单据统一公用服务-获取规则匹配的休息休假集，以及拓展信息</h1>
 */
@SdkDeprecated
public class UnifyARCBaseSetService extends AbstractUnifyARCService<Map<Date, DynamicObject>> {
    /**
     * Used only to log how long matchProcess takes.
     */
    private static final Log LOG = LogFactory.getLog(UnifyARCBaseSetService.class);

    public UnifyARCBaseSetService(WtcAbstractUnityBillOperator operator) {
        super(operator);
    }

    @Override
    protected void matchProcess() {
        // Wall-clock start of the whole match step, logged together with its end and the
        // difference.
        long costStart = System.currentTimeMillis();

        // 获取全部要查询的休息休假规则Id
        Set<Long> boIds = Sets.newHashSetWithExpectedSize(16);
        for (UnifyBillResult billServiceResult : getBillInfoContext().getBillResult()) {
            getBaseSetBoIdsByRule(boIds, billServiceResult);
        }

        // The bill enum chain chooses the base set entity, and its entity number decides which
        // history entity is queried.
        UnifyBaseSetEnum baseSetEnum = getOperator().getUnifyBillEnum().getUnifyPlanEnum().getRuleEnum().getUnifyRuleCalEntryEnum().getBaseSetEnum();
        // 获取日期范围内的休息休假历史版本信息
        DynamicObject[] allSetDys = UnifyBillCommonHelper.getAllSeqHisDys(baseSetEnum.getEntityNumber(),
                getBillInfoContext().getUnifyBillCommonInfo().getMinDate(),
                getBillInfoContext().getUnifyBillCommonInfo().getMaxDate(), boIds);

        // 找到每天的每条记录生效的休息休假
        matchToBillBaseByBaseSetList(allSetDys);

        long costEnd = System.currentTimeMillis();
        LOG.info("UnifyARCBaseSetService.matchProcess 单据统一性能耗时 costStart={},costEnd={},cost={}",
                costStart, costEnd, costEnd - costStart);
    }

    @Override
    protected UnifyCallChainEnum defineUnifyCallChainEnum() {
        // Marks this service as the base-set matching step in the unified call chain.
        return UnifyCallChainEnum.matchBaseSetInfo;
    }


    @Override
    protected Map<Date, DynamicObject> getResult(long attFileBoId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, Long needMatchTypeId) {
        // Maps each duty date of the matching duty infos to the base set already attached to it. A
        // date whose duty info has no base set maps to null, which LinkedHashMap accepts. A
        // repeated date keeps the later value, and the HashMap::putAll combiner is not used by
        // this sequential stream.
        List<UnifyBillDutyInfoResult> matchResult = UnifyBillCommonHelper.matchOneBillDutyDateInfo(attFileBoId,
                dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId, getBillInfoContext().getBillResult());
        if (matchResult != null) {
            // 使用有序Map保证日期的插入顺序
            return matchResult.stream().collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(),
                            v.getMatchBaseSet()), HashMap::putAll);
        }
        // No match gives an immutable empty map, so callers must not add to the returned map.
        return Collections.emptyMap();
    }

    @Override
    protected Map<Date, DynamicObject> getResult(long billId, int entryIndex) {
        // Same mapping as the overload above, but the duty infos are selected by bill id and entry
        // index.
        List<UnifyBillDutyInfoResult> matchResult = UnifyBillCommonHelper.matchDutyInfoByBillIdAndIndex(
                billId, entryIndex, getBillInfoContext().getBillResult());
        if (matchResult != null) {
            // 使用有序Map保证日期的插入顺序
            return matchResult.stream().collect(LinkedHashMap::new, (m, v) -> m.put(v.getDutyDate(),
                    v.getMatchBaseSet()), HashMap::putAll);
        }
        return Collections.emptyMap();
    }

    /**
     * Duty infos without a matched rule entry are skipped. The base set id read from the rule is
     * added without checking its value, so a zero id also goes into the query set.
     */
    private void getBaseSetBoIdsByRule(Set<Long> boIds, UnifyBillResult billServiceResult) {
        UnifyRuleCalEntryEnum ruleCalEntryEnum = getOperator().getUnifyBillEnum().getUnifyPlanEnum().getRuleEnum().getUnifyRuleCalEntryEnum();
        for (UnifyBillEntryResult billServiceEntryResult : billServiceResult.getEntryResultList()) {
            for (UnifyBillDutyInfoResult dutyInfo : billServiceEntryResult.getDutyInfos()) {
                DynamicObject ruleDy = dutyInfo.getMatchRuleCalDy();
                if (ruleDy != null) {
                    boIds.add(HistoryEntityUtils
                            .getDynamicObjectFieldId(ruleDy, ruleCalEntryEnum.getBaseSet()));
                }
            }
        }
    }

    /**
     * 为单据匹配到休息休假拓展信息
     * 包含dutyInfo内和dutyDate-baseSet map
     */
    private void matchToBillBaseByBaseSetList(DynamicObject[] allBaseSetArr) {
        // Date-range DTOs from all bills and entries are collected here and matched in a single
        // batch after the loops.
        List<RuleConditionBillDateRangeDto> dateRangeDtos = new ArrayList<>(1);
        UnifyBillEnum unifyBillEnum = getOperator().getUnifyBillEnum();
        for (UnifyBillResult billServiceResult : getBillInfoContext().getBillResult()) {
            DynamicObject billDy = billServiceResult.getBillDy();
            for (UnifyBillEntryResult entryResult : billServiceResult.getEntryResultList()) {
                // 设置每行记录以及每天的BaseSet
                setBaseSetToDutyInfo(allBaseSetArr, entryResult);

                // 仅VA、TP单据需构建日期范围数据，用于匹配规则条件
                if (UnifyBillEnum.VA != unifyBillEnum && UnifyBillEnum.TP != unifyBillEnum) {
                    continue;
                }

                // An entry with no base set adds no DTO, so it also gets no key in the retrieval
                // result.
                DynamicObject matchBaseSet = entryResult.getMatchedBaseSet();
                if (matchBaseSet == null) {
                    continue;
                }

                // The condition is parsed once per entry, and the same parsed object is shared by
                // all of that entry's DTOs.
                String condition = matchBaseSet.getString("daterangecondition");
                AccessDto dateRangeAccessDto = ConditionValidateService.getRuleConditionInfo(condition);

                // For VA and TP the expand info is cast to UnifyBillExpandInfo; an object of any
                // other type would make the cast throw ClassCastException.
                UnifyBillExpandInfo billExpandInfo = (UnifyBillExpandInfo) entryResult.getExpandInfo();
                String startMethod = billExpandInfo.getStartMethod();

                // 自定义开始日期
                if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(startMethod)) {
                    List<Tuple<DutyShift, Shift>> dutyShiftRange = entryResult.getDutyShiftRange();
                    // Keyed by roster date, and a repeated date keeps the first tuple. Lookups use
                    // Date equality, so a roster date matches only when it equals the loop's
                    // day-start value exactly.
                    Map<Date, Tuple<DutyShift, Shift>> dutyShiftRangeMap = dutyShiftRange.stream().collect(Collectors
                            .toMap(tuple -> tuple.item1.getRosterDate(), tuple -> tuple, (tuple1, tuple2) -> tuple1));

                    // For example, a query start on day D at 08:00 and an end on day D+2 make the
                    // loop visit the day starts of D-1 through D+3, five days in all.
                    Date startDate = WTCDateUtils.getDayStart(WTCDateUtils.addDays(entryResult.getDutyDateQueryStartTime(), -1));
                    Date endDate = WTCDateUtils.getDayStart(WTCDateUtils.addDays(entryResult.getDutyDateQueryEndTime(), 1));
                    // Checked after the bounds are computed. The first duty info supplies the
                    // attendance file version for every day in the loop.
                    if (WTCCollections.isEmpty(entryResult.getDutyInfos())) {
                        continue;
                    }
                    UnifyBillDutyInfoResult dutyInfo = entryResult.getDutyInfos().get(0);
                    // 设置每行记录以及每天的日期生效化范围
                    for (Date formatDutyDate = startDate; !formatDutyDate.after(endDate); formatDutyDate = WTCDateUtils.addDays(formatDutyDate, 1)) {
                        Tuple<DutyShift, Shift> shiftTuple = dutyShiftRangeMap.get(formatDutyDate);
                        // Days with no roster in the map get no DTO.
                        if (shiftTuple != null) {
                            // 若在当天有排班班次，创建日期匹配行视图的匹配逻辑
                            DutyShift dutyShift = shiftTuple.item1;
                            Shift shift = shiftTuple.item2;
                            RuleConditionBillDateRangeDto dateRangeDto = createDateRangeDto(condition, dateRangeAccessDto, dutyShift, shift, formatDutyDate,
                                    billDy, entryResult, dutyInfo.getAttFileVersion());
                            dateRangeDtos.add(dateRangeDto);
                        }
                    }
                    // Custom-start entries stop here and never reach the duty-info path below.
                    continue;
                }

                // VA单据补充第一个dutyInfo的前一天和最后一个dutyInfo的后一天
                List<UnifyBillDutyInfoResult> dutyInfos = entryResult.getDutyInfos();
                // For VA only, one extra DTO is added one day before the first duty date and one
                // day after the last. These DTOs reuse that first or last day's shift. For
                // example, duty dates D to D+2 give DTOs for D-1 through D+3, while TP gets only D
                // to D+2.
                if (WTCCollections.isNotEmpty(dutyInfos) && UnifyBillEnum.VA == unifyBillEnum) {
                    UnifyBillDutyInfoResult firstDutyInfoResult = dutyInfos.get(0);
                    Date firstDutyDate = firstDutyInfoResult.getDutyDate();
                    Date preFirstDutyDate = WTCDateUtils.addDays(firstDutyDate, -1);
                    UnifyBillDutyInfoResult lastDutyInfoResult = dutyInfos.get(dutyInfos.size() - 1);
                    Date lastDutyDate = lastDutyInfoResult.getDutyDate();
                    Date nextLastDutyDate = WTCDateUtils.addDays(lastDutyDate, 1);

                    RuleConditionBillDateRangeDto firstDateRangeDto = createDateRangeDto(condition, dateRangeAccessDto,
                            firstDutyInfoResult.getDutyShift(), firstDutyInfoResult.getShift(), preFirstDutyDate,
                            billDy, entryResult, firstDutyInfoResult.getAttFileVersion());
                    dateRangeDtos.add(firstDateRangeDto);
                    RuleConditionBillDateRangeDto lastDateRangeDto = createDateRangeDto(condition, dateRangeAccessDto,
                            lastDutyInfoResult.getDutyShift(), lastDutyInfoResult.getShift(), nextLastDutyDate,
                            billDy, entryResult, lastDutyInfoResult.getAttFileVersion());
                    dateRangeDtos.add(lastDateRangeDto);
                }

                // 考勤班次中匹配到的全部日期
                for (UnifyBillDutyInfoResult dutyInfo : dutyInfos) {
                    RuleConditionBillDateRangeDto dateRangeDto = createDateRangeDto(condition, dateRangeAccessDto,
                            dutyInfo.getDutyShift(), dutyInfo.getShift(), dutyInfo.getDutyDate(),
                            billDy, entryResult, dutyInfo.getAttFileVersion());
                    dateRangeDtos.add(dateRangeDto);
                }
            }
        }

        // Other bill types have built no DTOs, so both the batch match and the person-info step
        // are skipped for them.
        if (UnifyBillEnum.VA == unifyBillEnum || UnifyBillEnum.TP == unifyBillEnum) {
            // 批量匹配，执行完毕后分发结果
            List<RuleConditionRetrieval> ruleConditionRetrievals =RuleConditionBillMatchService.billDateRangeMatch(dateRangeDtos);
            // Key is bill id, entry key, entry index and date; the value is whether the date-range
            // condition matched. A repeated key keeps the first result.
            Map<String, Boolean> retrievalDateRangeResult = ruleConditionRetrievals.stream()
                    .collect(Collectors.toMap(RuleConditionRetrieval::getDimensionKey, RuleConditionRetrieval::isMatchResult, (o1, o2) -> o1));
            getBillInfoContext().setBillRetrievalResult(retrievalDateRangeResult);

            // Person-info conditions are evaluated only for VA bills.
            if (UnifyBillEnum.VA == unifyBillEnum) {
                List<RuleConditionRetrieval> personConditions = WTCCollections.modifiableList();
                for (UnifyBillResult billServiceResult : getBillInfoContext().getBillResult()) {
                    DynamicObject billDy = billServiceResult.getBillDy();
                    for (UnifyBillEntryResult entryResult : billServiceResult.getEntryResultList()) {
                        // The reference date is the query start, or the query end when the
                        // operator uses start-or-end mode. Custom-start entries replace it with
                        // the first duty date.
                        Date dutyDate = entryResult.getDutyDateQueryStartTime();
                        if (getOperator().isUseStartOrEnd()) {
                            dutyDate= entryResult.getDutyDateQueryEndTime();
                        }

                        UnifyBillExpandInfo billExpandInfo = (UnifyBillExpandInfo) entryResult.getExpandInfo();
                        String startMethod = billExpandInfo.getStartMethod();
                        // 自定义开始日期
                        if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(startMethod)) {
                            // Custom-start entries without duty infos are skipped before their
                            // first duty date is read.
                            if (WTCCollections.isEmpty(entryResult.getDutyInfos())) {
                                continue;
                            }
                            UnifyBillDutyInfoResult dutyInfo = entryResult.getDutyInfos().get(0);
                            dutyDate = dutyInfo.getDutyDate();
                        }

                        List<UnifyBillDutyInfoResult> dutyInfos = entryResult.getDutyInfos();
                        if (WTCCollections.isEmpty(dutyInfos)) {
                            continue;
                        }
                        UnifyBillDutyInfoResult unifyBillDutyInfoResult = dutyInfos.get(0);

                        // The base set chosen for the entry by setBaseSetToDutyInfo decides
                        // whether a person-info check applies at all.
                        DynamicObject matchBaseSet = entryResult.getMatchedBaseSet();
                        if (matchBaseSet == null) {
                            continue;
                        }

                        // Returns null when the base set does not enable the person-info check,
                        // and such entries add nothing.
                        RuleConditionRetrieval ruleConditionRetrieval = personInfoRetrievalCondition(matchBaseSet,
                                billDy, entryResult, unifyBillDutyInfoResult.getAttFileVersion(), dutyDate);

                        if (ruleConditionRetrieval != null) {
                            personConditions.add(ruleConditionRetrieval);
                        }
                    }
                }

                // 人员条件匹配，并记录取值为空的条件参数
                if (WTCCollections.isNotEmpty(personConditions)) {
                    // The parameter values are read back from these same retrieval objects after
                    // the call.
                    RuleConditionBillMatchService.beginRetrievalMatch(personConditions);
                    // Key is bill id, entry key and entry index, with no date, so there is one
                    // entry per bill row; a repeated key keeps the first map.
                    Map<String, Map<String, Object>> personRetrievalRes = personConditions.stream()
                            .collect(Collectors.toMap(RuleConditionRetrieval::getDimensionKey, RuleConditionRetrieval::getParamValueMap, (o1, o2) -> o1));
                    getBillInfoContext().setPersonInfoRetrievalResult(personRetrievalRes);

                    // Records, per entry, the condition parameters whose value is missing: null,
                    // an empty string, or a zero id for a dynamicObject parameter. For example, a
                    // dynamicObject parameter with value 0L is recorded, but a numeric 0 of
                    // another data type is not.
                    Map<String, Map<String, Object>> personRetrievalIllegalRes = Maps.newHashMap();
                    for (RuleConditionRetrieval personCondition : personConditions) {
                        Map<String, Object> paramValueMap = personCondition.getParamValueMap();
                        AccessDto accessDto = personCondition.getAccessDto();
                        // Retrievals without conditions add nothing, and only entries with at
                        // least one missing value get a map.
                        if (WTCCollections.isNotEmpty(accessDto.getConditionList())) {
                            for (ConditionDto conditionDto : accessDto.getConditionList()) {
                                String param = conditionDto.getParam();
                                String valueDataType = conditionDto.getValueDataType();
                                Object paramValue = paramValueMap.get(param);
                                if (paramValue == null || StringUtils.isEmpty(paramValue.toString())
                                        || ("dynamicObject".equals(valueDataType)
                                        && paramValue instanceof Number
                                        && ((Number) paramValue).longValue() == 0L)) {
                                    Map<String, Object> illegalParamValueMap = personRetrievalIllegalRes
                                            .computeIfAbsent(personCondition.getDimensionKey(), mp -> Maps.newHashMap());
                                    illegalParamValueMap.put(param, paramValue);
                                }
                            }
                        }
                    }
                    // Stored even when it is empty, but only when some person condition existed;
                    // otherwise the context is left untouched.
                    getBillInfoContext().setIllegalPersonInfoRetrievalResult(personRetrievalIllegalRes);
                }
            }
        }
    }

    /**
     * Each duty info whose rule entry has a non-zero base set id gets the base set version in
     * force on its duty date. The entry-level base set is the last one set when start-or-end mode
     * is off. When it is on, only index 0 counts, so a first day without a rule leaves the entry
     * with null. For example, with days [rule A, no rule, rule B], off mode picks B's version and
     * on mode picks A's.
     */
    private void setBaseSetToDutyInfo(DynamicObject[] allBaseSetArr, UnifyBillEntryResult entryResult) {
        UnifyRuleCalEntryEnum ruleCalEntryEnum = getOperator().getUnifyBillEnum().getUnifyPlanEnum().getRuleEnum().getUnifyRuleCalEntryEnum();
        boolean checkStartOrEnd = getOperator().isUseStartOrEnd();
        DynamicObject matchedBaseSet = null;
        for (int index = 0; index < entryResult.getDutyInfos().size(); index++) {
            UnifyBillDutyInfoResult dutyInfo = entryResult.getDutyInfos().get(index);
            DynamicObject ruleEntryDy = dutyInfo.getMatchRuleCalDy();
            if (ruleEntryDy != null) {
                // 取规则中的休息休假Id
                long baseSetIdFromRule = HistoryEntityUtils.getDynamicObjectFieldId(ruleEntryDy, ruleCalEntryEnum.getBaseSet());
                Date queryDate = dutyInfo.getDutyDate();
                // A zero id means the rule entry has no base set; the duty info keeps whatever
                // base set it already had.
                if (baseSetIdFromRule != 0) {
                    // 获取某天生效的休息休假信息
                    DynamicObject baseSet = UnifyBillCommonHelper.getSeqHisDyByDate(HistoryEntityUtils
                                    .getDynamicObjectFieldId(ruleEntryDy, ruleCalEntryEnum.getBaseSet()),
                            queryDate, Lists.newArrayList(allBaseSetArr));
                    dutyInfo.setMatchBaseSet(baseSet);
                    if (!checkStartOrEnd || index == 0) {
                        matchedBaseSet = baseSet;
                    }
                }
            }
        }
        // Always overwrites the entry's base set, with null when no day matched.
        entryResult.setMatchedBaseSet(matchedBaseSet);
    }

    /**
     * 创建日期范围匹配信息
     * @param dutyShift 在具体某天的排班
     * @param shift 上述排班依据的排班方案信息
     */
    private RuleConditionBillDateRangeDto createDateRangeDto(String condition, AccessDto conditionAccessDto,
                                                             DutyShift dutyShift, Shift shift, Date dutyDate,
                                                             DynamicObject billDy, UnifyBillEntryResult entryResult,
                                                             DynamicObject attFileV) {
        // One DTO stands for one bill row on one date. dutyDate may differ from the shift's roster
        // date on the VA padding days.
        RuleConditionBillDateRangeDto dateRangeDto = new RuleConditionBillDateRangeDto();
        dateRangeDto.setCondition(condition);
        dateRangeDto.setAccessDto(conditionAccessDto);
        // The time interval comes from the shift and duty shift, while the key below uses
        // dutyDate, so padding days carry their neighbour day's shift times.
        dateRangeDto.setTimeInterval(getTimeInterval(dutyShift, shift));
        dateRangeDto.setDutyDate(dutyDate);
        dateRangeDto.setBillDy(billDy);
        dateRangeDto.setEntryKey("entryentity");
        dateRangeDto.setIndex(entryResult.getEntryIndex());
        // Built from bill id, "entryentity", entry index and date, the same key that appears in
        // the retrieval result map.
        String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(billDy.getLong("id"),
                "entryentity", entryResult.getEntryIndex(), dutyDate);
        dateRangeDto.setDimensionKey(billEntrySeqKey);
        dateRangeDto.setAttFileV(attFileV);
        return dateRangeDto;
    }

    /**
     * 获取统一班次的模型信息
     * @param dutyShift 在具体某天的排班
     * @param shift  上述排班依据的排班方案信息
     * @return 统一班次信息
     */
    private static TimeInterval getTimeInterval(DutyShift dutyShift, Shift shift) {
        // A null duty shift leaves the date attribute, date type, roster date and roster id unset,
        // and the shift is still stored as the shift spec.
        TimeInterval interval = new TimeInterval();
        String dateAttribute = null;
        Long dateType = null;
        LocalDate localRosterDate = null;
        Long dutyShiftId = null;
        Date rosterDate = null;
        if (dutyShift != null) {
            dateAttribute = dutyShift.getDateAttribute() == null ? null : dutyShift.getDateAttribute().getCode();
            dateType = dutyShift.getDateTypeModel() == null ? null : dutyShift.getDateTypeModel().getId();
            rosterDate = dutyShift.getRosterDate();
            if (rosterDate != null) {
                localRosterDate = WTCDateUtils.toLocalDate(rosterDate);
            }
            dutyShiftId = dutyShift.getId();
        }
        interval.setDateAttribute(dateAttribute);
        interval.setDateType(dateType);
        interval.setRosterDate(WTCDateUtils.toDate(localRosterDate));
        interval.setRosterId(dutyShiftId);
        interval.setShiftSpec(shift);
        // 模型信息处理
        List<ShiftDetail> shiftDetailList = Collections.emptyList();
        if (shift != null) {
            shiftDetailList = shift.getShiftDetailList();
        }
        // The interval starts at the first detail's absolute start and ends at the last detail's
        // absolute end. With no details, or a null shift, both stay unset.
        if (!CollectionUtils.isEmpty(shiftDetailList)) {
            ShiftDetail firstShiftDetail = shiftDetailList.get(0);
            ShiftDetail lastShiftDetail = shiftDetailList.get(shiftDetailList.size() - 1);
            // This changes the ShiftDetail held by the Shift that was passed in, so a Shift reused
            // for another day is given that day's roster date again on each call. Only the first
            // detail gets the check date.
            firstShiftDetail.setCheckDate(rosterDate);
            interval.setStartDate(firstShiftDetail.getAbsoluteShiftStartDate());
            interval.setEndDate(lastShiftDetail.getAbsoluteShiftEndDate());
        }
        return interval;
    }


    private RuleConditionRetrieval personInfoRetrievalCondition(DynamicObject matchBaseSet, DynamicObject billDy,
                                                                UnifyBillEntryResult entryResult, DynamicObject attFileV, Date dutyDate) {
        // Builds the condition from the base set's personinfo and personcondition fields only when
        // ischeckpersoninfo is set; otherwise it returns null.
        boolean checkPersonInfo = matchBaseSet.getBoolean("ischeckpersoninfo");
        if(checkPersonInfo){
            String condition = matchBaseSet.getString("personinfo");
            String conditionExp = matchBaseSet.getString("personcondition");
            AccessDto accessDto = new BillPersonInfoRetrievalUtil()
                    .createAccessDto(condition, conditionExp);
            RuleConditionRetrieval conditionDto = new RuleConditionRetrieval();
            conditionDto.setAccessDto(accessDto);
            // A missing reference date falls back to the start of today.
            if (dutyDate == null) {
                dutyDate = WTCDateUtils.toDate(LocalDate.now());
            }
            conditionDto.setOwnDate(dutyDate);
            conditionDto.setBillDy(billDy);
            conditionDto.setEntryKey("entryentity");
            conditionDto.setIndex(entryResult.getEntryIndex());
            // Unlike the date-range key, this key has no date, so there is one person retrieval
            // per bill row.
            String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(billDy.getLong("id"),
                    "entryentity", entryResult.getEntryIndex());
            conditionDto.setDimensionKey(billEntrySeqKey);
            // attFileV must not be null, because all identity fields are read from it. person.id
            // fills both the attendance person id and the person id.
            conditionDto.setAttFileVId(attFileV.getLong("id"));
            conditionDto.setAttPersonId(attFileV.getLong("person.id"));
            conditionDto.setAttFileBoId(attFileV.getLong("boid"));
            conditionDto.setPersonId(attFileV.getLong("person.id"));
            conditionDto.setEmployeeId(attFileV.getLong("employee.id"));
            conditionDto.setDempempId(attFileV.getLong("depemp.id"));
            conditionDto.setAttFileV(attFileV);
            return conditionDto;
        } else {
            return null;
        }
    }
}
