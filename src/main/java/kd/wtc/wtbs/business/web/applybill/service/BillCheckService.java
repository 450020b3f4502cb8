/*
 * Runs the shared validation chain for a list of application bills held as DynamicObjects, each
 * with an attendance file reference and an entryentity collection of time entries. It reports
 * results as BillResponse objects that carry flat messages plus per-bill ValidateErrorInfo lists
 * keyed by bill position. Subclasses supply the operator context from initContext, per-entry
 * checkers from getBillEntityCheckService, the duplicate check and entry post-processing, while
 * this base class sequences the shared steps in checkAll, refresh and getApplyTime. Schedules,
 * plans, rules, frozen periods and file versions are all read through the shared operator held in
 * check. Steps stop at the first failing stage; checkRoster writes each entry's owndate, which
 * later steps and the overlap check read, and a lazily built cache holds cross-shift owndates for
 * hour-and-minute entries.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import com.alibaba.fastjson.JSON;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillDateRangeDto;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionBillMatchService;
import kd.wtc.wtbs.business.rulecondition.bill.RuleConditionCommonService;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.billservice.attfile.BillAttFileService;
import kd.wtc.wtbs.business.web.billservice.dutyDate.BillOptionalDutyDateService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.bill.BillQueryEnum;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.ApplyBillBaseSetEnum;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.BillOpenStyleEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillValidFailEnum;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.ValidateErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.BillFailInfo;
import kd.wtc.wtbs.common.model.bill.VaInfoBo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntityCheckContext;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillExpandInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateReq;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateResp;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.BooleanUtils;
import kd.wtc.wtbs.common.util.third.util.DateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailItemPreviewVo;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

/**
 * 单据公共校验service，由各单据的校验service继承
 */
public abstract class BillCheckService {
    /**
     * Shared by every check for debug and warning output; the debug calls are wrapped in
     * isDebugEnabled so their message arguments are not built when debug logging is off.
     */
    private static final Log LOG = LogFactory.getLog(BillCheckService.class);

    /**
     * 提单状态
     */
    protected final static Set<String> STATUS_LIST = Sets.newHashSet("C", "B", "D");

    /**
     * 上下文操作对象
     */
    private final WtcAbstractUnityBillOperator check;

    /**
     * 附加参数
     */
    private String attFileF7AuthEntity;

    /**
     * Carries the call source (import, OpenAPI, batch and so on), the warning switch, the
     * requested admin org for batch checks and the bill list read by getMsg. Source type decides
     * message layout and which checks relax, and most steps dereference this object without a null
     * test.
     */
    private final UnifyBillApplyAttr billApplyAttr;

    /**
     * 不同单据用于获取字段的枚举类
     */
    private final ApplyBillCheckEnum checkEnum;

    /**
     * Bill kind this checker works on; it names the bill in messages through getDescriptionStr and
     * turns on the TP/VA-only filtering done by ignoreTPLoseEfficacy and checkBillAllEfficacy.
     */
    private final UnifyBillEnum unifyBillEnum;

    /**
     * 单据集合
     */
    private List<DynamicObject> dyList;

    /**
     * 导入标记
     */
    protected boolean isImport = false;

    /**
     * 按时分申请且跨班次或超24小时的分录对应的归属日期缓存
     */
    private Map<String, Set<LocalDate>> contextCustomOver24Date;

    /**
     * 只计算申请时长
     */
    protected boolean onlyCalApplyTime = false;

    /**
     * Returns the shared operator context; every check and subclass reads schedules, plans, rules
     * and file versions through this one object.
     */
    protected WtcAbstractUnityBillOperator getCheck() {
        return check;
    }

    /**
     * Field-name mapping for the current bill type; every entry field is read through it, so it
     * must match the form the bills were built from.
     */
    protected ApplyBillCheckEnum getCheckEnum() {
        return checkEnum;
    }

    /**
     * Returns the bill kind used for messages and for the TP/VA filtering of the base-setting
     * stage.
     */
    protected UnifyBillEnum getUnifyBillEnum() {
        return unifyBillEnum;
    }

    /**
     * Returns the live list, not a copy; inside checkBaseSet it is the narrowed list made by
     * ignoreTPLoseEfficacy, so subclass checks running in that stage see only bills still in
     * effect.
     */
    protected List<DynamicObject> getDyList() {
        return dyList;
    }

    /**
     * Private so that only the ignoreTPLoseEfficacy and recoverDyList pair can swap the list
     * during a run.
     */
    private void setDyList(List<DynamicObject> dys) {
        this.dyList = dys;
    }

    /**
     * Returns the attribute object given to or built by the constructor; it is the same instance
     * the operator context was initialised with when the constructor built the context.
     */
    protected UnifyBillApplyAttr getBillApplyAttr() {
        return billApplyAttr;
    }


    /**
     * Supplies the date-range service to subclasses; nothing in this class calls it.
     */
    public abstract IDateRangeService getDateRangeService();

    /**
     * Supplies the helper that checkChangeSet uses to load the bills owning the pre-change
     * entries, so it must be bound to the entity whose entryentity.id filter matches those
     * entries.
     */
    public abstract HRBaseServiceHelper getBaseServiceHelper();


