/*
 * Base of the unified bill operators: it holds the context of the bills of one kind (leave or
 * business trip), runs the matching chain when an answer needs it (duty dates, then per duty date
 * the attendance file version, plan and rule calculation entry, then the base sets) and answers
 * per attendance file (business object id) and entry time from what the chain found and from the
 * saved rows: the file's versions, those the current user may see, its work experience, plan
 * assignments, frozen periods and suspension, and per duty date its shifts, plans, rule entries,
 * base sets and advance and after-the-fact limits. A plan is assigned to a file by a side table
 * row over startdate..enddate; plans, rules and base sets are history entities in force over their
 * versions' bsed..bsled. The start (the first duty date) decides for an entry.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.attfile.AttFileHelper;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.applybill.matchcore.afterrulecal.UnifyARCBaseSetService;
import kd.wtc.wtbs.business.web.applybill.matchcore.entry.UnifyEntryDutyDateService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyRuleCalEntryEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 单据统一服务-操作基类
 */
public abstract class WtcAbstractUnityBillOperator {

    /**
     * 考勤档案版本属性
     */
    private static final String ATT_FILE_PROPERTIES = "id,boid,number,name,org,attperson,person,employee,depemp,adminorg,"
            + "empposorgrel,usablestatus,bsed,bsled,startdate,enddate,atttag.attendstatus as attendstatus";
    /**
     * 考勤冻结期间：attfile 考勤档案boid，startdate/enddate 冻结范围
     */
    private static final String FROZEN_ENTITY = "wtp_frozenperiod";

    /**
     * The invoke status set in this context records which chain steps have run, so each step runs
     * once per context whichever service starts it.
     */
    private final UnifyBillInfoContext infoContext;
    private final UnifyBillEnum billType;
    /**
     * Per-operator cache of every version of a file, keyed by boid, queried without permission
     * check and sorted by bsed.
     */
    private final Map<Long, List<DynamicObject>> attFileVersions = new HashMap<>(16);
    private UnifyARCBaseSetService baseSetService;

    /**
     * The bill type stays null here; matchPlanRuleInfo and getAllPlan read
     * getUnifyBillEnum().getUnifyPlanEnum(), so they need an operator built with a bill type.
     */
    public WtcAbstractUnityBillOperator(UnifyBillInfoContext infoContext) {
        this(infoContext, infoContext.getBillDys(), null);
    }

    protected WtcAbstractUnityBillOperator(UnifyBillInfoContext infoContext, List<DynamicObject> billDys, UnifyBillEnum billType) {
        this.infoContext = infoContext;
        this.billType = billType;
    }

    public WtcAbstractUnityBillOperator(UnifyBillInfoContext infoContext, UnifyBillEnum billType) {
        this(infoContext, infoContext.getBillDys(), billType);
    }

    public UnifyBillInfoContext getInfoContext() {
        return infoContext;
    }

    public UnifyBillEnum getUnifyBillEnum() {
        return billType;
    }

    /**
     * 是否使用开始日期（首个归属日期），否则使用结束日期（最后一个归属日期）；统一服务始终使用开始日期
     */
    public boolean isUseStartOrEnd() {
        // UnifyEntryDutyDateService reads this to take index 0 of the duty dates as the main duty
        // date of every duty info of an entry.
        return true;
    }

    /**
     * 匹配归属日期
     */
    public void matchDutyDate() {
        // A new service is built on each call, but its startMatch checks the context status, so
        // the matching itself runs only once per context.
        new UnifyEntryDutyDateService(this).startMatch();
    }