    /**
     * 构造方法
     *
     * @param checkEnum         前缀
     * @param dyList            单据动态对象集合
     * @param attFileF7AuthEntity 附加参数
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList, String attFileF7AuthEntity) {
        // The attribute object is built first because startInitContext hands it to initContext;
        // the system code is fixed to the literal wtam here. initContext is abstract and is called
        // during superclass construction, so a subclass override runs before that subclass's own
        // field initializers.
        this.billApplyAttr = new UnifyBillApplyAttr("wtam", attFileF7AuthEntity);
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        this.check = startInitContext(dyList, this.billApplyAttr);
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }


    /**
     * Stores the given operator as it is, without the null test the non-deprecated form has; the
     * attribute object is always created here with the fixed wtam code and the given F7 entity.
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum,
                            List<DynamicObject> dyList, WtcAbstractUnityBillOperator operator, String attFileF7AuthEntity) {
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        this.check = operator;
        this.attFileF7AuthEntity = attFileF7AuthEntity;
        this.billApplyAttr = new UnifyBillApplyAttr("wtam", attFileF7AuthEntity);
    }


    /**
     * 构造方法
     *
     * @param checkEnum 枚举类
     * @param dyList    单据动态对象集合
     * @param operator  上下文
     * @param applyAttr 附加参数
     */
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum,
                            List<DynamicObject> dyList, WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr) {
        // Only constructor not marked deprecated. A null operator makes it call initContext with
        // the given applyAttr; callers that already hold a context pass it in to reuse it.
        // applyAttr is stored as the same reference the caller passed.
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        if (operator == null) {
            operator = startInitContext(dyList, applyAttr);
        }
        this.check = operator;
        this.billApplyAttr = applyAttr;
    }


    /**
     * 构造方法
     *
     * @param checkEnum    枚举类
     * @param dyList       单据动态对象集合
     * @param operator     上下文
     * @param applyAttr    附加参数
     * @param isImport     是否导入
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList,
                            WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr, boolean isImport) {
        // With isImport true the given applyAttr is switched to the IMPORT source before it is
        // stored, which also changes the caller's object and makes getMsg use the per-entry import
        // layout.
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        if (operator == null) {
            operator = startInitContext(dyList, applyAttr);
        }
        this.check = operator;
        if (isImport) {
            applyAttr.setSourceType(BillSourceTypeEnum.IMPORT);
        }
        this.billApplyAttr = applyAttr;
        this.isImport = isImport;
    }


    /**
     * 构造方法
     *
     * @param checkEnum 前缀
     * @param dy        单据动态对象
     * @param attFileF7AuthEntity 附加参数
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, DynamicObject dy, String attFileF7AuthEntity) {
        // Wraps the single bill in an immutable singleton list; steps that narrow dyList build a
        // new list instead of editing it, so the immutable wrapper is never modified.
        this(checkEnum, unifyBillEnum, Collections.singletonList(dy), attFileF7AuthEntity);
    }

    /**
     * 初始化上下文，需要在其他校验开始之前初始化
     *
     * @param dyList    单据动态对象集合
     * @param applyAttr 附加参数
     */
    private WtcAbstractUnityBillOperator startInitContext(List<DynamicObject> dyList, UnifyBillApplyAttr applyAttr) {
        // Single point through which constructors build the context; the context must exist before
        // any check runs because every step queries it.
        return initContext(dyList, applyAttr);
    }

    /**
     * 初始化上下文
     *
     * @param dyList    单据动态对象集合
     * @param billApplyAttr 附加参数
     */
    protected abstract WtcAbstractUnityBillOperator initContext(List<DynamicObject> dyList, UnifyBillApplyAttr billApplyAttr);

    /**
     * 校验单据重复
     *
     * @return
     */
    public abstract BillResponse checkBillRepeat();

    /**
     * 分录自定义设值
     *
     */
    protected abstract void setCustomEntry(DynamicObject entry, BillApplyTimeResult timeResult);


    /**
     * 获取单据校验服务
     *
     * @return {@link BillEntityCheckService}
     */
    protected BillEntityCheckService getBillEntityCheckService(DynamicObject entryPageDyn, UnifyBillEntityCheckContext entityCheckContext) {
        // Default returns null, yet checkApplyTime calls methods on the result for every entry, so
        // a subclass that lets checkApplyTime run must override this two-argument form.
        return null;
    }

    /**
     * 获取单据校验服务
     *
     * @return {@link BillEntityCheckService}
     */
    protected abstract BillEntityCheckService getBillEntityCheckService(Long parentAttFile,
                                                                        DynamicObject entryDy,
                                                                        UnifyBillEnum unifyBillEnum,
                                                                        ApplyBillCheckEnum checkEnum,
                                                                        String attFileF7AuthEntity);

    /**
     * 校验子分录
     *
     * @param billDyn     单据头
     * @param row            单据行
     * @param entityCheckService 分录校验service
     * @return
     */
    protected BillResponse checkSubEntryInfo(DynamicObject billDyn,DynamicObject row, BillEntityCheckService entityCheckService) {
        // Hook run for each entry before the apply-time pre-checks; the default always passes. On
        // failure the caller keeps the first message and re-indexes the infos stored under key 0
        // of the returned map.
        return BillResponse.success();
    }


    /**
     * Converts each bill into the init info used to build operator contexts, keeping bill order so
     * positions line up with dyList; dyList must not be null because its size sizes the result.
     */
    public static List<UnifyBillApplyInitInfo> createUnifyBillApplyInfo(List<DynamicObject> dyList, ApplyBillCheckEnum checkEnum) {
        List<UnifyBillApplyInitInfo> list = new ArrayList<>(dyList.size());
        for (DynamicObject dy : dyList) {
            list.add(transformOne(dy, checkEnum));
        }
        return list;
    }

    /**
     * Packs the bill key, the attendance file id read through the mapped attfile field and the
     * converted entry rows, then attaches the bill object so consumers can read other fields from
     * it.
     */
    private static UnifyBillApplyInitInfo transformOne(DynamicObject dy, ApplyBillCheckEnum checkEnum) {
        Object pkValue = dy.getPkValue();
        long attfile = dy.getLong(checkEnum.getAttfile() + ".id");
        List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList = transformEntryRow(dy.getDynamicObjectCollection("entryentity"), checkEnum);
        UnifyBillApplyInitInfo initInfo = new UnifyBillApplyInitInfo(pkValue, attfile, entryInitInfoList);
        initInfo.setBillDy(dy);
        return initInfo;
    }

    /**
     * Entries whose derived duty-date query start or end is null are left out, but entryIndex is
     * set from the original row position, so lookups keyed by entry index still point at the right
     * row. Example: three rows with the middle one dropped give infos with indices 0 and 2.
     */
    private static List<UnifyBillApplyServiceEntryInitInfo> transformEntryRow(DynamicObjectCollection dynamicObjectCollection, ApplyBillCheckEnum checkEnum) {
        List<UnifyBillApplyServiceEntryInitInfo> list = new ArrayList<>(dynamicObjectCollection.size());
        for (int entryIndex = 0; entryIndex < dynamicObjectCollection.size(); entryIndex++) {
            DynamicObject entry = dynamicObjectCollection.get(entryIndex);
            Object entryId = entry.getPkValue();
            Date startDate = entry.getDate(checkEnum.getStartDate());
            Date endDate = entry.getDate(checkEnum.getEndDate());
            long typeId = entry.getLong(checkEnum.getType() + ".id");
            String startMethod = entry.getString(checkEnum.getStartMethod());
            String endMethod = entry.getString(checkEnum.getEndMethod());
            UnifyBillApplyServiceEntryInitInfo billApplyServiceEntryInitInfo = new UnifyBillApplyServiceEntryInitInfo(entryId, startDate, endDate, typeId);
            if (billApplyServiceEntryInitInfo.getDutyDateQueryEndTime() == null || billApplyServiceEntryInitInfo.getDutyDateQueryStartTime() == null) {
                continue;
            }
            UnifyBillExpandInfo billExpandInfo = new UnifyBillExpandInfo(startMethod, endMethod);
            billApplyServiceEntryInitInfo.setExpandInfo(billExpandInfo);
            billApplyServiceEntryInitInfo.setEntryKey("entryentity");
            billApplyServiceEntryInitInfo.setEntryIndex(entryIndex);
            list.add(billApplyServiceEntryInitInfo);
        }
        return list;
    }

    /**
     * check all checker
     *
     * @return errors info
     */
    public BillResponse checkAll() {
        // Runs the full chain: file plan, time checks, base settings, change checks, duplicate
        // check and optional warnings. Each stage returns at once on failure, so a caller sees
        // only the first failing stage's errors. Non-blocking messages and data are kept only from
        // the base-setting stage and are written onto the final success response.
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        BillResponse billResponse = checkAttfile();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        billResponse = checkStartDateAndEndDate();
        if (LOG.isDebugEnabled()) {
            LOG.debug("checkStartDateAndEndDate:{}", billResponse.isSuccess());
        }
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 基础设置校验时忽略已全部失效的单据，校验后恢复
        List<DynamicObject> dysCopy = ignoreTPLoseEfficacy();
        // dyList is narrowed just before checkBaseSet and restored right after it, before the
        // failure test, so the full list is back in place on both the success and the failure
        // path.
        billResponse = checkBaseSet();
        recoverDyList(dysCopy);
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Base-setting hints are saved now because the later stages overwrite billResponse.
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }

        // Change checks see the full, restored dyList, including bills the base-setting stage
        // ignored.
        billResponse = checkChangeSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 校验单据是否重复
        billResponse = checkBillRepeat();
        // checkBillRepeat is subclass-defined; its response object becomes the one returned on
        // success.
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // Replaces whatever message and data the duplicate check returned with the base-setting
        // hints, so successful messages from checkBillRepeat are not kept.
        billResponse.setMessage(messages);
        billResponse.setData(data);

        // Warnings run only after every blocking stage passed and only when the attribute object
        // asks for them; only the three warning fields are copied, so the success status is left
        // as it was.
        if (billApplyAttr != null && billApplyAttr.isCheckWarning() && billResponse.isSuccess()) {
            BillResponse warnInfo = checkWarnInfo();
            billResponse.setWarningSuccess(warnInfo.isWarningSuccess());
            billResponse.setWarningInfo(warnInfo.getWarningInfo());
            billResponse.setWarnMessage(warnInfo.getWarnMessage());
        }
        return billResponse;
    }

    /**
     * Hook for non-blocking warnings; the default has nothing to warn about, and checkAll copies
     * only its warning flag, warning info and warning message.
     */
    public BillResponse checkWarnInfo() {
        return BillResponse.success();
    }

    /**
     * 刷新
     *
     * @return errors info
     */
    public BillResponse refresh() {
        // Same chain as checkAll up to and including the base-setting stage, but without
        // change-set, duplicate and warning checks.
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        BillResponse billResponse = checkAttfile();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkStartDateAndEndDate();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 基础设置校验时忽略已全部失效的单据，校验后恢复
        List<DynamicObject> dysCopy = ignoreTPLoseEfficacy();
        // Narrowed and restored exactly as in checkAll, so both chains judge the same bills in the
        // base-setting stage.
        billResponse = checkBaseSet();
        recoverDyList(dysCopy);
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }

        billResponse.setMessage(messages);
        billResponse.setData(data);
        return billResponse;
    }

    /**
     * 档案是否设置了方案
     *
     * @return errors info
     */
    public BillResponse havePlan() {
        // Checks per bill that its attendance file has at least one plan through check.getAllPlan.
        // Failures use entry index -1, marking them as bill-level errors that resetEntryIndex
        // leaves untouched. Every bill gets a map entry, empty when it passed, keyed by its
        // position in dyList.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            List<ValidateErrorInfo> validateErrorInfos = WTCCollections.modifiableList(new ValidateErrorInfo[0]);
            long attfile = WTCDynamicObjectUtils.getBaseDataId(dynamicObject, checkEnum.getAttfile());
            List<DynamicObject> allPlan = check.getAllPlan(attfile);
            if (CollectionUtils.isEmpty(allPlan)) {
                String errorMsg = String.format(ResManager.loadKDString("未设置%1$s方案，无法申请%2$s。", "BillCommonCheckerService_0", "wtc-wtbs-business"), unifyBillEnum.getDescriptionStr(), unifyBillEnum.getDescriptionStr());
                msg.add(errorMsg);
                validateErrorInfos.add(new ValidateErrorInfo(-1L, BillValidFailEnum.SCHEME, WTCCollections.modifiableList(errorMsg)));
                success = false;
            }
            validErrorInfoMap.put(dyIndex, validateErrorInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 开始结束时间相关校验
     *
     * @return errors info
     */
    public BillResponse checkStartDateAndEndDate() {
        // Order matters: times must be valid first because later steps read dates without null
        // tests, and checkRoster stores each entry's owndate before checkFrozenScope and later
        // stages read it.
        BillResponse billResponse = checkTimeLegal();    //始时间与结束时间合法检测
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //档案版本的有效期内校验
        billResponse = checkAttfileBoBsed();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //当前登录人拥有该档案的权限校验
        billResponse =checkAttfileHisAuth();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //排班先验校验
        billResponse = checkRoster();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //冻结期间校验
        billResponse = checkFrozenScope();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //是否停止考勤校验
        billResponse = checkNotInSuspend();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Also builds the cross-shift owndate cache that hour-and-minute entries use for the
        // work-experience range.
        billResponse = checkWorkExperience();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //每天是否都有方案校验
        billResponse = checkEverDayHasPlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        return BillResponse.success();
    }

    /**
     * 基础设置校验
     *
     * @return errors info
     */
    public BillResponse checkBaseSet() {
        // Runs the rule, lactation, person, date-range, advance/after, apply-time and must-input
        // steps in that order, stopping at the first failure, so apply times are only computed
        // once every earlier step passed for all bills.
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        //每天是否都有规则校验
        BillResponse billResponse = checkEverDayHasRule();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 哺乳假校验
        billResponse = checkLactation();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //人员信息是否已填校验
        billResponse = checkPersonInfo();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //开始、结束时间是否在类型的日期范围内
        billResponse = checkEverDateRage();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Only checkEverDateRage can return hints on success, the B-level notices about dates
        // outside a type's range, and those are the messages this stage hands back.
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }


        //提前、事后申请校验
        billResponse = checkAdviceAndAfter();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //计算并校验各分录的申请时长
        billResponse = checkApplyTime();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 其他的校验 交由子类实现
        billResponse = checkMustInput();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Returns success with the date-range hints; the data is whatever checkEverDateRage put
        // there, which is an empty string.
        return BillResponse.success(data, messages);
    }

    /**
     * 哺乳假校验，默认通过，交给子类处理
     *
     * @return errors info
     */
    public BillResponse checkLactation() {
        // Hook for lactation-specific checks; the default always passes, leaving the work to
        // subclasses.
        return BillResponse.success();
    }


    /**
     * 档案相关校验
     *
     * @return errors info
     */
    public BillResponse checkAttfile() {
        //档案是否设置了方案
        BillResponse billResponse = havePlan();
        // Wraps havePlan so that the bill-level plan test runs before any per-entry date lookup in
        // checkAll and refresh.
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    /**
     * 校验历史单据是否重复，默认通过
     *
     * @param dyList 单据动态对象集合
     * @return errors info
     */
    public BillResponse checkHisBillRepeat(List<DynamicObject> dyList) {
        // Hook for comparing against stored bills; the default always passes and nothing in this
        // class calls it.
        return BillResponse.success();
    }

    /**
     * 校验重复申请，同一申请人的分录间申请时段不允许重叠
     *
     * @return errors info
     */
    public BillResponse checkStagingBillRepeat() {
        // Groups bills by personid.id so overlaps are only sought among one person's entries,
        // flattening all of that person's entries into one list. The first person with an overlap
        // ends the check; the failing bills are found by matching their id against the keys
        // docheckRepeat stored, and their bill numbers are joined with the Chinese enumeration
        // comma.
        Map<Long, List<DynamicObject>> dyListPersonIdMap = this.dyList.stream().collect(Collectors.groupingBy(dyn -> dyn.getLong("personid.id")));
        for (Map.Entry<Long, List<DynamicObject>> personBill : dyListPersonIdMap.entrySet()) {
            Long personId = personBill.getKey();
            List<DynamicObject> dynamicObjects = personBill.getValue();
            List<DynamicObject> entityCollection = new ArrayList<>(10);
            dynamicObjects.forEach(dynamicObject ->
                    entityCollection.addAll(dynamicObject.getDynamicObjectCollection("entryentity"))
            );
            int count = entityCollection.size();
            BillResponse billResponse = docheckRepeat(entityCollection, personId);
            if (!billResponse.isSuccess()) {
                BillFailInfo failInfo = (BillFailInfo) billResponse.getData();
                List<String> msgList = new ArrayList<>(10);
                Set<String> billNos = this.dyList.stream().filter(element -> failInfo.getErrorInfos().containsKey(element.getLong("id")))
                        .map(dy -> dy.getString("billno")).collect(Collectors.toSet());
                String billNoStr = billNos.stream().collect(Collectors.joining("、"));
                String errorMsg = ResManager.loadKDString("单据%s之间的申请时段存在重叠，请调整后提交。", "BillCommonCheckerService_3", "wtc-wtbs-business", billNoStr);
                //非OpenAPI来源时拼接分录信息
                if (BillSourceTypeEnum.OPENAPI != getBillApplyAttr().getSourceType()) {
                    // Outside OpenAPI calls the message goes through getMsg with the failing
                    // index, which is the position in the sorted person-wide entry list rather
                    // than the entry's row in its own bill.
                    errorMsg = getMsg(count, failInfo.getFailIndex(), errorMsg);
                }
                // 把所有的错误的错误信息都设置好
                Set<Long> billIds = failInfo.getErrorInfos().keySet();
                // Every failed bill gets the same full message, replacing the null placeholder
                // values docheckRepeat stored.
                for (Long billId : billIds) {
                    failInfo.getErrorInfos().put(billId, errorMsg);
                }
                msgList.add(errorMsg);
                return BillResponse.error(failInfo, msgList);
            }

        }
        return BillResponse.success();
    }

    /**
     * 校验重复申请，分录间申请时段不允许重叠
     *
     * @param entityCollection 同一申请人的分录集合
     * @param personId         申请人
     * @return empty 代表校验成功
     */
    protected BillResponse docheckRepeat(List<DynamicObject> entityCollection, long personId) {
        // Sorts the list in place: entries with equal owndate are ordered by start method string,
        // then by start date, others by start date. Each outer step makes a BillFailInfo bound to
        // the shared failure map and the current outer position, and the method returns at the
        // first overlapping pair with both parent bill ids stored as keys.
        entityCollection.sort((entity1, entity2) -> {
            Date startOwn1 = entity1.getDate(checkEnum.getOwndate());
            Date startOwn2 = entity2.getDate(checkEnum.getOwndate());
            if (startOwn1.compareTo(startOwn2) == 0) {
                int byMethod = StringUtils.compare(entity1.getString(checkEnum.getStartMethod()), entity2.getString(checkEnum.getStartMethod()));
                return byMethod != 0 ? byMethod : entity1.getDate(checkEnum.getStartDate()).compareTo(entity2.getDate(checkEnum.getStartDate()));
            }
            return entity1.getDate(checkEnum.getStartDate()).compareTo(entity2.getDate(checkEnum.getStartDate()));
        });
        Map<Long, String> failInfos = new HashMap<>(16);
        for (int xindex = 0; xindex < entityCollection.size() - 1; xindex++) {
            // 提前构造好错误信息，如果有错误会覆盖好具体的错误消息；
            BillFailInfo failInfo = new BillFailInfo(failInfos, xindex);
            DynamicObject entity = entityCollection.get(xindex);
            // The parent of an entry is its bill; failures record parent bill ids, so two
            // overlapping entries of one bill yield a single key.
            DynamicObject bill = (DynamicObject) entity.getParent();
            String startMethod = entity.getString(checkEnum.getStartMethod());
            String endMethod = entity.getString(checkEnum.getEndMethod());
            // Hour-and-minute entries are compared by owndate at both ends because checkRoster
            // stored the shift day there; other methods use the start and end dates, which
            // checkDateStart keeps at day start so same-day values compare equal.
            Date startOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ? entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getStartDate());
            Date endOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ? entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getEndDate());
            for (int yindex = xindex + 1; yindex < entityCollection.size(); yindex++) {
                DynamicObject nextDyn = entityCollection.get(yindex);
                DynamicObject nextBill = (DynamicObject) nextDyn.getParent();
                // 休假提单的哺乳假场景，特殊处理
                if ((checkEnum == ApplyBillCheckEnum.VACATION || checkEnum == ApplyBillCheckEnum.VACATIONFORM) && (LactationCheckService.isLactation(entity) || LactationCheckService.isLactation(nextDyn))) {
                    VaInfoBo bo1 = getVaInfoBo(entity, personId);
                    VaInfoBo bo2 = getVaInfoBo(nextDyn, personId);
                    LactationCheckService lactationCheckService = new LactationCheckService(this::getMiddleDate);
                    if (lactationCheckService.isLactationOverlapping(bo1, bo2)) {
                        failInfos.put(bill.getLong("id"), null);
                        failInfos.put(nextBill.getLong("id"), null);
                        return BillResponse.error(failInfo, null);
                    }
                } else {
                    String nextStartMethod = nextDyn.getString(checkEnum.getStartMethod());
                    //时分方式取归属日期，其他方式取开始时间
                    Date nextStartOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod) ? nextDyn.getDate(checkEnum.getOwndate()) : nextDyn.getDate(checkEnum.getStartDate());
                    // With the list sorted, a next entry that starts on a later date than this one
                    // ends stops the inner loop for this entry.
                    if (endOwnDate.before(nextStartOwnDate)) {
                        break;
                    }
                    // Reaching past this point means the next entry starts on the same date this
                    // one ends.
                    if (endOwnDate.after(nextStartOwnDate)) {
                        failInfos.put(bill.getLong("id"), null);
                        failInfos.put(nextBill.getLong("id"), null);
                        return BillResponse.error(failInfo, null);
                    }
                    // 同一天内，任一为全天即重叠
                    if (StringUtils.equalsAny(WtcTimeRangeBtnTypeEnum.DAY.value, startMethod, nextStartMethod)) {
                        failInfos.put(bill.getLong("id"), null);
                        failInfos.put(nextBill.getLong("id"), null);
                        return BillResponse.error(failInfo, null);
                    }
                    if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, endMethod)) { // 前面是上半天，下一条开始时间只能是下半天
                        // Example: this entry ends with the first half of day 5; a next entry
                        // starting with the second half of day 5 passes, a first-half start fails,
                        // and an hour-and-minute start passes only when it begins at or after that
                        // day's shift midpoint.
                        if (!StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, nextStartMethod)) {
                            if (!StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                                failInfos.put(bill.getLong("id"), null);
                                failInfos.put(nextBill.getLong("id"), null);
                                return BillResponse.error(failInfo, null);
                            }
                            // 下一条是时分的校验逻辑，开始时间不能早于中间点
                            BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                            // When no midpoint can be found, because there is no shift or the
                            // shift is an off day with getOffNonPlan true, the pair is not
                            // flagged.
                            if (middleDateResp.isSuccess()) {
                                Date middleDate = (Date) middleDateResp.getData();
                                if (nextDyn.getDate(checkEnum.getStartDate()).before(middleDate)) {
                                    failInfos.put(bill.getLong("id"), null);
                                    failInfos.put(nextBill.getLong("id"), null);
                                    return BillResponse.error(failInfo, null);
                                }
                            }
                        }
                    } else {
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, endMethod)) { // 前面是下半天
                            // Only a same-day second-half entry followed by an hour-and-minute
                            // entry can escape here; any other entry ending in a second half
                            // overlaps a next entry starting on that date.
                            if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, startMethod) && DateUtils.isSameDay(startOwnDate, endOwnDate) && StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                                // 下半天 -》 时分，时分的结束时间不晚于中间点时不重叠
                                BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                                if (middleDateResp.isSuccess()) {
                                    Date middleDate = (Date) middleDateResp.getData();
                                    if (!nextDyn.getDate(checkEnum.getEndDate()).after(middleDate)) {
                                        continue;
                                    }
                                }
                            }
                            failInfos.put(bill.getLong("id"), null);
                            failInfos.put(nextBill.getLong("id"), null);
                            return BillResponse.error(failInfo, null);
                        }
                        // Remaining pairs end with hour-and-minute and overlap only when this end
                        // is strictly after the next start. Example: 09:00–12:00 then 12:00–14:00
                        // on the same owndate do not overlap.
                        if (entity.getDate(checkEnum.getEndDate()).after(nextDyn.getDate(checkEnum.getStartDate()))) {
                            failInfos.put(bill.getLong("id"), null);
                            failInfos.put(nextBill.getLong("id"), null);
                            return BillResponse.error(failInfo, null);
                        }
                    }
                }
            }
        }
        return BillResponse.success();
    }

    /**
     * Finds the shift midpoint for one person on one owndate from that single day's duty shifts. A
     * midpoint is returned unless there is no shift or the shift is off with getOffNonPlan true.
     * The middle rule's point is applied to the owndate, or to the next day when its reference
     * date is NEXTDAY; failure returns an error with no data.
     */
    private BillResponse getMiddleDate(long personId, Date ownDate) {
        DutyShiftResponse dutyShiftResponse = EvaluationServiceHelper.getDutyShifts(Lists.newArrayList(personId), ownDate, ownDate);
        Shift shift = dutyShiftResponse.getCurrShiftHis(personId, ownDate).orElse(null);
        if (shift != null && (!shift.isOff() || !shift.getOffNonPlan())) {
            ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();
            // The middle rule is read without a null test, so any usable shift must carry one.
            int middlepoint = shiftMiddleRule.getMiddlepoint();
            RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();
            Date refMiddleDate = ownDate;
            if(RefDateType.NEXTDAY == middleRefDate) {
                refMiddleDate = DateUtils.addDays(ownDate, 1);
            }
            // 获取到中间点
            Date middleDate = WTCDateUtils.getDate(refMiddleDate, middlepoint);
            return BillResponse.success(middleDate);
        }
        return BillResponse.error(null, null);
    }


    /**
     * 计算并校验各分录的申请时长
     *
     * @return errors info
     */
    public BillResponse checkApplyTime() {
        // Skips bills flagged isnottrip for the business-trip type or isnotleave for the vacation
        // type; skipped bills get no error-map entry. Each entry gets a fresh entity checker
        // carrying the bill and the onlyCalApplyTime flag. The apply time is always generated and
        // written back through setCustomEntry, even after an earlier failure on the same entry.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        for (int dyIndex = 0; dyIndex < dyList.size(); dyIndex++) {
            DynamicObject dynamicObject = dyList.get(dyIndex);
            //出差单标记未出差时不校验
            if (checkEnum.getApplyBillBaseSetEnum() == ApplyBillBaseSetEnum.BUSTRIP && dynamicObject.getBoolean("isnottrip")) {
                continue;
            }
            //休假单标记未休假时不校验
            if (checkEnum.getApplyBillBaseSetEnum() == ApplyBillBaseSetEnum.VACATION) {
                boolean isNotLeave = dynamicObject.getBoolean("isnotleave");
                if (isNotLeave) {
                    continue;
                }
            }
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                //自定义校验上下文
                UnifyBillEntityCheckContext info = new UnifyBillEntityCheckContext(dynamicObject, entry, index, "entryentity");
                BillEntityCheckService entityCheckService = this.getBillEntityCheckService(entry, info);
                entityCheckService.setBillDy(dynamicObject);
                entityCheckService.setOnlyCalVaApplyTime(onlyCalApplyTime);
                //子分录校验
                BillResponse billResponse = checkSubEntryInfo(dynamicObject,entry, entityCheckService);
                if (!billResponse.isSuccess()) {
                    // Only the first message of a failing step is kept, prefixed with the entry
                    // position; the checker reports its infos under key 0, which are re-indexed to
                    // this entry.
                    List<String> message = billResponse.getMessage();
                    if (!CollectionUtils.isEmpty(message)) {
                        msg.add(getMsg(entryEntity.size(), index, message.get(0)));
                    }
                    Map<Integer, List<ValidateErrorInfo>> validateErrorInfoMap = billResponse.getValidateErrorInfoMap();
                    errInfos.addAll(resetEntryIndex(validateErrorInfoMap.getOrDefault(0, WTCCollections.modifiableEmptyList()), index));
                    success = false;
                }
                //计算之前的校验
                if (BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                    billResponse = entityCheckService.checkBeforeGenerateApplyTime();
                    if (!billResponse.isSuccess()) {
                        List<String> messages = billResponse.getMessage();
                        if (!CollectionUtils.isEmpty(messages)) {
                            msg.add(getMsg(entryEntity.size(), index, messages.get(0)));
                        }
                        Map<Integer, List<ValidateErrorInfo>> validateErrorInfoMap = billResponse.getValidateErrorInfoMap();
                        errInfos.addAll(resetEntryIndex(validateErrorInfoMap.getOrDefault(0, WTCCollections.modifiableEmptyList()), index));
                        success = false;
                    }
                }
                //申请时长计算
                BillApplyTimeResult timeResult = entityCheckService.generateApplyTime();
                //自定义分录设值
                setCustomEntry(entry, timeResult);
                //申请时长计算之后的校验
                if (BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                    BillResponse response = entityCheckService.checkApplyTime(timeResult);
                    if (!response.isSuccess()) {
                        List<String> errorMsgList = response.getMessage();
                        if (errorMsgList != null && !errorMsgList.isEmpty()) {
                            msg.add(getMsg(entryEntity.size(), index, errorMsgList.get(0)));
                        }
                        Map<Integer, List<ValidateErrorInfo>> validateErrorInfoMap = response.getValidateErrorInfoMap();
                        errInfos.addAll(resetEntryIndex(validateErrorInfoMap.getOrDefault(0, WTCCollections.modifiableEmptyList()), index));
                        success = false;
                    }
                }
                index++;
            }
            // Map key is the bill's position in dyList, so bills skipped above leave gaps in the
            // keys.
            validErrorInfoMap.put(dyIndex, errInfos);
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();

    }

    /**
     * 始时间与结束时间合法检测
     *
     * @return errors info
     */
    private BillResponse checkTimeLegal() {
        // Checks each entry and records only the first rule it breaks: null start or end, end
        // before start, an invalid start/end method pair, then day-start alignment. Errors go both
        // into the flat list and into the bill's list keyed by its position in dyList. Later steps
        // read dates without null tests, which is why this runs first.
        int dyIndex = 0;
        boolean success = true;
        List<String> msg = new ArrayList<>(10);
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        for (DynamicObject dynamicObject : dyList) {
            int index = 0;
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                if (startDate == null || endDate == null) {
                    String failMsg = ResManager.loadKDString("开始时间与结束时间不允许为空。", "BillCheckService_1", "wtc-wtbs-business");
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.BILL_MUST, WTCCollections.modifiableList(failMsg)));
                    msg.add(getMsg(entryEntity.size(), index, failMsg));
                    success = false;
                    index++;
                    continue;
                }
                // Equal start and end pass; only an end strictly earlier than the start fails.
                if (endDate.before(startDate)) {
                    String failMsg = ResManager.loadKDString("结束时间需晚于开始时间。", "BillCheckService_2", "wtc-wtbs-business");
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.LARGETZERO, WTCCollections.modifiableList(failMsg)));
                    msg.add(getMsg(entryEntity.size(), index, failMsg));
                    success = false;
                    index++;
                    continue;
                }
                // The method pair is checked before alignment, so an entry with an illegal pair
                // reports only that error.
                String methodCheck = passMethodCheck(entry);
                if (HRStringUtils.isNotEmpty(methodCheck)) {
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.METHOD, WTCCollections.modifiableList(methodCheck)));
                    msg.add(getMsg(entryEntity.size(), index, methodCheck));
                    success = false;
                    index++;
                    continue;
                }
                String dateStart = checkDateStart(entry);
                if (HRStringUtils.isNotEmpty(dateStart)) {
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.METHOD, WTCCollections.modifiableList(dateStart)));
                    msg.add(getMsg(entryEntity.size(), index, dateStart));
                    success = false;
                    index++;
                    continue;
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 全天、半天方式下开始/结束时间需为当天的开始时间点
     *
     * @param entryDy 分录的dy对象
     * @return 错误信息，为空表示通过
     */
    private String checkDateStart(DynamicObject entryDy) {
        // Applies to the day, first-half and second-half methods only: each date must equal
        // WTCDateUtils.getDayStart of itself. Example: a full-day start at 09:00 fails while 00:00
        // passes; hour-and-minute entries are not tested. Missing methods or dates return an empty
        // string, leaving that case to the earlier null test. The bill name in messages follows
        // the operator's bill enum.
        UnifyBillEnum unifyBillEnum = check.getUnifyBillEnum();
        Set<String> dayStartMethod = Sets.newHashSet(WtcTimeRangeBtnTypeEnum.DAY.value, WtcTimeRangeBtnTypeEnum.HALF_UP.value, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value);
        String billName = ResManager.loadKDString("单据", "BillCheckService_4", "wtc-wtbs-business");
        if (unifyBillEnum == UnifyBillEnum.VA) {
            billName = BillTypeEnum.VACATIONBILL.getBillName();
        } else if (unifyBillEnum == UnifyBillEnum.TP) {
            billName = BillTypeEnum.EVECTIONBILL.getBillName();
        }
        String startMethod = entryDy.getString(checkEnum.getStartMethod());
        String endMethod = entryDy.getString(checkEnum.getEndMethod());
        Date startDate = entryDy.getDate(checkEnum.getStartDate());
        Date endDate = entryDy.getDate(checkEnum.getEndDate());
        if (startMethod == null || endMethod == null || startDate == null || endDate == null) {
            return "";
        }
        if (dayStartMethod.contains(startMethod)){
            if (WTCDateUtils.getDayStart(startDate).getTime() != startDate.getTime()){
                String applyMethodName = getMethodNameByCode(startMethod);
                return ResManager.loadKDString("%1$s方式为%2$s时，%3$s开始时间需要为当天的开始时间点。", "BillCheckService_10", "wtc-wtbs-business", billName, applyMethodName, billName);
            }
        }
        if (dayStartMethod.contains(endMethod)){
            if (WTCDateUtils.getDayStart(endDate).getTime() != endDate.getTime()){
                String applyMethodName = getMethodNameByCode(endMethod);
                return ResManager.loadKDString("%1$s方式为%2$s时，%3$s结束时间需要为当天的结束时间点。", "BillCheckService_11", "wtc-wtbs-business", billName, applyMethodName, billName);
            }
        }
        return "";
    }

    /**
     * 校验 全天、上半天、下半天、时分 四个方式的组合过程是否合法
     *
     * @param entry 分录的dy对象
     * @return
     */
    private String passMethodCheck(DynamicObject entry) {
        // Returns an error message or an empty string. Both methods must be
        // WtcTimeRangeBtnTypeEnum values, and the allowed pairs are day to day, first half to
        // either half, second half to either half, and hour-and-minute to hour-and-minute. Missing
        // methods return an empty string. The bill name follows the operator's enum.
        UnifyBillEnum unifyBillEnum = check.getUnifyBillEnum();
        String billName = ResManager.loadKDString("单据", "BillCheckService_4", "wtc-wtbs-business");
        if (unifyBillEnum == UnifyBillEnum.VA) {
            billName = BillTypeEnum.VACATIONBILL.getBillName();
        } else if (unifyBillEnum == UnifyBillEnum.TP) {
            billName = BillTypeEnum.EVECTIONBILL.getBillName();
        }
        String startMethod = entry.getString(checkEnum.getStartMethod());
        String endMethod = entry.getString(checkEnum.getEndMethod());
        if (startMethod == null || endMethod == null) {
            return "";
        }

        // Rebuilt on each call from every enum value; any method string outside the enum fails
        // before the pair rules are applied.
        Set<String> legalMethod = new HashSet<>(16);
        for (WtcTimeRangeBtnTypeEnum applyTimeTypeEnum : WtcTimeRangeBtnTypeEnum.values()) {
            legalMethod.add(applyTimeTypeEnum.value);
        }
        if (!(legalMethod.contains(startMethod) && legalMethod.contains(endMethod))) {
            return ResManager.loadKDString("%1$s方式不合法。", "BillCheckService_9", "wtc-wtbs-business", billName);
        }

        if (WtcTimeRangeBtnTypeEnum.DAY.value.equals(startMethod)) {
            if (!WtcTimeRangeBtnTypeEnum.DAY.value.equals(endMethod)) {
                return ResManager.loadKDString("“%1$s方式（开始）”等于全天时，“%2$s方式（结束）”只可等于全天。", "BillCheckService_3", "wtc-wtbs-business"
                        , billName, billName);
            }
        } else {
            boolean endMethodIsNotHalf = !(WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(endMethod) || WtcTimeRangeBtnTypeEnum.HALF_DOWN.value.equals(endMethod));
            if (WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(startMethod)) {
                if (endMethodIsNotHalf) {
                    return ResManager.loadKDString("“%1$s方式（开始）”等于上半天时，“%2$s方式（结束）”只可等于上半天/下半天。", "BillCheckService_5", "wtc-wtbs-business"
                            , billName, billName);
                }
            } else if (WtcTimeRangeBtnTypeEnum.HALF_DOWN.value.equals(startMethod)) {
                if (WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(endMethod)) {

                    Date start = entry.getDate(this.getCheckEnum().getStartDate());
                    Date end = entry.getDate(this.getCheckEnum().getEndDate());
                    Date startZero = WTCDateUtils.getZeroDate(start);
                    Date endZero = WTCDateUtils.getZeroDate(end);
                    // A second-half start with a first-half end is accepted only when the end's
                    // zero date is later than the start's. Example: second half of Monday to first
                    // half of Tuesday passes, both on Monday fails.
                    if (startZero.getTime() >= endZero.getTime()){
                        return ResManager.loadKDString("“%1$s方式（开始）”等于下半天时，若%2$s不跨天，则“%3$s方式（结束）”只可等于下半天。", "BillCheckService_6", "wtc-wtbs-business",
                                billName, billName, billName);
                    }
                } else if (endMethodIsNotHalf) {
                    return ResManager.loadKDString("“%1$s方式（开始）”等于下半天时，若%2$s跨天，则“%3$s方式（结束）”只可等于上半天/下半天。", "BillCheckService_7", "wtc-wtbs-business",
                            billName, billName, billName);
                }
            } else if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(startMethod)) {
                if (!WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(endMethod)) {
                    return ResManager.loadKDString("“%1$s方式（开始）”等于时分，“%2$s方式（结束）”只可等于时分。", "BillCheckService_8", "wtc-wtbs-business",
                            billName, billName);
                }
            }
        }
        return "";
    }

    /**
     * Turns a method code into its localized display name: the code is parsed as an integer,
     * mapped with getEnumByCode and looked up by the enum's value. Any unparsable or unknown code
     * yields an empty string and a warning log rather than an exception, so building a message
     * never fails here.
     */
    private String getMethodNameByCode(String code) {
        if (HRStringUtils.isEmpty(code)) return "";
        Integer codeInt = null;
        try {
            codeInt = Integer.valueOf(code);
        } catch (Exception exception) {
            LOG.warn("method code error");
        }
        if (codeInt == null) return "";
        WtcTimeRangeBtnTypeEnum enumByCode = WtcTimeRangeBtnTypeEnum.getEnumByCode(codeInt);
        if (enumByCode == null) {
            LOG.warn("method code error,can not get WtcTimeRangeBtnTypeEnum");
            return "";
        }
        Map<String,String> codeAndName = new HashMap<>(16);
        codeAndName.put(WtcTimeRangeBtnTypeEnum.DAY.value, ResManager.loadKDString("全天", "BillCheckService_12", "wtc-wtbs-business"));
        codeAndName.put(WtcTimeRangeBtnTypeEnum.HALF_UP.value, ResManager.loadKDString("上半天", "BillCheckService_14", "wtc-wtbs-business"));
        codeAndName.put(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, ResManager.loadKDString("下半天", "BillCheckService_15", "wtc-wtbs-business"));
        codeAndName.put(WtcTimeRangeBtnTypeEnum.CUSTOM.value, ResManager.loadKDString("时分", "BillCheckService_16", "wtc-wtbs-business"));
        return codeAndName.get(enumByCode.value) == null ? "" : codeAndName.get(enumByCode.value);
    }

    /**
     * 开始时间不得早于档案第一个版本的生效日期
     *
     * @return errors info
     */
    public BillResponse checkAttfileBoBsed() {
        // Rejects entries starting before the startdate of the first record getAttFileAllVersion
        // returns. Bills not needing the init-stage check are skipped; dyIndex still advances, so
        // map keys stay the bills' positions in dyList.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            //无需校验的单据跳过
            if (!BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                dyIndex++;
                continue;
            }
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                List<DynamicObject> attFileVersions = check.getAttFileAllVersion(attfile);
                if (!CollectionUtils.isEmpty(attFileVersions) && !CollectionUtils.isEmpty(attFileVersions)) {
                    Date firstBsed = attFileVersions.get(0).getDate("startdate");
                    if (startDate.compareTo(firstBsed) < 0) {
                        // The message spans the entry start to the earlier of the entry end and
                        // the day before that first date. Example: an entry from the 1st to the
                        // 10th with the first version starting on the 5th reports the 1st to the
                        // 4th.
                        Date dayBeforeFirstBsed = HRDateTimeUtils.addDay(firstBsed, -1L);
                        String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s超出所选档案版本的时间范围，请重新选择。", "BillCommonCheckerService_9", "wtc-wtbs-business"),
                                WTCInteDateUtil.formatDateBySysTzAndUserFmt(startDate),
                                WTCInteDateUtil.formatDateBySysTzAndUserFmt(endDate.before(dayBeforeFirstBsed) ? endDate : dayBeforeFirstBsed));
                        errorMsg = getMsg(entryEntity.size(), index, errorMsg);
                        msg.add(errorMsg);
                        success = false;
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.ATTFILE_BO_BSED, WTCCollections.modifiableList(errorMsg)));
                    }
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;

        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);

        }
        return BillResponse.success();
    }

    /**
     * 冻结期间校验
     *
     * @return errors info
     */
    public BillResponse checkFrozenScope() {
        // For each entry, asks the operator for frozen periods around its dates and fails the
        // entry at the first period that overlaps, reporting that period's bounds. Hour-and-minute
        // entries are compared by owndate alone, which checkRoster must already have set. A null
        // map or null period tuple counts as not frozen.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                Date ownDate = entry.getDate(checkEnum.getOwndate());
                Map<Date, Tuple<Date, Date>> frozenPeriodMap = check.getBillFrozenInfo(attfile, startDate, endDate);
                if (frozenPeriodMap != null) {
                    Collection<Tuple<Date, Date>> values = frozenPeriodMap.values();
                    for (Tuple<Date, Date> item : values) {
                        if (item == null) {
                            continue;
                        }
                        Date startOwn = startDate;
                        Date endOwn = endDate;
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entry.getString(checkEnum.getStartMethod()))) {
                            startOwn = ownDate;
                            endOwn = ownDate;
                        }
                        // Overlap uses inclusive bounds, so a frozen period ending on the 5th and
                        // an entry starting on the 5th overlap.
                        if (isOverlapping(item.item1, item.item2, startOwn, endOwn)) {
                            String sFormat = WTCInteDateUtil.formatDateBySysTzAndUserFmt(item.item1);
                            String eFormat = WTCInteDateUtil.formatDateBySysTzAndUserFmt(item.item2);
                            String failMsg = String.format(ResManager.loadKDString("此提单日期已冻结，在 %1$s至%2$s 内不可申请%3$s单。", "BillCommonCheckerService_10", "wtc-wtbs-business"),
                                    sFormat, eFormat, this.unifyBillEnum.getDescriptionStr());
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                            success = false;
                            errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.FROZEN, WTCCollections.modifiableList(failMsg)));
                            break;
                        }
                    }
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 排班先验校验
     *
     * @return errors info
     */
    public BillResponse checkRoster() {
        // For each entry, asks the operator for owndates and a status. No shift always fails;
        // cross-shift and over-24-hour hour-and-minute entries fail only for bills needing the
        // init-stage check. Otherwise the first owndate is written into the entry, a side effect
        // later steps and the overlap check rely on.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDate = check.getDutyDate(attfile, startDate, endDate);
                List<Date> dateList = dutyDate.item1;
                ApplyBillDutyDateErrorEnum errorEnum = dutyDate.item2;
                if (ApplyBillDutyDateErrorEnum.NOSHIFT == errorEnum) {
                    String failMsg = ResManager.loadKDString("申请时间不在班次有效范围内。", "BillCommonCheckHelper_40", "wtc-wtbs-business");
                    failMsg = getMsg(entryEntity.size(), index, failMsg);
                    msg.add(failMsg);
                    success = false;
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.INSHIFT, WTCCollections.modifiableList(failMsg)));
                } else if (ApplyBillDutyDateErrorEnum.CROSSSHIFT == errorEnum) {
                    if (BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                        String failMsg = ResManager.loadKDString("按时分申请不允许跨班次提%s单。", "BillCommonCheckerService_12", "wtc-wtbs-business", this.unifyBillEnum.getDescriptionStr());
                        failMsg = getMsg(entryEntity.size(), index, failMsg);
                        msg.add(failMsg);
                        success = false;
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.CROSSSHIFT, WTCCollections.modifiableList(failMsg)));
                    }
                } else if (ApplyBillDutyDateErrorEnum.OVER_24 == errorEnum) {
                    if (BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                        String failMsg = ResManager.loadKDString("按“时分”申请时，时长应小于或等于24小时。", "BillCheckService_0", "wtc-wtbs-business");
                        failMsg = getMsg(entryEntity.size(), index, failMsg);
                        msg.add(failMsg);
                        success = false;
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.OVER24INONEBILL, WTCCollections.modifiableList(failMsg)));
                    }
                } else {
                    // The first owndate becomes the entry's owndate; dateList must be non-empty
                    // whenever no error status comes back.
                    Date ownDate = dateList.get(0);
                    entry.set(checkEnum.getOwndate(), ownDate);
                    // Sorts the shift-map keys and looks only at the first and last dates; a null
                    // shift on either fails the entry with a one-day or a range message.
                    Map<Date, Shift> shiftMap = check.getShift(attfile, startDate, endDate);
                    List<Date> sortedDates = shiftMap.entrySet().stream().map(dateShiftEntry -> dateShiftEntry.getKey()).sorted().collect(Collectors.toList());
                    Date startOwnDate = sortedDates.get(0);
                    Date endOwnDate = sortedDates.get(sortedDates.size() - 1);
                    if (Objects.isNull(shiftMap.get(startOwnDate)) || Objects.isNull(shiftMap.get(endOwnDate))) {
                        String failMsg;
                        if (Objects.isNull(shiftMap.get(startOwnDate)) && Objects.isNull(shiftMap.get(endOwnDate))) {
                            // A single date is shown when start and end fall on one calendar day;
                            // otherwise the first and last sorted keys form the range.
                            if (DateUtils.isSameDay(startDate, endDate)) {
                                failMsg = ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(startOwnDate));
                            } else {
                                failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置排班，无法申请。", "BillCommonCheckerService_13", "wtc-wtbs-business"),
                                        WTCInteDateUtil.formatDateBySysTzAndUserFmt(startOwnDate), WTCInteDateUtil.formatDateBySysTzAndUserFmt(endOwnDate));
                            }
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                        } else if (Objects.isNull(shiftMap.get(startOwnDate))) {
                            failMsg = ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(startOwnDate));
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                        } else {
                            failMsg = ResManager.loadKDString("%s未设置排班，无法申请。", "BillCommonCheckerService_11", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(endOwnDate));
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);

                        }
                        success = false;
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.EACHDATESHIFT, WTCCollections.modifiableList(failMsg)));
                    }
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }


    /**
     * 冻结区间和申请时间区间是否有重叠
     *
     * @param aBegin 冻结区间开始
     * @param aEnd   冻结区间结束
     * @param bBegin 申请区间开始
     * @param bEnd   申请区间结束
     * @return boolean
     */
    private static boolean isOverlapping(Date aBegin, Date aEnd, Date bBegin, Date bEnd) {
        // Null bounds count as no overlap. Intervals are closed and overlap unless one starts
        // after the other ends. Example: frozen 1st–5th and applied 5th–7th overlap; frozen
        // 1st–4th and applied 5th–7th do not.
        if (aBegin == null || aEnd == null || bBegin == null || bEnd == null) {
            return false;
        }
        return !(aBegin.after(bEnd) || aEnd.before(bBegin));
    }

    /**
     * 是否停止考勤
     *
     * @return errors info
     */
    public BillResponse checkNotInSuspend() {
        // Skips bills not needing the init-stage check. The operator returns a flag per date; any
        // false date fails the entry, and the message uses the first and last false dates in the
        // map's iteration order, with a single-date form when they match.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            //无需校验的单据跳过
            if (!BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                dyIndex++;
                continue;
            }
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                Map<Date, Boolean> dateBooleanMap = check.verifyNotInSuspend(attfile, startDate, endDate);
                if (dateBooleanMap.containsValue(false)) {
                    List<Date> suspendDays = getSuspendDays(dateBooleanMap);
                    Date startSuspendDay = suspendDays.get(0);
                    Date endSuspendDay = suspendDays.get(suspendDays.size() - 1);
                    String failMsg;
                    if (startSuspendDay.compareTo(endSuspendDay) == 0) {
                        failMsg = ResManager.loadKDString("%s已停止考勤，无法申请。", "BillCommonCheckerService_14", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(endSuspendDay));
                    } else {
                        failMsg = String.format(ResManager.loadKDString("%1$s至%2$s已停止考勤，无法申请。", "BillCommonCheckerService_15", "wtc-wtbs-business"), WTCInteDateUtil.formatDateBySysTzAndUserFmt(startSuspendDay), WTCInteDateUtil.formatDateBySysTzAndUserFmt(endSuspendDay));
                    }
                    failMsg = getMsg(entryEntity.size(), index, failMsg);
                    msg.add(failMsg);
                    success = false;
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.SUSPEND, WTCCollections.modifiableList(failMsg)));
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 校验申请日期范围内的任职经历
     *
     * @return errors info
     */
    public BillResponse checkWorkExperience() {
        // Builds the cross-shift cache first so hour-and-minute entries can add their cached
        // owndates. Bills with both change and lose-efficacy flags set are skipped. Each entry's
        // owndates, plus any cached dates, bound the range passed to
        // BillAttFileService.missWorkExperience with all file versions, and any gap fails the
        // entry.
        List<String> msg = new ArrayList<>(10);
        initCustomCrossShift();
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfileBo = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            if (checkBillAllEfficacy(dynamicObject)) {
                dyIndex++;
                continue;
            }
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDate = getCheck().getDutyDate(attfileBo, startDate, endDate);
                // Entries for which no owndates come back are passed over, not failed.
                if (dutyDate == null || WTCCollections.isEmpty(dutyDate.item1)) {
                    index++;
                    continue;
                }
                // 分录的归属日期
                Set<LocalDate> allDate = new HashSet<>(16);
                for (Date date : dutyDate.item1) {
                    if (date == null) {
                        continue;
                    }
                    allDate.add(WTCDateUtils.toLocalDate(date));
                }
                // 加上跨天的校验逻辑
                if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entry.getString(checkEnum.getStartMethod()))) {
                    handleCustomCrossShift(attfileBo, WTCDynamicObjectUtils.getBaseDataId(entry, checkEnum.getType()), startDate, endDate, allDate);
                }
                if (WTCCollections.isEmpty(allDate)) {
                    index++;
                    continue;
                }
                Set<LocalDate> notNullDate = allDate.stream().filter(Objects::nonNull).collect(Collectors.toSet());
                Date[] dateList = notNullDate.stream().map(WTCDateUtils::toDate).collect(Collectors.toList()).toArray(new Date[0]);
                List<Tuples.Tuple2<LocalDate, LocalDate>> missWorkExperience = BillAttFileService.getInstance().missWorkExperience(WTCDateUtils.toLocalDate(WTCDateUtils.getMinDate(dateList)),
                        WTCDateUtils.toLocalDate(WTCDateUtils.getMaxDate(dateList)), getCheck().getAttFileAllVersion(attfileBo));
                if (WTCCollections.isNotEmpty(missWorkExperience)) {
                    success = false;
                    String finalTip = ResManager.loadKDString("{0}的考勤档案对应的核心人力的任职经历已删除，考勤档案关联的岗位信息不准确，请调整考勤档案的岗位信息。",
                            "BillEntityCheckService_1", "wtc-wtbs-business",
                            new Object[0]);
                    // The localized template uses a MessageFormat {0} placeholder, filled with the
                    // gap periods formatted by BillCommonService before the entry prefix is added.
                    finalTip = getMsg(entryEntity.size(), index, MessageFormat.format(finalTip, BillCommonService.getInstance().handleTimePariInfo(missWorkExperience)));
                    msg.add(finalTip);
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.WORK_EXPERINCE, WTCCollections.modifiableList(finalTip)));
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * Adds cached owndates for one hour-and-minute entry to allDate. The key must come from the
     * same file, type and times used in initCustomCrossShift, or nothing is found. The cache is
     * built on demand if not done yet; a missing key leaves allDate unchanged.
     */
    private void handleCustomCrossShift(long attFileBoId, long typeId, Date startDate, Date endDate, Set<LocalDate> allDate) {
        if (startDate == null || endDate == null) {
            return;
        }
        String sign = getSignByAttFileAndTime(attFileBoId, typeId, startDate, endDate);
        if (contextCustomOver24Date == null) {
            initCustomCrossShift();
        }
        if (contextCustomOver24Date == null) {
            return;
        }
        Set<LocalDate> localDates = contextCustomOver24Date.get(sign);
        if (WTCCollections.isEmpty(localDates)) {
            return;
        }
        allDate.addAll(localDates);
    }

    // 初始化结果集的缓存数据
    private void initCustomCrossShift() {
        // Builds the cache once: a non-null map, even an empty one, means done, so a switched-off
        // parameter leaves an empty map and no rebuild. Only hour-and-minute entries with both
        // dates whose span is over 24 hours or crosses shifts are collected, each adding two
        // requests, at its start and end instants.
        if (contextCustomOver24Date != null) {
            // 已经初始化了
            return;
        }
        contextCustomOver24Date = new HashMap<>(16);
        BillOptionalDutyDateService dutyDateService = new BillOptionalDutyDateService();
        // Cross-shift owndates are gathered only when the app parameter allowCrossShiftAnd24h is
        // the string true; any other value leaves the cache empty.
        String dutyDateKey = dutyDateService.getAppCustomParameter("allowCrossShiftAnd24h");
        if (LOG.isDebugEnabled()) {
            LOG.debug("BillCheckService_initCustomCrossShift,dutyDateKey = {}", dutyDateKey);
        }
        if (!HRStringUtils.equals("true", dutyDateKey)) {
            return;
        }
        // 每条分录以开始、结束时间各生成一个请求，交给BillOptionalDutyDateService批量获取归属日期
        Map<String, List<BillOptionDutyDateReq>> attFileAndIndexReqs = new HashMap<>(16);
        UnifyBillEnum unifyBillEnum = this.check.getUnifyBillEnum();
        for (DynamicObject dynamicObject : this.dyList) {
            long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(dynamicObject, "attfile");
            DynamicObjectCollection entryColl = dynamicObject.getDynamicObjectCollection("entryentity");
            if (WTCCollections.isEmpty(entryColl)) {
                continue;
            }
            for (DynamicObject entryDy : entryColl) {
                if (!StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, entryDy.getString(checkEnum.getStartMethod()))
                        || entryDy.getDate(checkEnum.getStartDate()) == null || entryDy.getDate(checkEnum.getEndDate()) == null) {
                    continue;
                }
                long typeId = WTCDynamicObjectUtils.getBaseDataId(entryDy, checkEnum.getType());
                Date startDate = new Date(entryDy.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entryDy.getDate(checkEnum.getEndDate()).getTime());
                List<Tuple<DutyShift, Shift>> dutyShiftsRange = getCheck().getDutyShiftsRange(attFileBoId, startDate, endDate);
                // 只处理超24小时或跨班次的分录
                if (!dutyDateService.over24OrCrossShift(startDate, endDate, dutyShiftsRange)) {
                    continue;
                }
                List<BillOptionDutyDateReq> entryReqs = new ArrayList<>(10);
                BillOptionDutyDateReq reqStart = new BillOptionDutyDateReq();
                reqStart.setBillType(unifyBillEnum);
                reqStart.setAttFileBoId(attFileBoId);
                reqStart.setShiftInfo(dutyShiftsRange);
                reqStart.setStartTime(startDate);
                reqStart.setEndTime(startDate);
                entryReqs.add(reqStart);
                BillOptionDutyDateReq reqEnd = new BillOptionDutyDateReq();
                reqEnd.setBillType(unifyBillEnum);
                reqEnd.setAttFileBoId(attFileBoId);
                reqEnd.setShiftInfo(dutyShiftsRange);
                reqEnd.setStartTime(endDate);
                reqEnd.setEndTime(endDate);
                entryReqs.add(reqEnd);
                // Entries producing the same key share one slot, the later entry's requests
                // replacing the earlier ones.
                attFileAndIndexReqs.put(getSignByAttFileAndTime(attFileBoId, typeId, startDate, endDate), entryReqs);
            }
        }
        if (WTCCollections.isEmpty(attFileAndIndexReqs)) {
            return;
        }
        // All requests are flattened into one list so the duty-date service is called once for the
        // whole bill set.
        List<BillOptionDutyDateReq> billOptionDutyDateReqs = Lists.newArrayList();
        if (WTCCollections.isNotEmpty(attFileAndIndexReqs.values())) {
            List<List<BillOptionDutyDateReq>> reqGroups = new ArrayList<>(attFileAndIndexReqs.values());
            if (WTCCollections.isNotEmpty(reqGroups)) {
                for (List<BillOptionDutyDateReq> reqs : reqGroups) {
                    billOptionDutyDateReqs.addAll(reqs);
                }
            }
        }
        // Responses are matched to requests by position, so the service must return one response
        // per request in request order; the mapping is then keyed by the request object itself.
        List<BillOptionDutyDateResp> dutyDate = dutyDateService.getDutyDate(billOptionDutyDateReqs);
        Map<BillOptionDutyDateReq, BillOptionDutyDateResp> mapping = Maps.newHashMapWithExpectedSize(billOptionDutyDateReqs.size());
        for (int index = 0; index < billOptionDutyDateReqs.size(); index++) {
            mapping.put(billOptionDutyDateReqs.get(index), dutyDate.get(index));
        }
        Map<String, Set<LocalDate>> result = new HashMap<>(16);
        for (Map.Entry<String, List<BillOptionDutyDateReq>> signAndReq : attFileAndIndexReqs.entrySet()) {
            String sign = signAndReq.getKey();
            Set<LocalDate> dates = new HashSet<>(10);
            List<BillOptionDutyDateReq> reqList = signAndReq.getValue();
            if (WTCCollections.isNotEmpty(reqList)) {
                for (BillOptionDutyDateReq req : reqList) {
                    BillOptionDutyDateResp billOptionDutyDateResp = mapping.get(req);
                    if (billOptionDutyDateResp == null || billOptionDutyDateResp.getDutyDate() == null) {
                        // With no response or no duty date, the calendar date of the request's own
                        // time stands in.
                        dates.add(WTCDateUtils.toLocalDate(req.getStartTime()));
                    } else {
                        dates.add(WTCDateUtils.toLocalDate(billOptionDutyDateResp.getDutyDate()));
                    }
                }
            }
            // 补全最小到最大日期之间的所有日期
            Date[] dateArray = dates.stream().filter(Objects::nonNull).map(WTCDateUtils::toDate).collect(Collectors.toList()).toArray(new Date[0]);
            // Example: a start owndate on the 3rd and an end owndate on the 5th give the set {3rd,
            // 4th, 5th}.
            List<Date> dateRange = WTCDateUtils.getDateRange(WTCDateUtils.getMinDate(dateArray), WTCDateUtils.getMaxDate(dateArray));
            if (WTCCollections.isNotEmpty(dateRange)) {
                dates.addAll(dateRange.stream().filter(Objects::nonNull).map(WTCDateUtils::toLocalDate).collect(Collectors.toSet()));
            }
            result.put(sign, dates);
        }
        // Assigned only after the whole map is built, so a failure part-way leaves the field as
        // the empty map set at the start.
        contextCustomOver24Date = result;
    }

    /**
     * Key linking an entry's requests to its cached dates; null times fall back to
     * WTCDateUtils.getMinEndDate so callers still get a key. The build and lookup paths pass the
     * same arguments; the parts are joined with separators, so two entries get the same key only
     * when file, times and type are all equal.
     */
    private String getSignByAttFileAndTime(long attFileBoId, long type, Date startTime, Date endTime) {
        startTime = startTime == null ? WTCDateUtils.getMinEndDate() : startTime;
        endTime = endTime == null ? WTCDateUtils.getMinEndDate() : endTime;
        return attFileBoId + "_" + startTime.getTime() + "_" + endTime.getTime() + "_" + type;
    }

    /**
     * 分录日期范围内每天是否都有方案
     *
     * @return errors info
     */
    public BillResponse checkEverDayHasPlan() {
        // Fails any entry whose range contains a day without a plan, reported as a null value in
        // the operator's map. The message shows one date, or the first to last plan-less dates in
        // iteration order.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                entry.getLong(checkEnum.getType() + ".id");
                Map<Date, DynamicObject> planDy = check.getPlanDy(attfile, startDate, endDate);
                if (planDy.containsValue(null)) {
                    List<Date> nonPlanDays = getNonRuleDays(planDy);
                    Date startNonPlanDay = nonPlanDays.get(0);
                    Date endNonPlanDay = nonPlanDays.get(nonPlanDays.size() - 1);
                    String failMsg;
                    if (startNonPlanDay.compareTo(endNonPlanDay) == 0) {
                        failMsg = ResManager.loadKDString("{0}未设置{1}方案，无法申请{2}。", "BillCommonCheckerService_16", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(startNonPlanDay), this.unifyBillEnum.getDescriptionStr(), this.unifyBillEnum.getDescriptionStr());
                    } else {
                        failMsg = ResManager.loadKDString("{0}至{1}未设置{2}方案，无法申请{3}。", "BillCommonCheckerService_17", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(startNonPlanDay), WTCInteDateUtil.formatDateBySysTzAndUserFmt(endNonPlanDay), this.unifyBillEnum.getDescriptionStr(), this.unifyBillEnum.getDescriptionStr());
                    }
                    failMsg = getMsg(entryEntity.size(), index, failMsg);
                    msg.add(failMsg);
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.SCHEME, WTCCollections.modifiableList(failMsg)));
                    success = false;
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 分录日期范围内每天是否都有规则
     */
    public BillResponse checkEverDayHasRule() {
        // Like the plan check, but per entry type. Batch sources hand the rule map to
        // BatchBillCheckService, which returns a message, and nothing is added to the bill's error
        // list here; other sources fail on any day mapped to null with a one-day or a range
        // message.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                Map<Date, DynamicObject> ruleDy = check.getRuleCalDy(attfile, startDate, endDate, type);
                BillSourceTypeEnum sourceType = getBillApplyAttr().getSourceType();
                if (BillSourceTypeEnum.BATCH == sourceType) {
                    BatchBillCheckParam batchBillCheckParam = new BatchBillCheckParam(
                            attfile, check, checkEnum, unifyBillEnum);
                    String failMsg = BatchBillCheckService.getInstance().checkEverDayHasRule(
                            batchBillCheckParam, ruleDy, entry);
                    // 处理提示显示
                    if (HRStringUtils.isNotEmpty(failMsg)) {
                        msg.add(this.getMsg(entryEntity.size(), index, failMsg));
                        success = false;
                    }
                } else {
                    if (ruleDy.containsValue(null)) {
                        List<Date> nonRuleDayList = getNonRuleDays(ruleDy);
                        Date startNonRuleDay = nonRuleDayList.get(0);
                        Date endNonRuleDay = nonRuleDayList.get(nonRuleDayList.size() - 1);
                        String failMsg;
                        if (startNonRuleDay.compareTo(endNonRuleDay) == 0) {
                            failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s规则，无法申请。", "BillCommonCheckerService_18", "wtc-wtbs-business"), WTCInteDateUtil.formatDateBySysTzAndUserFmt(startNonRuleDay), this.unifyBillEnum.getDescriptionStr());
                        } else {
                            failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s规则，无法申请。", "BillCommonCheckerService_19", "wtc-wtbs-business"), WTCInteDateUtil.formatDateBySysTzAndUserFmt(startNonRuleDay), WTCInteDateUtil.formatDateBySysTzAndUserFmt(endNonRuleDay), this.unifyBillEnum.getDescriptionStr());
                        }
                        failMsg = getMsg(entryEntity.size(), index, failMsg);
                        msg.add(failMsg);
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.RULE, WTCCollections.modifiableList(failMsg)));
                        success = false;
                    }
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 开始、结束时间是否在类型的日期范围内
     *
     * @return errors info
     */
    public BillResponse checkEverDateRage() {
        // For bills needing the init-stage check, finds each entry's base-setting rows and the
        // precomputed date-range results, then applies the start and end audit levels: A blocks, B
        // adds a hint unless the source is batch, C and anything else skip. Hints returned on
        // success reach checkAll through checkBaseSet.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        BillSourceTypeEnum sourceType = getBillApplyAttr().getSourceType();
        boolean isBatch = BillSourceTypeEnum.BATCH == sourceType;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            //无需校验的单据跳过
            if (!BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                dyIndex++;
                continue;
            }
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            long billId = dynamicObject.getLong("id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                // Owndate is read without a null test, so checkRoster must have set it for every
                // entry before this step.
                Date checkOwnDate = new Date(entry.getDate(checkEnum.getOwndate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                String startMethod = entry.getString(checkEnum.getStartMethod());
                String unMatchBaseSetTip = String.format(ResManager.loadKDString("未匹配到基础配置，请检查提交的单据是否存在时段重叠。", "BillCheckService_13", "wtc-wtbs-business"), this.unifyBillEnum.getDescriptionStr(), this.unifyBillEnum.getDescriptionStr());
                // 获取基础设置开始与结束日期的匹配行
                DynamicObject startDy;
                DynamicObject endDy;
                Boolean startIsSatisfyDateRange;
                Boolean endIsSatisfyDateRange;
                // For start methods coded 0, 1 or 2, start and end are judged separately against
                // rows keyed by those exact dates; any other method uses one row and the owndate
                // for both ends.
                if (StringUtils.equalsAny(startMethod, WtcTimeRangeBtnTypeEnum.DAY.value, WtcTimeRangeBtnTypeEnum.HALF_UP.value, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)) {
                    Map<Date, DynamicObject> baseSetMap = null;
                    // A saved bill, with a non-zero id, first tries the row stored for its entry
                    // index and falls back to a lookup by file, dates and type.
                    if (billId != 0 ) {
                        baseSetMap = check.getBaseSetDy(billId, index);
                    }
                    if (baseSetMap == null) {
                        baseSetMap = check.getBaseSetDy(attfile, startDate, endDate, type);
                    }
                    if (WTCCollections.isEmpty(baseSetMap)) {
                        LOG.warn("unmatch baseset .check bill repeat first,startDate = {},endDate = {}", startDate, endDate);
                        success = false;
                        // index++ is passed so the error carries the current index while the
                        // counter still advances before continue.
                        addEntityErrorInfo(entryEntity.size(), index++, msg, errInfos, BillValidFailEnum.RULE, unMatchBaseSetTip);
                        continue;
                    }
                    startDy = baseSetMap.get(startDate);
                    endDy = baseSetMap.get(endDate);
                    startIsSatisfyDateRange = isSatisfyDateRange(check, startDate, dynamicObject, index);
                    endIsSatisfyDateRange = isSatisfyDateRange(check, endDate, dynamicObject, index);
                } else {
                    Map<Date, DynamicObject> baseSetMap = null;
                    if (billId != 0 ) {
                        baseSetMap = check.getBaseSetDy(billId, index);
                    }
                    if (baseSetMap == null) {
                        baseSetMap = check.getBaseSetDy(attfile, startDate, endDate, type);
                    }
                    if (WTCCollections.isEmpty(baseSetMap)) {
                        LOG.warn("unmatch baseset .check bill repeat first,startDate = {},endDate = {}", startDate, endDate);
                        success = false;
                        addEntityErrorInfo(entryEntity.size(), index++, msg, errInfos, BillValidFailEnum.RULE, unMatchBaseSetTip);
                        continue;
                    }
                    // The first row in the map's iteration order supplies both the start and the
                    // end audit level.
                    startDy = baseSetMap.entrySet().iterator().next().getValue();
                    endDy = startDy;
                    startIsSatisfyDateRange = isSatisfyDateRange(check, checkOwnDate, dynamicObject, index);
                    endIsSatisfyDateRange = startIsSatisfyDateRange;
                }
                // 获取基础设置中开始、结束时间的审核方式
                String auditbegindate = startDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditbegindate());
                String auditenddate = endDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditenddate());
                // 开始时间是否在有效范围
                switch (auditbegindate) {
                    case "A":
                        // 不在范围内则校验失败
                        if (BooleanUtils.isNotTrue(startIsSatisfyDateRange)) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("开始时间不在该%1$s类型的日期范围内，无法申请%2$s。", "BillCommonCheckerService_20", "wtc-wtbs-business"), this.unifyBillEnum.getDescriptionStr(), this.unifyBillEnum.getDescriptionStr());
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                            errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.START_DATERANGE, WTCCollections.modifiableList(failMsg)));
                        }
                        break;
                    case "B":
                        // 不在范围内仅提示，批量来源不提示
                        if (BooleanUtils.isNotTrue(startIsSatisfyDateRange) && !isBatch) {
                            String failMsg = ResManager.loadKDString("开始时间不在该%s类型的日期范围中。", "BillCommonCheckerService_21", "wtc-wtbs-business", this.unifyBillEnum.getDescriptionStr());
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                        }
                        break;
                    case "C":
                        //跳过该日期范围校验
                    default:
                        break;
                }
                // 结束时间是否在有效范围
                switch (auditenddate) {
                    case "A":
                        // 不在范围内则校验失败
                        if (BooleanUtils.isNotTrue(endIsSatisfyDateRange)) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("结束时间不在该%1$s类型的日期范围中，不可以申请%2$s。", "BillCommonCheckerService_22", "wtc-wtbs-business"), this.unifyBillEnum.getDescriptionStr(), this.unifyBillEnum.getDescriptionStr());
                            failMsg = getMsg(entryEntity.size(), index, failMsg);
                            msg.add(failMsg);
                            errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.END_DATERANGE, WTCCollections.modifiableList(failMsg)));
                        }
                        break;
                    case "B":
                        // 不在范围内仅提示，批量来源不提示
                        if (BooleanUtils.isNotTrue(endIsSatisfyDateRange) && !isBatch) {
                            String failMsg = ResManager.loadKDString("结束时间不在该%s类型的日期范围中。", "BillCommonCheckerService_23", "wtc-wtbs-business", this.unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        break;
                    case "C":
                        //跳过该日期范围校验
                    default:
                        break;
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            // Data is an empty string in both cases, and all hints are kept, including those
            // gathered before a blocking failure.
            return BillResponse.error("", msg, validErrorInfoMap);
        }
        return BillResponse.success("", msg);
    }

    /**
     * Adds the prefixed message to the flat list and to the bill's error list under the given
     * failure kind.
     */
    private void addEntityErrorInfo(int totalSize, int index, List<String> msg, List<ValidateErrorInfo> errInfos, BillValidFailEnum failEnum, String failMsg) {
        failMsg = getMsg(totalSize, index, failMsg);
        msg.add(failMsg);
        errInfos.add(new ValidateErrorInfo(index, failEnum, WTCCollections.modifiableList(failMsg)));
    }

    /**
     * Collects dates whose value is null, in the map's iteration order; callers use the first and
     * last as the message range and call it only after containsValue(null), so the list is never
     * empty.
     */
    private static List<Date> getNonRuleDays(Map<Date, DynamicObject> ruleDyMap) {
        List<Date> list = new ArrayList<>(4);
        Iterator<Map.Entry<Date, DynamicObject>> iterator = ruleDyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, DynamicObject> next = iterator.next();
            if (Objects.isNull(next.getValue())) {
                list.add(next.getKey());
            }
        }
        return list;
    }

    /**
     * Collects dates flagged false in the map's iteration order; callers call it only after
     * containsValue(false), so the list is never empty.
     */
    private static List<Date> getSuspendDays(Map<Date, Boolean> dateBooleanMap) {
        List<Date> list = new ArrayList<>(10);
        Iterator<Map.Entry<Date, Boolean>> iterator = dateBooleanMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, Boolean> next = iterator.next();
            if (!next.getValue()) {
                list.add(next.getKey());
            }
        }
        return list;
    }


    /**
     * True when the version's bsed to bsled period overlaps the entry range, both ends inclusive.
     * Any null date counts as no overlap, so versions lacking either date are never counted.
     * Example: version 1st–15th and entry 15th–20th overlap.
     */
    private boolean overlapsEntryRange(DynamicObject attFileDy, Date entryStartDate, Date entryEndDate) {
        Date bsEd = attFileDy.getDate("bsed");
        Date bslEd = attFileDy.getDate("bsled");
        //主数据必须维护生效失效
        if (null == entryStartDate || null == entryEndDate
                || null == bsEd || null == bslEd) {
            return false;
        }
        if (bsEd.compareTo(entryEndDate) <= 0 && entryStartDate.compareTo(bslEd) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 当前登录用户是否拥有该档案发生的时段的权限
     *
     * @return errors info
     */
    public BillResponse checkAttfileHisAuth() {
        // For each entry, compares the versions overlapping its range with the overlapping
        // versions the current user may access. If counts differ, each inaccessible version is
        // reported with a clipped range. With full access and a batch source, the versions must
        // share one admin org, and match the requested one when it is non-zero.
        if (LOG.isDebugEnabled()) {
            LOG.debug("校验checkAttfileHisAuth开始");
        }
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        String notInAdminOrgErrMsg = BatchBillKDString.notInAdminOrg();
        String notAllowSpanAdminOrgErrMsg = BatchBillKDString.notAllowSpanAdminOrg();
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            // 获取当前用户有权限的档案版本
            List<DynamicObject> attFileHisAuthList = check.getAttFileHisAuth(attfile);
            // 获取所有的档案版本
            List<DynamicObject> attFileAllVersionList = check.getAttFileAllVersion(attfile);
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                List<DynamicObject> rangeVersions = Lists.newArrayListWithExpectedSize(attFileAllVersionList.size());
                //申请时段内的档案版本
                for (DynamicObject attFileDy : attFileAllVersionList) {
                    if (overlapsEntryRange(attFileDy, startDate, endDate)) {
                        rangeVersions.add(attFileDy);
                    }
                }
                //申请时段内有权限的档案版本
                List<DynamicObject> authVersions = Lists.newArrayListWithExpectedSize(attFileHisAuthList.size());
                for (DynamicObject attFileDy : attFileHisAuthList) {
                    if (overlapsEntryRange(attFileDy, startDate, endDate)) {
                        authVersions.add(attFileDy);
                    }
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("authVersions:{}", authVersions.size());
                }

                // Entries overlapping no version at all pass this check.
                if (!CollectionUtils.isEmpty(rangeVersions)) {
                    Set<Long> hisSet = authVersions.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
                    if (hisSet.size() != rangeVersions.size()) {
                        // 没有权限的版本逐一提示
                        for (DynamicObject dy : rangeVersions) {
                            if (!hisSet.contains(dy.getLong("id"))){
                                Date bsed = dy.getDate("bsed");
                                Date bsled = dy.getDate("bsled");
                                // Example: entry 10th–20th and an inaccessible version 15th–31st
                                // report the 15th to the 20th.
                                Date overlapStart = startDate.compareTo(bsed) > 0 ? startDate : bsed;
                                Date overlapEnd = endDate.compareTo(bsled) > 0 ? bsled : endDate;
                                String errorMsg = String.format(ResManager.loadKDString("您没有%1$s至%2$s之间的档案权限，无法申请。", "BillCommonCheckerService_24", "wtc-wtbs-business"),
                                        WTCInteDateUtil.formatDateBySysTzAndUserFmt(overlapStart),
                                        WTCInteDateUtil.formatDateBySysTzAndUserFmt(overlapEnd));
                                errorMsg = getMsg(entryEntity.size(), index, errorMsg);
                                msg.add(errorMsg);
                                success = false;
                                errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.ATTFILE_BO_BSED, WTCCollections.modifiableList(errorMsg)));
                            }
                        }
                    } else if(BillSourceTypeEnum.BATCH == getBillApplyAttr().getSourceType()) {
                        //无需校验的单据跳过
                        if (!BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init)) {
                            index++;
                            continue;
                        }
                        // 收集申请时段内档案版本的行政组织，不允许跨行政组织
                        Set<Long> adminOrgIds = Sets.newHashSetWithExpectedSize(rangeVersions.size());
                        for (DynamicObject attFileVDy : rangeVersions) {
                            adminOrgIds.add(attFileVDy.getLong("adminorg.id"));
                        }
                        String errorMsg = "";
                        Long adminOrgId = billApplyAttr.getAdminOrgId();
                        if (LOG.isDebugEnabled()){
                            LOG.debug("BillCheckService.checkAttfileHisAuth.adminOrgIds:{},vaAdminOrg:{}", JSON.toJSONString(adminOrgIds), adminOrgId);
                        }
                        // 判断档案是否在传入的行政组织下
                        if (adminOrgId != 0L && !adminOrgIds.contains(adminOrgId)){
                            errorMsg = notInAdminOrgErrMsg;
                        } else if (adminOrgIds.size() > 1){
                            errorMsg = notAllowSpanAdminOrgErrMsg;
                        }
                        if (HRStringUtils.isNotEmpty(errorMsg)){
                            msg.add(getMsg(entryEntity.size(), index, errorMsg));
                            success = false;
                        }
                    }
                }
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
            if (LOG.isDebugEnabled()) {
                LOG.debug("billNo:{},校验结果：{}, entryEntity:{}", dynamicObject.getString("billno"), success, entryEntity.size());
            }
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 提前、事后申请校验
     *
     * @return errors info
     */
    public BillResponse checkAdviceAndAfter() {
        // For each entry, takes the advance and after-the-fact info per date and picks the
        // earliest date's info when isUseStartOrEnd is true, otherwise the latest. The after check
        // is always on; the advance check follows the init-stage need, and when off the advance
        // detail is also marked as not needing verification.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        int dyIndex = 0;
        for (DynamicObject dynamicObject : this.dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            boolean checkAdv = BatchBillUnifyService.getInstance().isNeedCheck(dynamicObject, UnifyCallChainEnum.init);
            // 事后校验始终开启
            boolean checkAfter = true;
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                Map<Date, UnifyBillAdvanceAfterInfo> advanceAndAfterInfo = check.getAdvanceAndAfterInfo(attfile, startDate, endDate, type);
                //按上下文取最早或最晚日期对应的信息
                List<Date> dates = advanceAndAfterInfo.keySet().stream().sorted().collect(Collectors.toList());
                UnifyBillAdvanceAfterInfo checkInfo = check.isUseStartOrEnd() ?
                    advanceAndAfterInfo.get(dates.get(0)) : advanceAndAfterInfo.get(dates.get(dates.size() - 1));
                if (checkInfo != null) {
                    checkInfo.setCheckAdvance(checkAdv);
                    checkInfo.setCheckAfter(checkAfter);
                    // 无需校验的单据不校验提前
                    if (!checkAdv) {
                        UnifyAdvanceAndAfterDetail advanceInfo = checkInfo.getAdvanceInfo();
                        if (advanceInfo != null) {
                            advanceInfo.setNeedVerify(false);
                        }
                    }
                }
                // The builder gets both the chosen info and the full per-date map; a failure
                // message is inserted at the front, so the most recently found failure comes
                // first, and success is accumulated so one failing entry fails the step.
                Tuples.Tuple2<Boolean, String> advanceAfterResp = AdvanceAfterValidateUtil.buildAdvanceAfterResp(checkInfo, advanceAndAfterInfo);
                // 校验失败的信息放在最前
                if (!advanceAfterResp.item1) {
                    String message = getMsg(entryEntity.size(), index, advanceAfterResp.item2);
                    msg.add(0, message);
                    errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.ADVANCE_AND_AFTER, WTCCollections.modifiableList(message)));
                }
                success &= advanceAfterResp.item1;
                index++;
            }
            validErrorInfoMap.put(dyIndex, errInfos);
            dyIndex++;
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 需要人员信息是否已填写校验
     *
     * @return errors info
     */
    public BillResponse checkPersonInfo() {
        // Hook for required person fields; the default always passes.
        return BillResponse.success();
    }

    /**
     * 检查变更前单据的修改
     *
     * @return checkChangeSet
     */
    protected BillResponse checkChangeSet() {
        // Validates only bills flagged ischange. Their entries' entryparentid values are loaded in
        // one query through getBaseServiceHelper, and the loaded entries are indexed by primary
        // key. Each change entry whose parent is found is compared with it by an entity checker.
        // Map keys are the bills' positions in dyList.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;

        // 拿到变更单据集合
        List<DynamicObject> changeList = this.dyList.stream()
                .filter(dynamicObject -> dynamicObject.getBoolean("ischange"))
                .collect(Collectors.toList());
        // 没有变更单据直接返回成功
        if (changeList.isEmpty()) {
            return BillResponse.success();
        }

        Set<Long> entryparentids = new HashSet<>();
        // 遍历变更单据找到变更前单据分录id
        for (DynamicObject dynamicObject : changeList) {
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            entryparentids.addAll(entryEntity.stream()
                    .map(object -> object.getLong("entryparentid")).collect(Collectors.toSet()));
        }
        // 根据分录id批量查询数据
        DynamicObject[] dynamicObjects = this.getBaseServiceHelper().loadDynamicObjectArray(new QFilter[]{new QFilter("entryentity.id", "in",
                entryparentids)});

        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        Arrays.stream(dynamicObjects).forEach(dynamicObject -> dynamicObjectCollection.addAll(dynamicObject.getDynamicObjectCollection("entryentity")));

        // The cast to Long requires entry primary keys to be Long values; change entries whose
        // parent was not loaded are passed over.
        Map<Long, DynamicObject> dynamicObjectMap = dynamicObjectCollection.stream().collect(Collectors.toMap(dy -> (Long) dy.getPkValue(), dy -> dy));
        Map<Integer, List<ValidateErrorInfo>> validErrorInfoMap = WTCCollections.modifiableEmptyMap();
        for (int dyIndex = 0; dyIndex < changeList.size(); dyIndex++) {
            DynamicObject dynamicObject = changeList.get(dyIndex);
            // 遍历变更单据分录
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            List<ValidateErrorInfo> errInfos = WTCCollections.modifiableEmptyList();
            for (int index = 0; index < entryEntity.size(); index++) {
                DynamicObject entry = entryEntity.get(index);
                long entryparentid = entry.getLong("entryparentid");
                DynamicObject entryDy = dynamicObjectMap.get(entryparentid);
                if (entryDy != null) {
                    // The checker is built from the parent bill's attendance file and entry, not
                    // the change bill's.
                    DynamicObject parentBill = (DynamicObject) entryDy.getParent();
                    long parentAttFile = parentBill.getLong(checkEnum.getAttfile() + ".id");
                    BillEntityCheckService entryCheckService = this.getBillEntityCheckService(parentAttFile, entryDy,
                            unifyBillEnum, checkEnum, billApplyAttr.getAttFileF7AuthEntity());
                    BillResponse billResponse = entryCheckService.checkChangeSet(entry);
                    if (!billResponse.isSuccess()) {
                        msg.addAll(billResponse.getMessage());
                        success = false;
                        errInfos.add(new ValidateErrorInfo(index, BillValidFailEnum.CHANGESET, billResponse.getMessage()));
                    }
                }
            }
            validErrorInfoMap.put(this.dyList.indexOf(dynamicObject), errInfos);
        }
        if (!success) {
            return BillResponse.error(null, msg, validErrorInfoMap);
        }
        return BillResponse.success();
    }

    /**
     * 提单休假详情对象转化为休假详情预览对象
     *
     * @param subRowObjs 休假详情分录动态对象
     * @return List<VaDetailPreviewVo>
     */
    public static List<VaDetailPreviewVo> transFormDetailList(DynamicObjectCollection subRowObjs) {
        // Groups detail rows by vaentrydate into preview objects in first-seen date order, each
        // holding one item per row. Date, unit and date type are reset from every row in the
        // group, so the last row's values remain, and adjustApplyTime runs after each added item.
        // A null collection gives an empty immutable list.
        if (Objects.isNull(subRowObjs)) {
            return Collections.emptyList();
        }
        List<VaDetailPreviewVo> detailPreviewVos = new ArrayList<>(subRowObjs.size());
        Map<Date, VaDetailPreviewVo> cacheMap = new HashMap<>(16);
        for (DynamicObject rowObj : subRowObjs) {
            Date date = rowObj.getDate("vaentrydate");
            VaDetailPreviewVo vo = cacheMap.get(date);
            if (vo == null) {
                vo = new VaDetailPreviewVo();
                cacheMap.put(date, vo);
                detailPreviewVos.add(vo);
            }
            VaDetailItemPreviewVo itemPreviewVo = new VaDetailItemPreviewVo();
            // The item's date comes from the row's start time, not from the group date.
            itemPreviewVo.setDate(rowObj.getDate("vaentrystarttime"))
                    .setStartTime(rowObj.getDate("vaentrystarttime"))
                    .setEndTime(rowObj.getDate("vaentryendtime"))
                    .setApplyTimeDay(rowObj.getBigDecimal("vaentryapplytimeday"))
                    .setApplyTimeHour(rowObj.getBigDecimal("vaentryapplytimehour"))
                    .setUnit(rowObj.getString("vaentryunit"))
                    .setRowSeq(rowObj.getInt("vaentryseq"));
            vo.getItemVos().add(itemPreviewVo);
            vo.setDate(date);
            vo.setUnit(rowObj.getString("vaentryunit"));
            DynamicObject dateType = rowObj.getDynamicObject("vaentrydatetype");
            if (dateType != null) {
                vo.setDateType(dateType.getLong("id"));
            }
            vo.adjustApplyTime();
        }
        return detailPreviewVos;
    }

    /**
     * Copies the entry's dates, methods, owndate and vacation type into a VaInfoBo for the
     * lactation overlap test, storing the personId argument through setAttFileBoid. Lactation
     * entries also get their special method id, converted detail rows and lactation settings from
     * LactationCheckService.
     */
    private VaInfoBo getVaInfoBo(DynamicObject dy, long personId) {
        VaInfoBo bo = new VaInfoBo();
        bo.setAttFileBoid(personId);
        bo.setStartDate(dy.getDate(checkEnum.getStartDate()));
        bo.setStartMethod(dy.getString(checkEnum.getStartMethod()));
        bo.setEndDate(dy.getDate(checkEnum.getEndDate()));
        bo.setEndMethod(dy.getString(checkEnum.getEndMethod()));
        bo.setOwnDate(dy.getDate(checkEnum.getOwndate()));
        bo.setVacationType(dy.getLong("entryvacationtype.id"));
        bo.setSpecialVaType(dy.getString("specialvatype"));
        if (LactationCheckService.isLactation(bo)) {
            // Lactation entries must have specialvamethod set, since its id is read without a null
            // test.
            bo.setSpecialVaMethod(dy.getDynamicObject("specialvamethod").getLong("id"));
            bo.setDetailList(transFormDetailList(dy.getDynamicObjectCollection("vadetailentry")));
            LactationCheckService.setLactationInfo(bo);
        }
        return bo;
    }

    /**
     * 其他的校验 交由子类实现
     *
     * @return errors info
     */
    public BillResponse checkMustInput() {
        // Hook for further subclass checks; the default always passes.
        return BillResponse.success();
    }

    /**
     * 获取私有变量成员
     *
     * @return String
     */
    public String getAttFileF7AuthEntity() {
        // Only the deprecated constructors and the setter assign this field; checkChangeSet reads
        // the F7 entity from billApplyAttr instead.
        return attFileF7AuthEntity;
    }

    /**
     * 设置私有变量成员
     *
     * @param attFileF7AuthEntity 待设置值
     */
    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        // Changing this does not touch billApplyAttr, which was built when the instance was
        // constructed.
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    /**
     * Import and OpenAPI sources with several entries get one segment per entry: the failing one
     * shows the message, every other one says it failed because of other entries. Example: count 3
     * and curIndex 1 give notice, message, notice. One entry gets the bare message; other sources
     * prefix the entry label curIndex + 1, except batch and SINGLE-style bills.
     */
    public String getMsg(int count, int curIndex, String msg) {
        if (BillSourceTypeEnum.IMPORT == getBillApplyAttr().getSourceType() || BillSourceTypeEnum.OPENAPI == getBillApplyAttr().getSourceType()) {
            if (count <= 1) {
                return msg;
            }
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < count; index++) {
                String s = ResManager.loadKDString("分录{0}", "BustripBillPeriodService_3", "wtc-wtbs-business", index + 1);
                sb.append(s);
                sb.append(WTCSymbolMultiLanguageUtil.getColonSymbol());
                if (index == curIndex) {
                    sb.append(msg);
                } else {
                    s = ResManager.loadKDString("因其他分录导入失败。", "BustripBillPeriodService_4", "wtc-wtbs-business");
                    sb.append(s);
                }
            }
            return sb.toString();
        }
        String s = "";
        boolean isSingleType = false;
        // SINGLE billstyle is read from the first bill in billApplyAttr, not from the bill being
        // checked.
        if (WTCCollections.isNotEmpty(getBillApplyAttr().getBillDys())) {
            DynamicObject firstBillDy = getBillApplyAttr().getBillDys().get(0);
            isSingleType = BillOpenStyleEnum.SINGLE.getCode().equals(firstBillDy.getString("billstyle"));
        }
        if (BillSourceTypeEnum.BATCH != getBillApplyAttr().getSourceType() && !isSingleType){
            s = ResManager.loadKDString("分录{0}", "BustripBillPeriodService_3", "wtc-wtbs-business", curIndex + 1);
            s = s + WTCSymbolMultiLanguageUtil.getColonSymbol();
        }
        return s + msg;
    }

    private Boolean tpBillDateRangeCheck(String condition, DutyShift dutyShift, Shift shift, Date formatDutyDate, DynamicObject baseBill, int checkIndex, DynamicObject attFileV) {
        List<RuleConditionBillDateRangeDto> dateRangeDtos = new ArrayList<>(1);
        RuleConditionBillDateRangeDto dateRangeDto = new RuleConditionBillDateRangeDto();
        dateRangeDto.setCondition(condition);
        dateRangeDto.setAccessDto(ConditionValidateService.getRuleConditionInfo(condition));
        TimeInterval timeInterval = this.getTimeInterval(dutyShift, shift, null, null);
        dateRangeDto.setTimeInterval(timeInterval);
        // 归属日期
        dateRangeDto.setDutyDate(formatDutyDate);
        // 提单动态对象
        dateRangeDto.setBillDy(baseBill);
        // 分录标识
        dateRangeDto.setEntryKey("entryentity");
        dateRangeDto.setIndex(checkIndex);
        String billEntrySeqKey = RuleConditionCommonService.getBillEntrySeqKey(baseBill, "entryentity", checkIndex);
        dateRangeDto.setDimensionKey(billEntrySeqKey);
        dateRangeDto.setBillBusType(UnifyBillEnum.TP.name());
        // 提单对应的档案信息
        dateRangeDto.setAttFileV(attFileV);
        dateRangeDtos.add(dateRangeDto);
        List<RuleConditionRetrieval> ruleConditionRetrievals = RuleConditionBillMatchService.billDateRangeMatch(dateRangeDtos);
        if (WTCCollections.isNotEmpty(ruleConditionRetrievals)) {
            return ruleConditionRetrievals.get(0).isMatchResult();
        } else {
            return Boolean.FALSE;
        }
    }

    private TimeInterval getTimeInterval(DutyShift dutyShift, Shift shift, Date otStartTime, Date otEndTime) {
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
        LocalDateTime localStartDate = otStartTime == null ? null : WTCDateUtils.toLocalDateTime(otStartTime);
        interval.setOtStartDate(WTCDateUtils.toDate(localStartDate));
        LocalDateTime localEndDate = otStartTime == null ? null : WTCDateUtils.toLocalDateTime(otEndTime);
        interval.setOtEndDate(WTCDateUtils.toDate(localEndDate));
        interval.setRosterId(dutyShiftId);
        interval.setShiftSpec(shift);
        List<ShiftDetail> shiftDetailList = Collections.emptyList();
        if (shift != null) {
            shiftDetailList = shift.getShiftDetailList();
        }
        if (!kd.bos.util.CollectionUtils.isEmpty(shiftDetailList)) {
            // 取第一段和最后一段班次明细作为班次的开始与结束时间
            ShiftDetail firstShiftDetail = shiftDetailList.get(0);
            ShiftDetail lastShiftDetail = shiftDetailList.get(shiftDetailList.size() - 1);
            firstShiftDetail.setCheckDate(rosterDate);
            interval.setStartDate(firstShiftDetail.getAbsoluteShiftStartDate());
            interval.setEndDate(lastShiftDetail.getAbsoluteShiftEndDate());
        }
        return interval;
    }

    /**
     * Looks up the match result stored in the operator's info context under a key built from the
     * bill id, the entryentity key, the row index and the checked date; a missing result counts as
     * false, so only dates the context computed can pass.
     */
    protected static boolean isSatisfyDateRange(WtcAbstractUnityBillOperator autoOperator, Date checkDate, DynamicObject billDy, int rowIndex) {
        UnifyBillInfoContext infoContext = autoOperator.getInfoContext();
        String retrievalKey = RuleConditionCommonService.getBillEntrySeqKey(billDy.getLong("id"),
                "entryentity", rowIndex, checkDate);
        // 获取当前校验的单据行的日期范围匹配结果
        Boolean retrievalMatchRes = infoContext.getBillRetrievalResult(retrievalKey);
        return BooleanUtils.isTrue(retrievalMatchRes);
    }

    /**
     * 忽略失效的数据
     *
     * @return List<DynamicObject>
     */
    private List<DynamicObject> ignoreTPLoseEfficacy() {
        // For TP and VA bills only, replaces dyList with a new list without bills whose change and
        // lose-efficacy flags are both set, returning a copy of the full list for recoverDyList.
        // Other kinds get the live list back and nothing is replaced.
        if (UnifyBillEnum.TP != getUnifyBillEnum() && UnifyBillEnum.VA != getUnifyBillEnum()) {
            return getDyList();
        }
        List<DynamicObject> dysCopy = new ArrayList<>(getDyList());
        setDyList(getDyList().stream()
                .filter(e -> !checkBillAllEfficacy(e))
                .collect(Collectors.toList()));
        return dysCopy;
    }

    /**
     * 恢复克隆保存的数据
     * @param dysCopy 克隆保存的数据
     */
    private void recoverDyList(List<DynamicObject> dysCopy) {
        // Paired with ignoreTPLoseEfficacy under the same bill kind; for other kinds it does
        // nothing since the list was never replaced.
        if (UnifyBillEnum.TP != getUnifyBillEnum() && UnifyBillEnum.VA != getUnifyBillEnum()) {
            return;
        }
        setDyList(dysCopy);
    }

    /**
     * 是否整个单据是否已经失效
     *
     * @return true 已经失效 false 未失效
     */
    private boolean checkBillAllEfficacy(DynamicObject billDy) {
        // A bill counts as fully lost only when both fields named by BillQueryEnum for this kind
        // exist, hold Boolean values and are true; missing or non-Boolean fields count as false,
        // and a kind without a BillQueryEnum never counts as lost.
        BillQueryEnum billQueryEnum = BillQueryEnum.getWithUnifyBillEnum(getUnifyBillEnum());
        if (billQueryEnum == null) {
            return false;
        }
        String isChangeFieldName = billQueryEnum.getIsChange();
        String isNotTripFieldName = billQueryEnum.getIsNotTrip();
        boolean isChange = billDy.containsProperty(isChangeFieldName) &&
                billDy.get(isChangeFieldName) instanceof Boolean && billDy.getBoolean(isChangeFieldName);
        boolean isNotTrip = billDy.containsProperty(isNotTripFieldName) &&
                billDy.get(isNotTripFieldName) instanceof Boolean && billDy.getBoolean(isNotTripFieldName);
        return isChange && isNotTrip;
    }

    /**
     * 重置分录序号为当前分录
     * @param errInfos 错误信息
     * @param entryIndex 分录序号
     * @return List<ValidateErrorInfo>
     */
    protected List<ValidateErrorInfo> resetEntryIndex(List<ValidateErrorInfo> errInfos, int entryIndex) {
        // Rewrites each info's entry index in place to the caller's entry, except bill-level infos
        // marked -1, which stay bill-wide. Callers pass the infos found under key 0 of an entity
        // checker's map.
        if (WTCCollections.isNotEmpty(errInfos)){
            for (ValidateErrorInfo errInfo : errInfos) {
                if (errInfo.getEntryIndex() != -1L) {
                    errInfo.setEntryIndex(entryIndex);
                }
            }
        }
        return errInfos;
    }

    /**
     * 获取申请时长
     * 主要用于申请时长的计算和校验
     * @return BillResponse
     */
    public BillResponse getApplyTime() {
        //只计算申请时长
        onlyCalApplyTime = true;
        //始时间与结束时间合法检测
        BillResponse response = checkTimeLegal();
        // getApplyTime sets onlyCalApplyTime before any step and never clears it, so later
        // checkApplyTime runs on this instance pass the flag too. Its chain skips file authority,
        // frozen, suspend, work-experience, advance/after and change checks, and runs checkRoster
        // before the plan checks so owndates exist for the date-range step.
        if (!response.isSuccess()) {
            return response;
        }

        //排班先验校验
        response = checkRoster();
        if (!response.isSuccess()) {
            return response;
        }
        //是否设置了方案
        response = havePlan();
        if (!response.isSuccess()) {
            return response;
        }
        //每天是否都有方案
        response = checkEverDayHasPlan();
        if (!response.isSuccess()) {
            return response;
        }

        response = checkEverDayHasRule();
        if (!response.isSuccess()) {
            return response;
        }

        //开始、结束时间是否在类型的日期范围内
        response = checkEverDateRage();
        if (!response.isSuccess()) {
            return response;
        }

        //计算并校验各分录的申请时长
        response = checkApplyTime();
        // Returns the apply-time response as it is, so its errors and success pass straight to the
        // caller.
        return response;
    }
}