    /**
     * Matches the duty dates when not done, then once per context, for each duty date: its roster
     * (when the duty date matching left none), the file version, plan version and rule calculation
     * entry of the entry's type in force that day.
     */
    public void matchPlanRuleInfo() {
        // Duty infos must exist before they are read below.
        if (!infoContext.getInvokeStatusInfo().contains(UnifyCallChainEnum.matchDutyDate)) {
            matchDutyDate();
        }
        if (infoContext.getInvokeStatusInfo().contains(UnifyCallChainEnum.matchPlanRuleInfo)) {
            return;
        }
        // The plan enum gives the plan, side and rule entities; calEntryEnum gives the rule's
        // calculation entry key and its type field.
        UnifyPlanEnum planEnum = getUnifyBillEnum().getUnifyPlanEnum();
        UnifyRuleCalEntryEnum calEntryEnum = planEnum.getRuleEnum().getUnifyRuleCalEntryEnum();
        // The context's min and max dates bound the plan and rule versions queried; a null date
        // leaves that side open in getAllSeqHisDys.
        Date minDate = infoContext.getUnifyBillCommonInfo().getMinDate();
        Date maxDate = infoContext.getUnifyBillCommonInfo().getMaxDate();
        for (UnifyBillResult billResult : infoContext.getBillResult()) {
            // Per bill result: versions come from the cache, sides are queried again, plans are
            // the versions of the plans the sides name, and rules the versions of the rules those
            // plans name; no sides gives empty plans and rules without a query.
            List<DynamicObject> versions = getAttFileAllVersion(billResult.getAttFileBoId());
            List<DynamicObject> sides = getAllPlan(billResult.getAttFileBoId());
            List<DynamicObject> plans = Arrays.asList(UnifyBillCommonHelper.getAllSeqHisDys(planEnum.getEntityNumber(), minDate, maxDate,
                    sides.stream().map(side -> HistoryEntityUtils.getDynamicObjectFieldId(side, "plan")).collect(Collectors.toSet())));
            List<DynamicObject> rules = Arrays.asList(UnifyBillCommonHelper.getAllSeqHisDys(planEnum.getRuleEnum().getEntityNumber(), minDate,
                    maxDate, plans.stream().map(plan -> HistoryEntityUtils.getDynamicObjectFieldId(plan, planEnum.getRule())).collect(Collectors.toSet())));
            for (UnifyBillEntryResult entryResult : billResult.getEntryResultList()) {
                for (UnifyBillDutyInfoResult dutyInfo : entryResult.getDutyInfos()) {
                    Date day = dutyInfo.getDutyDate();
                    if (dutyInfo.getDutyShift() == null) {
                        // Takes the first roster of the kept range whose roster date equals the
                        // duty date exactly, as Date.equals compares milliseconds.
                        entryResult.getDutyShiftRange().stream().filter(tuple -> tuple.item1.getRosterDate().equals(day)).findFirst()
                                .ifPresent(tuple -> {
                                    dutyInfo.setDutyShift(tuple.item1);
                                    dutyInfo.setShift(tuple.item2);
                                });
                    }
                    // Versions are sorted by bsed, so the earliest-starting version in force that
                    // day is taken.
                    dutyInfo.setAttFileVersion(inForce(versions, "bsed", "bsled", day));
                    // Sides are in query order; the first one whose startdate..enddate holds the
                    // day decides the plan.
                    DynamicObject side = inForce(sides, "startdate", "enddate", day);
                    DynamicObject plan = side == null ? null
                            : UnifyBillCommonHelper.getSeqHisDyByDate(HistoryEntityUtils.getDynamicObjectFieldId(side, "plan"), day, plans);
                    dutyInfo.setMatchPlanDy(plan);
                    DynamicObject rule = plan == null ? null
                            : UnifyBillCommonHelper.getSeqHisDyByDate(HistoryEntityUtils.getDynamicObjectFieldId(plan, planEnum.getRule()), day, rules);
                    // The first calculation row whose type id equals the entry's type, or null
                    // when the rule has none of that type.
                    dutyInfo.setMatchRuleCalDy(rule == null ? null : rule.getDynamicObjectCollection(calEntryEnum.getEntryKey()).stream()
                            .filter(row -> HistoryEntityUtils.getDynamicObjectFieldId(row, calEntryEnum.getType()) == entryResult.getTypeId())
                            .findFirst().orElse(null));
                }
            }
        }
        // Marked done only after every bill result is filled; if anything throws first, the next
        // call runs the whole step again.
        infoContext.getInvokeStatusInfo().add(UnifyCallChainEnum.matchPlanRuleInfo);
    }

    /**
     * 档案的方案分配（档案附表）
     */
    public List<DynamicObject> getAllPlan(long attFileBoId) {
        // Not cached: each call queries the side entity for rows whose attfile is this boid.
        return Arrays.asList(new HRBaseServiceHelper(getUnifyBillEnum().getUnifyPlanEnum().getSideEntityNumber())
                .query("", new QFilter[]{new QFilter("attfile", "=", attFileBoId)}));
    }

    /**
     * 档案的全部版本，按生效日期升序
     */
    public List<DynamicObject> getAttFileAllVersion(long attFileBoId) {
        // Returns the cached list itself, so a caller that changes it changes what later calls
        // see.
        return attFileVersions.computeIfAbsent(attFileBoId, boId -> queryAttFileVersions(boId, false));
    }

    /**
     * 当前用户有权限的档案版本
     */
    public List<DynamicObject> getAttFileHisAuth(long attFileBoId) {
        // Queried again on each call with the permission check on, and not cached.
        return queryAttFileVersions(attFileBoId, true);
    }

    /**
     * 档案的任职经历（各版本的任职关系，按开始日期升序）
     */
    public List<FileEmpPosOrgRelDto> getWorkExpByAttFileBoId(long attFileBoId) {
        // Relations are looked up by version ids, not the boid; a null map gives an empty list,
        // otherwise relations are sorted by start date ascending.
        Map<Long, FileEmpPosOrgRelDto> rels = AttFileHelper.getAttFileEmpPosOrgRels(
                getAttFileAllVersion(attFileBoId).stream().map(version -> version.getLong("id")).collect(Collectors.toSet()));
        return rels == null ? new ArrayList<>(0)
                : rels.values().stream().sorted(Comparator.comparing(FileEmpPosOrgRelDto::getStartDate)).collect(Collectors.toList());
    }

    /**
     * 每天所在的冻结期间，不在冻结期间为null
     */
    public Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long attFileBoId, Date startDate, Date endDate) {
        // Both bounds are day starts, so a frozen period overlapping any day from startDate to
        // endDate is fetched.
        List<DynamicObject> frozens = Arrays.asList(new HRBaseServiceHelper(FROZEN_ENTITY).query("", new QFilter[]{
            new QFilter("attfile", "=", attFileBoId), new QFilter("startdate", "<=", WTCDateUtils.getDayStart(endDate)),
            new QFilter("enddate", ">=", WTCDateUtils.getDayStart(startDate))}));
        Map<Date, Tuple<Date, Date>> frozenInfo = new LinkedHashMap<>(16);
        // One key per calendar day in order; a day outside every frozen period maps to null, so
        // read the value, not containsKey.
        for (Date day : WTCDateUtils.getDateRange(startDate, endDate)) {
            // The first frozen row in query order whose range holds the day; a row with no
            // startdate is never used.
            DynamicObject frozen = inForce(frozens, "startdate", "enddate", day);
            frozenInfo.put(day, frozen == null ? null : new Tuple<>(frozen.getDate("startdate"), frozen.getDate("enddate")));
        }
        return frozenInfo;
    }

    /**
     * 每天是否未停止考勤：当天生效的档案版本为正常考勤
     */
    public Map<Date, Boolean> verifyNotInSuspend(long attFileBoId, Date startDate, Date endDate) {
        List<DynamicObject> versions = getAttFileAllVersion(attFileBoId);
        Map<Date, Boolean> notInSuspend = new LinkedHashMap<>(16);
        for (Date day : WTCDateUtils.getDateRange(startDate, endDate)) {
            // No version in force that day, before the first bsed or in a gap, gives false, as
            // does any status other than normal.
            DynamicObject version = inForce(versions, "bsed", "bsled", day);
            // attendstatus is the alias set for atttag.attendstatus in ATT_FILE_PROPERTIES.
            notInSuspend.put(day, version != null && AttStatusEnum.ATT_NORMAL.getCode().equals(version.getString("attendstatus")));
        }
        return notInSuspend;
    }

    /**
     * 分录的归属日期及匹配错误，未匹配到分录时为无班次
     */
    public Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long attFileBoId, Date startDate, Date endDate) {
        // Only the duty dates are needed here, so plans and rules are not matched.
        matchDutyDate();
        // A null type lets the first entry of the file with exactly this start and end match,
        // whatever its type.
        UnifyBillEntryResult entryResult = entry(attFileBoId, startDate, endDate, null);
        if (entryResult == null) {
            // An entry not in the context reads like an entry with no roster: no dates and
            // NOSHIFT.
            return new Tuple<>(new ArrayList<>(0), ApplyBillDutyDateErrorEnum.NOSHIFT);
        }
        // The error is null when the entry matched correctly.
        return new Tuple<>(entryResult.getDutyInfos().stream().map(UnifyBillDutyInfoResult::getDutyDate).collect(Collectors.toList()),
                entryResult.getBillDutyDateErrorEnum());
    }

    /**
     * 分录时段前后各一天内的排班
     */
    public List<Tuple<DutyShift, Shift>> getDutyShiftsRange(long attFileBoId, Date startDate, Date endDate) {
        matchDutyDate();
        UnifyBillEntryResult entryResult = entry(attFileBoId, startDate, endDate, null);
        return entryResult == null ? new ArrayList<>(0) : entryResult.getDutyShiftRange();
    }

    /**
     * The type is null, so the shifts come from the first entry of the file with exactly this
     * time, of any type.
     */
    public Map<Date, Shift> getShift(long attFileBoId, Date startDate, Date endDate) {
        return byDutyDate(attFileBoId, startDate, endDate, null, UnifyBillDutyInfoResult::getShift);
    }

    public Map<Date, DynamicObject> getPlanDy(long attFileBoId, Date startDate, Date endDate) {
        return byDutyDate(attFileBoId, startDate, endDate, null, UnifyBillDutyInfoResult::getMatchPlanDy);
    }

    /**
     * The type picks the entry; its rule rows were already chosen by the entry's type in
     * matchPlanRuleInfo.
     */
    public Map<Date, DynamicObject> getRuleCalDy(long attFileBoId, Date startDate, Date endDate, long typeId) {
        return byDutyDate(attFileBoId, startDate, endDate, typeId, UnifyBillDutyInfoResult::getMatchRuleCalDy);
    }

    /**
     * 单据分录每个归属日期的基础设置，单据分录不在上下文中时为null
     */
    public Map<Date, DynamicObject> getBaseSetDy(long billId, int entryIndex) {
        // Null here means the entry is not in the context, unlike the empty or partial map the
        // service may give.
        if (UnifyBillCommonHelper.matchDutyInfoByBillIdAndIndex(billId, entryIndex, infoContext.getBillResult()) == null) {
            return null;
        }
        return getBaseSetService().getMatchResult(billId, entryIndex);
    }

    public Map<Date, DynamicObject> getBaseSetDy(long attFileBoId, Date startDate, Date endDate, long typeId) {
        return getBaseSetService().getMatchResult(attFileBoId, startDate, endDate, typeId);
    }

    /**
     * 每个归属日期基础设置中的提前、事后申请限制，无基础设置时为null
     */
    public Map<Date, UnifyBillAdvanceAfterInfo> getAdvanceAndAfterInfo(long attFileBoId, Date startDate, Date endDate, long typeId) {
        // startMatch runs plan and rule matching, then the base set step, so getMatchBaseSet is
        // filled; the matchPlanRuleInfo call inside byDutyDate then returns at once.
        getBaseSetService().startMatch();
        return byDutyDate(attFileBoId, startDate, endDate, typeId, dutyInfo -> {
            DynamicObject baseSet = dutyInfo.getMatchBaseSet();
            if (baseSet == null) {
                return null;
            }
            // The first detail is built from the advance fields and the second from the after
            // fields of the same base set.
            return new UnifyBillAdvanceAfterInfo(attFileBoId, dutyInfo.getDutyDate(),
                    new UnifyAdvanceAndAfterDetail(baseSet.getBoolean("isadvanceapple"), baseSet.getString("advanceunit"), baseSet.getInt("advancenumber")),
                    new UnifyAdvanceAndAfterDetail(baseSet.getBoolean("isafterapple"), baseSet.getString("afterunit"), baseSet.getInt("afternumber")));
        });
    }

    private UnifyARCBaseSetService getBaseSetService() {
        // Built on first use, so one base set service, and its results, serve every call on this
        // operator.
        if (baseSetService == null) {
            baseSetService = new UnifyARCBaseSetService(this);
        }
        return baseSetService;
    }

    private UnifyBillEntryResult entry(long attFileBoId, Date startDate, Date endDate, Long typeId) {
        // Start and end must equal the entry's query times to the millisecond, through
        // Objects.equals.
        return UnifyBillCommonHelper.matchOneBillEntry(attFileBoId, startDate, endDate, typeId, infoContext.getBillResult());
    }

    /**
     * A value per duty date of the entry, in duty date order; empty when the entry is not found.
     */
    private <T> Map<Date, T> byDutyDate(long attFileBoId, Date startDate, Date endDate, Long typeId, Function<UnifyBillDutyInfoResult, T> value) {
        // Running the chain first fills each duty info's shift, plan and rule before the values
        // are read.
        matchPlanRuleInfo();
        UnifyBillEntryResult entryResult = entry(attFileBoId, startDate, endDate, typeId);
        Map<Date, T> values = new LinkedHashMap<>(16);
        if (entryResult != null) {
            entryResult.getDutyInfos().forEach(dutyInfo -> values.put(dutyInfo.getDutyDate(), value.apply(dutyInfo)));
        }
        return values;
    }

    private List<DynamicObject> queryAttFileVersions(long attFileBoId, boolean authCheck) {
        AttFileQueryParam param = new AttFileQueryParam(ATT_FILE_PROPERTIES);
        param.setqFilter(new QFilter("boid", "=", attFileBoId));
        param.setAuthCheck(authCheck);
        param.setAttStatus(null);
        // Only the usable status codes "0" and "-1" are fetched; a null attendance status passes
        // no status filter.
        param.setUsableStatus(Sets.newHashSet(new String[]{"0", "-1"}));
        List<DynamicObject> versions = new ArrayList<>(AttFileQueryServiceImpl.getInstance().queryAttFiles(param));
        // Sorting by bsed ascending makes inForce, getWorkExpByAttFileBoId's ids and
        // verifyNotInSuspend take the earliest-starting version first.
        versions.sort(Comparator.comparing(version -> version.getDate("bsed")));
        return versions;
    }

    /**
     * The first row in force on the day, a missing end read as open.
     */
    private static DynamicObject inForce(List<DynamicObject> rows, String startKey, String endKey, Date day) {
        for (DynamicObject row : rows) {
            Date start = row.getDate(startKey);
            Date end = row.getDate(endKey);
            // Both ends are inclusive and a null end is open: a row from 1 Mar to 31 Mar holds 31
            // Mar but not 1 Apr, and a row with a null start is skipped.
            if (start != null && !start.after(day) && (end == null || !end.before(day))) {
                return row;
            }
        }
        return null;
    }
}
