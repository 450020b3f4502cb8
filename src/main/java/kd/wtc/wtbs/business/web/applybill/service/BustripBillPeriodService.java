/*
 * Checks that the time ranges of business trip bill entries do not overlap with each other, with
 * leave bills, with trip bills already stored, or with other trip bills in the same batch.
 * checkTpBillRepeat runs first over all the data entities. It builds a date window per person,
 * loads rosters per attendance file, loads leave bills through a remote service and loads historic
 * trip bills through a query. It fills the caller's maps and returns the roster map.
 * checkAllOfRepeat is then called once per bill with those results and returns the first conflict
 * message. Every check expands entries into concrete pieces with buildPeriodTimeEach and compares
 * them with checkRepeat. The message wording depends on the isImport flag and on the isBatch flag
 * that checkAllOfRepeat sets on this instance.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.util.ShiftParseUtil;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.bill.va.SpecialVaTypeEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillEntryEntityVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillEntryEntityVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillSubEntryVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillVo;
import kd.wtc.wtbs.common.model.bill.va.rpc.AttPersonVaBillReq;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.param.WTCProperties;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.DateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;

/**
 * 申请统一入口-各出差相关业务单据-时段互斥校验规则
 */
public class BustripBillPeriodService {

    protected static final Log LOG = LogFactory.getLog(BustripBillPeriodService.class);
    /**
     * Turns roster dates into day keys such as 2024-03-10, so the roster tuple for a day can be
     * found from any time on that day; every tupleMap in this class is keyed this way.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 需要判断的状态
    protected static final Set<String> STATUS_LIST = Sets.newHashSet(new String[]{"C", "B", "D"});
    /**
     * Set only by the constructor; when true, getMsg may use the batch wording and splits the
     * message per row for bills with more than one row.
     */
    private boolean isImport = false;
    /**
     * Instance state written by checkAllOfRepeat: false during the row, leave and history checks
     * and true during the batch check; getMsg reads it to pick the wording.
     */
    private boolean isBatch = false;

    /**
     * Leaves isImport false, so getMsg always returns a single plain message.
     */
    public BustripBillPeriodService() {

    }

    /**
     * Passing true switches getMsg to the import layout described on the isImport field.
     */
    public BustripBillPeriodService(boolean isImport) {
        this.isImport = isImport;
    }

    /**
     * 分批查询时段内的出差历史单据
     *
     * @param attFileReq 人员时段请求
     * @return 结果
     */
    private List<DynamicObject> getHisTpBill(List<AttPersonVaBillReq> attFileReq) {
        // Requests are queried in chunks of 50000 so the person and exclusion IN lists of each
        // query stay bounded; for example, 120000 requests give three queries of 50000, 50000 and
        // 20000, and their results are appended in chunk order.
        List<List<AttPersonVaBillReq>> partition = Lists.partition(attFileReq, 50000);
        List<DynamicObject> resultList = Lists.newArrayListWithExpectedSize(attFileReq.size());
        for (List<AttPersonVaBillReq> list : partition) {
            List<DynamicObject> subList = queryHisBill(list);
            if (subList != null && !subList.isEmpty()) {
                resultList.addAll(subList);
            }
        }
        return resultList;
    }

    /**
     * 查询时段内的出差历史单据
     *
     * @param attFileReq 人员时段请求
     * @return 结果
     */
    private List<DynamicObject> queryHisBill(List<AttPersonVaBillReq> attFileReq) {
        // 排除的主键
        Set<Long> excludeIdSet = new HashSet<>(attFileReq.size());
        // 人员id
        Set<Long> personIdSet = new HashSet<>(attFileReq.size());
        // The bounds span every request in the chunk; a null value is replaced by the next
        // request's value because the null test on the running bound comes first.
        Date minDate = null;
        Date maxDate = null;
        for (AttPersonVaBillReq personReq : attFileReq) {
            Date startDate = personReq.getStartDate();
            if (minDate == null || (startDate != null && startDate.compareTo(minDate) < 0)) {
                minDate = startDate;
            }
            Date endDate = personReq.getEndDate();
            if (maxDate == null || (endDate != null && endDate.compareTo(maxDate) > 0)) {
                maxDate = endDate;
            }
            // Persons and the date window are pooled for the whole chunk, so a person may receive
            // bills that fall in another person's window; getTpMapInfo later groups by person
            // only.
            personIdSet.add(personReq.getAttPersonId());
            // An id of 0 marks a bill that is not saved yet; saved ids are excluded so a bill
            // being re-saved is never compared with its own stored copy.
            if (personReq.getId() != 0L) {
                excludeIdSet.add(personReq.getId());
            }
        }
        // A stored bill is picked when it ends on or after the window start and starts on or
        // before the window end, which is the overlap test for whole ranges.
        QFilter qFilter = new QFilter("personid", "in", personIdSet).and("edate",
                ">=", minDate).and("sdate", "<=", maxDate);
        // First branch: bills that are not change bills, in any of the statuses in STATUS_LIST.
        QFilter status = new QFilter("billstatus", "in", STATUS_LIST);
        status.and("ischange", "=", Boolean.FALSE);
        if (!excludeIdSet.isEmpty()) {
            status.and("id", "not in", excludeIdSet);
        }

        // 变更单据且isnottrip为false
        Set<String> statusSet = Sets.newHashSet(new String[]{"C", "D"});
        QFilter status2 = new QFilter("billstatus", "in", statusSet);
        status2.and("ischange", "=", Boolean.TRUE).and("isnottrip", "=", Boolean.FALSE);
        if (!excludeIdSet.isEmpty()) {
            status2.and("id", "not in", excludeIdSet);
        }
        // The two status branches are ORed; the combined filter and the person/date filter are
        // passed as an array, which applies both together.
        status.or(status2);
        HRBaseServiceHelper billServiceHelper = new HRBaseServiceHelper("wtam_busitripbill");
        // Selects the entry fields that dealWithTpBillHis rebuilds into pieces, plus personid for
        // grouping; creation-time order makes the earliest stored bill the first one compared, and
        // so the one named when several conflict.
        DynamicObject[] result = billServiceHelper.query(
                "id,billno,isnottrip,attfile,personid,entryentity.startdate,entryentity.enddate,entryentity.startmethod,entryentity.endmethod,entryentity.owndate",
                new QFilter[]{status, qFilter}, " createtime asc ");
        // No match gives an empty list rather than null, so getHisTpBill can append results
        // without extra checks.
        if (result == null || result.length == 0) {
            return Lists.newArrayListWithExpectedSize(0);
        }
        return Arrays.asList(result);
    }

    /**
     * 这里计算与休假单比较
     *
     * @param vaBillList  休假单
     * @param tupleMap    班次信息
     * @param tpShiftList 组装的出差班次时分对象
     * @param tpOffList   组装的出差休息日时分对象
     * @return 结果
     */
    private String dealWithVa(List<VaBillVo> vaBillList, Map<String, Tuple<DutyShift, Shift>> tupleMap,
                              List<BillEntryEntityVo> tpShiftList, List<BillEntryEntityVo> tpOffList) {
        // Each leave bill is expanded and compared on its own, so the loop stops at the first
        // conflicting leave bill in list order and returns its message; the result is an empty
        // string when none conflict.
        String errorMsg = "";
        for (VaBillVo vo : vaBillList) {
            // New lists for every leave bill ensure checkRepeat only sees pieces from this one
            // bill, so the message names the right bill.
            List<BillEntryEntityVo> vaShiftList = Lists.newArrayListWithExpectedSize(vaBillList.size());
            List<BillEntryEntityVo> vaOffList = Lists.newArrayListWithExpectedSize(vaBillList.size());
            buildPeriodTimeOfVa(Collections.singletonList(vo), vaShiftList, vaOffList, tupleMap);
            errorMsg = checkRepeat(tpOffList, vaOffList, tpShiftList, vaShiftList);
            if (WTCStringUtils.isNotEmpty(errorMsg)) {
                return errorMsg;
            }
        }
        return errorMsg;
    }

    /**
     * 这里计算与出差历史单比较
     *
     * @param tpHisBillList 出差历史单据
     * @param tupleMap      班次信息
     * @param tpShiftList   组装的出差班次时分对象
     * @param tpOffList     组装的出差休息日时分对象
     * @return 结果
     */
    private String dealWithTpBillHis(List<DynamicObject> tpHisBillList, Map<String, Tuple<DutyShift, Shift>> tupleMap,
                                     List<BillEntryEntityVo> tpShiftList, List<BillEntryEntityVo> tpOffList) {
        // Works like dealWithVa but over stored trip bills, returning the first conflict in query
        // order or an empty string.
        String errorMsg = "";
        for (DynamicObject dy : tpHisBillList) {
            // The lists are rebuilt for each stored bill so each comparison and its message
            // concern exactly one stored bill.
            List<BillEntryEntityVo> tpShiftHisList = Lists.newArrayListWithExpectedSize(tpHisBillList.size());
            List<BillEntryEntityVo> tpOffHisList = Lists.newArrayListWithExpectedSize(tpHisBillList.size());

            // 根据每条出差历史单据构建时分对象 start
            DynamicObjectCollection entityCollHis = dy.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryHis : entityCollHis) {
                // Stored entries are rebuilt as TP pieces that carry the stored bill number, which
                // getMsg uses to name the conflicting bill.
                BillEntryEntityVo billEntryEntityVo = new BillEntryEntityVo();
                billEntryEntityVo.setEndDate(entryHis.getDate("enddate"));
                billEntryEntityVo.setBillNo(dy.getString("billno"));
                billEntryEntityVo.setUnifyBillEnum(UnifyBillEnum.TP);
                billEntryEntityVo.setStartMethod(entryHis.getString("startmethod"));
                billEntryEntityVo.setStartDate(entryHis.getDate("startdate"));
                billEntryEntityVo.setEndMethod(entryHis.getString("endmethod"));
                billEntryEntityVo.setOwnDate(entryHis.getDate("owndate"));
                buildPeriodTimeEach(billEntryEntityVo, tpShiftHisList, tpOffHisList, tupleMap);
            }
            // 根据每条出差历史单据构建时分对象 end
            errorMsg = checkRepeat(tpOffList, tpOffHisList, tpShiftList, tpShiftHisList);
            if (WTCStringUtils.isNotEmpty(errorMsg)) {
                return errorMsg;
            }
        }
        return errorMsg;
    }

    /**
     * Expands leave bill entries into pieces. Lactation entries take their sub-entry times as
     * shift pieces directly. All other entries go through the roster expansion in
     * buildPeriodTimeEach. A bill without entries contributes nothing.
     */
    private void buildPeriodTimeOfVa(List<VaBillVo> vaBillList, List<BillEntryEntityVo> vaShiftList,
                                     List<BillEntryEntityVo> vaOffList, Map<String, Tuple<DutyShift, Shift>> tupleMap) {
        for (VaBillVo vaBillVo : vaBillList) {
            List<VaBillEntryEntityVo> entryEntities = vaBillVo.getEntryEntities();
            if (entryEntities == null) {
                continue;
            }
            String billNo = vaBillVo.getBillNo();
            for (VaBillEntryEntityVo vaBillEntryEntityVo : entryEntities) {
                BillEntryEntityVo billEntryEntityVo = new BillEntryEntityVo();
                billEntryEntityVo.setEndDate(vaBillEntryEntityVo.getEndDate());
                billEntryEntityVo.setStartDate(vaBillEntryEntityVo.getStartDate());
                billEntryEntityVo.setStartMethod(vaBillEntryEntityVo.getStartMethod());
                billEntryEntityVo.setEndMethod(vaBillEntryEntityVo.getEndMethod());
                billEntryEntityVo.setOwnDate(vaBillEntryEntityVo.getOwnDate());
                billEntryEntityVo.setBillNo(billNo);
                billEntryEntityVo.setUnifyBillEnum(UnifyBillEnum.VA);
                // The batch bill object is kept on the piece so getMsg can report the batch bill's
                // number instead of the leave bill's own number.
                billEntryEntityVo.setBatchBillDy(vaBillEntryEntityVo.getBatchBillDy()); // 虚拟批量单
                if (SpecialVaTypeEnum.LACTATION_TYPE.vaType.equals(vaBillEntryEntityVo.getSpecialVaType())) {
                    buildPeriodTimeOfSubVa(vaShiftList, vaBillEntryEntityVo, billNo);
                } else {
                    buildPeriodTimeEach(billEntryEntityVo, vaShiftList, vaOffList, tupleMap);
                }
            }
        }
    }

    /**
     * 获取哺乳期申请分录的子分录时分
     *
     * @param vaShiftList         时分对象列表
     * @param vaBillEntryEntityVo 哺乳期分录对象
     * @param billNo              单据编号
     */
    private void buildPeriodTimeOfSubVa(List<BillEntryEntityVo> vaShiftList, VaBillEntryEntityVo vaBillEntryEntityVo, String billNo) {
        // Sub-entry pieces bypass the roster and carry no start or end method, so they only take
        // part in the shift overlap test and never in the off-day test; a null sub-entry list adds
        // nothing.
        List<VaBillSubEntryVo> vaSubEntryVoList = vaBillEntryEntityVo.getVaSubEntryVoList();
        if (vaSubEntryVoList != null) {
            for (VaBillSubEntryVo vo : vaSubEntryVoList) {
                BillEntryEntityVo vaSubVo = new BillEntryEntityVo();
                vaSubVo.setStartDate(vo.getStartDateTime());
                vaSubVo.setEndDate(vo.getEndDateTime());
                vaSubVo.setBillNo(billNo);
                vaSubVo.setUnifyBillEnum(UnifyBillEnum.VA);
                vaShiftList.add(vaSubVo);
            }
        }
    }

    /**
     * 在保存的时候判断是否有重复的时段
     *
     * @param dataEntities 多个出差单据保存时的单据体数据
     * @param vaMap        需要返回的Va
     * @param tpMap        需要返回的TP
     * @return 时间信息
     */
    public Map<Long, List<Tuple<DutyShift, Shift>>> checkTpBillRepeat(ExtendedDataEntity[] dataEntities,
                                                                      Map<Long, List<VaBillVo>> vaMap, Map<Long, List<DynamicObject>> tpMap) {
        // The set removes duplicate attendance files, so each roster is requested once even when
        // several bills share a file.
        Set<Long> attFileBoIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // The overall minimum and maximum across all bills set the roster range, while each bill's
        // own earliest start and latest end go into its own request.
        Date minDate = null;
        Date maxDate = null;
        List<AttPersonVaBillReq> attFileReq = Lists.newArrayListWithCapacity(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject billDy = dataEntity.getDataEntity();
            AttPersonVaBillReq va = new AttPersonVaBillReq();
            DynamicObjectCollection entityColl = billDy.getDynamicObjectCollection("entryentity");
            Date startDate = null;
            Date endDate = null;
            for (DynamicObject entity : entityColl) {
                Date entityStartDate = entity.getDate("startdate");
                Date entityEndDate = entity.getDate("enddate");
                // Entry start and end dates must be non-null here because compareTo is called on
                // them directly.
                if (minDate == null || entityStartDate.compareTo(minDate) < 0) {
                    minDate = entityStartDate;
                }
                if (startDate == null || entityStartDate.compareTo(startDate) < 0) {
                    startDate = entityStartDate;
                }
                if (maxDate == null || entityEndDate.compareTo(maxDate) > 0) {
                    maxDate = entityEndDate;
                }
                if (endDate == null || entityEndDate.compareTo(endDate) > 0) {
                    endDate = entityEndDate;
                }
            }
            long attFileBoId = billDy.getLong("attfile.id");
            attFileBoIdSet.add(attFileBoId);
            va.setAttPersonId(WTCDynamicObjectUtils.getBaseDataId(billDy, "personid"));
            // Each request window is widened by one day on each side, from the start of the day
            // before to the end of the day after; entries from the 10th 09:00 to the 12th 18:00
            // give a window from the start of the 9th to the end of the 13th.
            va.setStartDate(
                    WTCDateUtils.getDayBegin(WTCDateUtils.addDays(startDate, -1)));
            va.setEndDate(WTCDateUtils.getDayLastDate(WTCDateUtils.addDays(endDate, 1)));
            // The id lets queryHisBill leave out this bill's stored copy; the parent id is passed
            // along in the request as well.
            va.setId(billDy.getLong("id"));
            va.setParentId(billDy.getLong("parent"));
            attFileReq.add(va);
        }
        List<Long> attFileBoIdList = Lists.newArrayListWithExpectedSize(attFileBoIdSet.size());
        attFileBoIdList.addAll(attFileBoIdSet);
        // Rosters are loaded for the whole entry span; getShiftInfo itself widens the range by one
        // day on each side.
        Map<Long, List<Tuple<DutyShift, Shift>>> shiftInfo = getShiftInfo(attFileBoIdList, minDate, maxDate);
        // Leave bills for all requests are loaded in one call; checkRepeatWithVa later reads this
        // map by person id, and a null or empty result leaves vaMap unchanged.
        Map<Long, List<VaBillVo>> vaMapInfo = getVaMapInfo(attFileReq);
        if (vaMapInfo != null && !vaMapInfo.isEmpty()) {
            vaMap.putAll(vaMapInfo);
        }
        // 校验开关
        if (!checkTpSelfRepeat()) {
            tpMap.putAll(Collections.emptyMap());
        } else {
            Map<Long, List<DynamicObject>> tpMapInfo = getTpMapInfo(attFileReq);
            if (tpMapInfo != null && !tpMapInfo.isEmpty()) {
                tpMap.putAll(tpMapInfo);
            }
        }

        // Rosters are keyed by attendance file id; the caller picks a file's list and passes it to
        // checkAllOfRepeat as tuples.
        return shiftInfo;
    }

    /**
     * 是否校验出差单自身时间重叠
     *
     * @return 校验
     */
    private boolean checkTpSelfRepeat() {
        // The parameter defaults to true when it is absent, so stored trip bills are checked
        // unless the parameter turns this off.
        Boolean checkTpSelfRepeat = WTCAppContextHelper.getWTCParamWithProjectCompat()
                .getBoolean("kd.wtc.wtbs.checkTpSelfTimerepeat", Boolean.TRUE);
        LOG.info("BustripBillPeriodService.checkTpSelfRepeat checkTpSelfRepeat={}", checkTpSelfRepeat);
        return checkTpSelfRepeat;
    }

    /**
     * 判断出差单的时段是否与本单其他分录、休假单、出差历史单及本批次其他出差单重叠
     *
     * @param billDy              出差单实体
     * @param tuples              这个人的这段日期的排班
     * @param attFileBoId         考勤档案ID
     * @param vaMap               人员对应的休假单
     * @param tpMapInfo           出差历史单
     * @param attFileToBustripMap 考勤档案对应的本批次出差单
     * @return 是否重叠信息
     */
    public String checkAllOfRepeat(DynamicObject billDy, List<Tuple<DutyShift, Shift>> tuples, long attFileBoId,
                                   Map<Long, List<VaBillVo>> vaMap, Map<Long, List<DynamicObject>> tpMapInfo,
                                   Map<Long, List<DynamicObject>> attFileToBustripMap) {
        // Reset first so that messages from the first three checks never use the batch wording,
        // even after an earlier call left the flag true.
        isBatch = false;
        DynamicObjectCollection entityColl = billDy.getDynamicObjectCollection("entryentity");
        // 判断行与行之间
        String errorMsg = checkRepeatOfBill(entityColl, tuples, attFileBoId);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            return errorMsg;
        }
        // 判断跟休假单间的关系
        errorMsg = checkRepeatWithVa(billDy, tuples, vaMap);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            return errorMsg;
        }
        // 判断跟历史单据间的关系
        errorMsg = checkRepeatWithTp(billDy, tuples, tpMapInfo);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            return errorMsg;
        }
        // Set just before the batch check so that getMsg in import mode reports the batch-wide
        // wording for conflicts found there.
        isBatch = true;
        return checkRepeatWithBatch(billDy, tuples, attFileToBustripMap, attFileBoId);
    }


    /**
     * 判断行与行之间时段是否有重合
     *
     * @param entityColl  分录
     * @param tuples      这个人这段日期的排班
     * @param attFileBoId 考勤档案ID
     * @return 是否重叠信息
     */
    private String checkRepeatOfBill(DynamicObjectCollection entityColl, List<Tuple<DutyShift, Shift>> tuples,
                                     long attFileBoId) {
        // Zero or one row cannot overlap with itself, so no roster work is done.
        if (entityColl.isEmpty()) {
            return null;
        }
        if (entityColl.size() == 1) {
            return null;
        }
        // Rows are checked incrementally: each row after the first is compared through doCheck
        // with all earlier rows, so with rows A, B and C the pairs B-A, C-A and C-B are each
        // tested once, and the first conflicting later row is reported.
        int rowIndex = 1;
        List<BillEntryEntityVo> list = Lists.newArrayListWithExpectedSize(entityColl.size());
        for (DynamicObject entity : entityColl) {
            BillEntryEntityVo curVo = new BillEntryEntityVo();
            curVo.setRowIndex(rowIndex);
            // The row count and 1-based row index feed getMsg's per-row layout in import mode.
            curVo.setRowCount(entityColl.size());
            curVo.setAttFileBoid(attFileBoId);
            curVo.setStartDate(entity.getDate("startdate"));
            curVo.setEndDate(entity.getDate("enddate"));
            // No bill number is set on these rows, so a conflict between rows gives the generic
            // message about an already added range.
            curVo.setStartMethod(entity.getString("startmethod"));
            curVo.setEndMethod(entity.getString("endmethod"));
            if (list.isEmpty()) {
                list.add(curVo);
                rowIndex++;
                continue;
            } else {
                // The current row is not yet in the list, so it is compared only with earlier
                // rows.
                BillResponse billResponse = doCheck(list, tuples, curVo);
                if (!billResponse.isSuccess()) {
                    return billResponse.getMessage().get(0);
                }
            }
            list.add(curVo);
            rowIndex++;
        }
        return "";
    }

    /**
     * 判断跟休假单不能重叠
     *
     * @param billDy 单据
     * @param tuples 班次信息
     * @param vaMap  人员对应的休假单
     * @return 是否重叠信息
     */
    private String checkRepeatWithVa(DynamicObject billDy, List<Tuple<DutyShift, Shift>> tuples,
                                     Map<Long, List<VaBillVo>> vaMap) {
        // A null map disables the leave check entirely; an empty string or null returned from here
        // both mean no conflict.
        if (vaMap == null) {
            return null;
        }
        // Leave bills are looked up by person id, matching the keys produced by getVaMapInfo.
        List<VaBillVo> vaBillList = vaMap.get(WTCDynamicObjectUtils.getBaseDataId(billDy, "personid"));
        // 有休假单且当前单据不是未出差时才需要判断
        if (vaBillList == null || vaBillList.isEmpty() || billDy.getBoolean("isnottrip")) {
            return null;
        }
        // Roster tuples are keyed by formatted roster date; when two tuples share a day, the first
        // one is kept.
        Map<String, Tuple<DutyShift, Shift>> tupleMap = tuples.stream()
                .collect(Collectors.toMap(tuple -> dateFormat.format(tuple.item1.getRosterDate()), tuple -> tuple, (tuple1, tuple2) -> tuple1));
        DynamicObjectCollection entityColl = billDy.getDynamicObjectCollection("entryentity");
        List<BillEntryEntityVo> tpShiftList = Lists.newArrayListWithExpectedSize(entityColl.size());
        List<BillEntryEntityVo> tpOffList = Lists.newArrayListWithExpectedSize(entityColl.size());
        int rowIndex = 1;
        for (DynamicObject entry : entityColl) {
            BillEntryEntityVo billEntryEntityVo = new BillEntryEntityVo();
            billEntryEntityVo.setEndDate(entry.getDate("enddate"));
            billEntryEntityVo.setStartDate(entry.getDate("startdate"));
            billEntryEntityVo.setStartMethod(entry.getString("startmethod"));
            billEntryEntityVo.setEndMethod(entry.getString("endmethod"));
            billEntryEntityVo.setOwnDate(entry.getDate("owndate"));
            // The row count and index travel onto every piece so getMsg can point at the
            // conflicting row.
            billEntryEntityVo.setRowCount(entityColl.size());
            billEntryEntityVo.setRowIndex(rowIndex);
            // The current bill's entries have no bill type set; only the other side's type decides
            // the wording in getMsg.
            buildPeriodTimeEach(billEntryEntityVo, tpShiftList, tpOffList, tupleMap);
            rowIndex++;
        }
        // 计算与休假单比较
        String errorMsg = dealWithVa(vaBillList, tupleMap, tpShiftList, tpOffList);
        if (WTCStringUtils.isNotEmpty(errorMsg)) {
            return errorMsg;
        }
        return "";
    }

    /**
     * 判断跟历史单据间的关系
     *
     * @param billDy    单据
     * @param tuples    班次信息
     * @param tpMapInfo 出差历史单据
     * @return 是否重叠信息
     */
    private String checkRepeatWithTp(DynamicObject billDy, List<Tuple<DutyShift, Shift>> tuples,
                                     Map<Long, List<DynamicObject>> tpMapInfo) {
        // tpMapInfo must be non-null here, unlike vaMap in checkRepeatWithVa; stored bills are
        // looked up by person id.
        List<DynamicObject> tpHisBill = tpMapInfo.get(WTCDynamicObjectUtils.getBaseDataId(billDy, "personid"));
        // 查询出差历史单据是否重叠
        if (tpHisBill == null || tpHisBill.isEmpty()) {
            return null;
        }
        // A stored bill whose id equals this bill's parent value is dropped, so the bill is not
        // compared with the one its parent field points to.
        List<DynamicObject> tpHisBillList = tpHisBill.stream()
                .filter(hisDy -> Long.compare(billDy.getLong("parent"), hisDy.getLong("id")) != 0)
                .collect(Collectors.toList());
        if (tpHisBillList == null || tpHisBillList.isEmpty()) {
            return null;
        }
        DynamicObjectCollection entityColl = billDy.getDynamicObjectCollection("entryentity");
        Map<String, Tuple<DutyShift, Shift>> tupleMap = tuples.stream()
                .collect(Collectors.toMap(tuple -> dateFormat.format(tuple.item1.getRosterDate()), tuple -> tuple, (tuple1, tuple2) -> tuple1));
        List<BillEntryEntityVo> tpShiftList = Lists.newArrayListWithExpectedSize(entityColl.size());
        List<BillEntryEntityVo> tpOffList = Lists.newArrayListWithExpectedSize(entityColl.size());
        int rowIndex = 1;
        for (DynamicObject entry : entityColl) {
            BillEntryEntityVo billEntryEntityVo = new BillEntryEntityVo();
            billEntryEntityVo.setEndDate(entry.getDate("enddate"));
            billEntryEntityVo.setStartDate(entry.getDate("startdate"));
            billEntryEntityVo.setStartMethod(entry.getString("startmethod"));
            billEntryEntityVo.setEndMethod(entry.getString("endmethod"));
            billEntryEntityVo.setRowCount(entityColl.size());
            billEntryEntityVo.setRowIndex(rowIndex);
            // The own date is copied here, although only the start and end dates drive the roster
            // walk in buildPeriodTimeEach.
            billEntryEntityVo.setOwnDate(entry.getDate("owndate")); // 所属日期
            buildPeriodTimeEach(billEntryEntityVo, tpShiftList, tpOffList, tupleMap);
            rowIndex++;
        }
        return dealWithTpBillHis(tpHisBillList, tupleMap, tpShiftList, tpOffList);
    }

    /**
     * 判断跨出差单间的关系
     *
     * @param curBill             单据
     * @param tuples              班次信息
     * @param attFileToBustripMap 考勤档案对应的本批次出差单
     * @param attFileBoId         考勤档案ID
     * @return 是否重叠信息
     */
    private String checkRepeatWithBatch(DynamicObject curBill, List<Tuple<DutyShift, Shift>> tuples,
                                        Map<Long, List<DynamicObject>> attFileToBustripMap, long attFileBoId) {
        // The same-batch bills for this attendance file; all of them are expanded with the current
        // person's roster map.
        List<DynamicObject> batchTpList = attFileToBustripMap.get(attFileBoId);
        // 查询本批次其他出差单是否重叠
        Map<String, Tuple<DutyShift, Shift>> tupleMap = tuples.stream()
                .collect(Collectors.toMap(tuple -> dateFormat.format(tuple.item1.getRosterDate()), tuple -> tuple, (tuple1, tuple2) -> tuple1));
        DynamicObjectCollection curEntityColl = curBill.getDynamicObjectCollection("entryentity");
        // The current bill's own pieces, built the same way as in the other checks.
        List<BillEntryEntityVo> curShiftList = Lists.newArrayListWithExpectedSize(20);
        List<BillEntryEntityVo> curOffList = Lists.newArrayListWithExpectedSize(20);
        int rowIndex = 1;
        for (DynamicObject entry : curEntityColl) {
            BillEntryEntityVo curVo = new BillEntryEntityVo();
            curVo.setStartDate(entry.getDate("startdate"));
            curVo.setEndDate(entry.getDate("enddate"));
            curVo.setStartMethod(entry.getString("startmethod"));
            curVo.setEndMethod(entry.getString("endmethod"));
            curVo.setOwnDate(entry.getDate("owndate")); // 所属日期
            curVo.setRowIndex(rowIndex);
            curVo.setRowCount(curEntityColl.size());
            buildPeriodTimeEach(curVo, curShiftList, curOffList, tupleMap);
            rowIndex++;
        }
        List<BillEntryEntityVo> shiftList = Lists.newArrayListWithExpectedSize(20);
        List<BillEntryEntityVo> offList = Lists.newArrayListWithExpectedSize(20);
        // Another bill takes part only if it has a non-zero id, the same attendance file, a
        // different bill number and is not marked isnottrip; the bill-number test keeps the
        // current bill out of its own comparison.
        for (DynamicObject billDy : batchTpList) {
            long billAttFileBoId = billDy.getLong("attfile.id");
            if (Long.compare(billDy.getLong("id"), 0L) != 0
                    && Long.compare(billAttFileBoId, attFileBoId) == 0
                    && !HRStringUtils.equals(curBill.getString("billno"), billDy.getString("billno"))
                    && !billDy.getBoolean("isnottrip")) {
                DynamicObjectCollection entityColl = billDy.getDynamicObjectCollection("entryentity");
                for (DynamicObject entry : entityColl) {
                    BillEntryEntityVo billEntryEntityVo = new BillEntryEntityVo();
                    billEntryEntityVo.setBillNo(billDy.getString("billno"));
                    billEntryEntityVo.setStartMethod(entry.getString("startmethod"));
                    billEntryEntityVo.setStartDate(entry.getDate("startdate"));
                    billEntryEntityVo.setEndDate(entry.getDate("enddate"));
                    billEntryEntityVo.setOwnDate(entry.getDate("owndate"));
                    billEntryEntityVo.setEndMethod(entry.getString("endmethod"));
                    // The pieces of all other bills are pooled into one list, so the message names
                    // whichever bill owns the first overlapping piece.
                    buildPeriodTimeEach(billEntryEntityVo, shiftList, offList, tupleMap);
                }
            }
        }
        // Pieces from other bills carry no bill type, so getMsg uses the batch wording in import
        // mode and the trip-bill wording naming the bill number otherwise.
        return checkRepeat(curOffList, offList, curShiftList, shiftList);
    }

    /**
     * 查询人员时段内的休假单
     *
     * @param attFileReq 人员时段请求
     * @return 人员对应的休假单
     */
    private Map<Long, List<VaBillVo>> getVaMapInfo(List<AttPersonVaBillReq> attFileReq) {
        // With the switch off, an empty map is returned and checkRepeatWithVa finds no leave bills
        // for anyone.
        if (!needCheckVaBill()) {
            return Collections.emptyMap();
        }
        LOG.info("BustripBillPeriodService.vaMapInfo IVaApplyBillService");
        // Remote call to the leave service, with the result cast to the expected map; a null
        // result is only logged and returned, and checkTpBillRepeat ignores it.
        Map<Long, List<VaBillVo>> vaMap = (Map<Long, List<VaBillVo>>) WTCServiceHelper
                .invokeBizService("wtc", "wtabm", "IVaApplyBillService", "getVaBillsByAttPersons", attFileReq);
        if (vaMap == null) {
            LOG.info("BustripBillPeriodService.vaMapInfo IVaApplyBillService is null");
        }
        return vaMap;
    }

    private boolean needCheckVaBill() {
        WTCProperties wtcProperties = WTCAppContextHelper.getBean(WTCProperties.class);
        // The switch defaults to true, and a null value is also treated as true.
        Boolean checkVaRepetition = wtcProperties.getBoolean("kd.wtc.wtbs.bustrip.checkVaRepetition", Boolean.TRUE);
        if (checkVaRepetition == null) {
            return true;
        }
        return checkVaRepetition;
    }

    /**
     * 根据人id做下映射
     *
     * @param attFileReq 查询出差历史单据
     * @return 处理数据后的结果
     */
    private Map<Long, List<DynamicObject>> getTpMapInfo(List<AttPersonVaBillReq> attFileReq) {
        // Groups the stored bills by person id; each person's list keeps the query's creation-time
        // order, which decides which bill is reported first.
        List<DynamicObject> tpHisBillList = getHisTpBill(attFileReq);
        Map<Long, List<DynamicObject>> tpMap = Maps.newHashMapWithExpectedSize(attFileReq.size());
        if (tpHisBillList.isEmpty()) {
            return tpMap;
        }
        for (DynamicObject tpDy : tpHisBillList) {
            long personId = WTCDynamicObjectUtils.getBaseDataId(tpDy, "personid");
            List<DynamicObject> list = tpMap.get(personId);
            if (list == null) {
                // A new list is created the first time a person is seen and stored back after each
                // addition.
                list = Lists.newArrayListWithExpectedSize(tpHisBillList.size());
            }
            list.add(tpDy);
            tpMap.put(personId, list);
        }
        return tpMap;
    }

    /**
     * 暂存校验规则：校验当前分录与已暂存分录的时段是否重叠
     *
     * @param entryEntityVos 暂存的所有分录
     * @param entryEntityVo  当前待校验的分录
     * @return 验证结果
     */
    public <T extends BillEntryEntityVo> BillResponse checkStagingBillRepeat(List<T> entryEntityVos, T entryEntityVo) {
        // No staged entries means nothing to compare, so no roster is loaded.
        if (entryEntityVos.isEmpty()) {
            return BillResponse.success();
        }

        // 取所有分录所属日的最小值和最大值作为排班查询范围
        Date ownStartDate = entryEntityVo.getOwnDate();
        Date ownEndDate = entryEntityVo.getOwnDate();
        for (BillEntryEntityVo vo : entryEntityVos) {
            //所属日
            Date ownDate = vo.getOwnDate();
            if (ownDate != null && ownDate.compareTo(ownStartDate) < 0) {
                ownStartDate = ownDate;
            }
            if (ownDate != null && ownDate.compareTo(ownEndDate) > 0) {
                ownEndDate = ownDate;
            }
        }

        List<Long> attFileBoIdList = Lists.newArrayListWithExpectedSize(1);
        attFileBoIdList.add(entryEntityVo.getAttFileBoid());
        Map<Long, List<Tuple<DutyShift, Shift>>> shiftInfo = getShiftInfo(attFileBoIdList, ownStartDate, ownEndDate);
        // Only one attendance file is requested, so its roster list is read by that file id; no
        // rosters at all give an empty list.
        List<Tuple<DutyShift, Shift>> tuples = shiftInfo.getOrDefault(attFileBoIdList.get(0), Collections.emptyList());
        return doCheck(entryEntityVos, tuples, entryEntityVo);
    }

    /**
     * The current entry's row index is used to skip an entry with the same non-zero index in the
     * list, so an entry already staged is not compared with itself; an index of 0 skips nothing.
     */
    private <T extends BillEntryEntityVo> BillResponse doCheck(List<T> entryEntityVos, List<Tuple<DutyShift, Shift>> tuples, T entryEntityVo) {
        if (entryEntityVos.isEmpty()) {
            return BillResponse.success();
        }
        Map<String, Tuple<DutyShift, Shift>> tupleMap = tuples.stream()
                .collect(Collectors.toMap(tuple -> dateFormat.format(tuple.item1.getRosterDate()), tuple -> tuple, (tuple1, tuple2) -> tuple1));
        int rowIndex = entryEntityVo.getRowIndex();
        // 其他分录对应的班次时段、休息日时段
        List<BillEntryEntityVo> shiftList = Lists.newArrayListWithExpectedSize(entryEntityVos.size());
        List<BillEntryEntityVo> offList = Lists.newArrayListWithExpectedSize(entryEntityVos.size());
        buildPeriodTime(entryEntityVos, shiftList, offList, tupleMap, rowIndex);
        // 该行分录对应的班次时段、休息日时段
        List<BillEntryEntityVo> curShiftList = Lists.newArrayListWithExpectedSize(entryEntityVos.size());
        List<BillEntryEntityVo> curOffList = Lists.newArrayListWithExpectedSize(entryEntityVos.size());
        buildPeriodTimeEach(entryEntityVo, curShiftList, curOffList, tupleMap);

        // The current entry's lists go first, so the message carries its row details and the other
        // entry's bill number.
        String errorMsg = checkRepeat(curOffList, offList, curShiftList, shiftList);
        if (WTCStringUtils.isNotEmpty(errorMsg)) {
            List<String> message = Lists.newArrayListWithExpectedSize(1);
            message.add(errorMsg);
            // The conflict text becomes the single message of the response; checkRepeatOfBill
            // reads it back as the first message.
            return BillResponse.error(null, message);
        }
        return BillResponse.success();
    }

    /**
     * Off-day pieces are compared before shift pieces, so an off-day clash is reported even when
     * shift pieces also overlap.
     */
    private String checkRepeat(List<BillEntryEntityVo> curOffList, List<BillEntryEntityVo> offList,
                               List<BillEntryEntityVo> curShiftList, List<BillEntryEntityVo> shiftList) {
        // 一、先判断休息日之间有没有时间重叠
        String overlapOfOff = judgeOverlapOfOff(curOffList, offList);
        if (WTCStringUtils.isNotEmpty(overlapOfOff)) {
            return overlapOfOff;
        }
        // 二、再判断班次时段之间有没有时间重叠
        return judgeOverlapOfShift(curShiftList, shiftList);
    }

    /**
     * Two pieces overlap when each starts strictly before the other ends, so touching pieces such
     * as 09:00-12:00 and 12:00-18:00 do not clash. Pieces with a null bound, or with a start not
     * before their end, are ignored. The first clash in list order is returned, or an empty string
     * when there is none.
     */
    private String judgeOverlapOfShift(List<BillEntryEntityVo> curShiftList, List<BillEntryEntityVo> shiftList) {
        for (BillEntryEntityVo curVo : curShiftList) {
            Date curStartDate = curVo.getStartDate();
            Date curEndDate = curVo.getEndDate();
            // The row details come from the current piece, while the other piece supplies the bill
            // number and type for the message.
            int rowCount = curVo.getRowCount();
            int rowIndex = curVo.getRowIndex();
            for (BillEntryEntityVo vo : shiftList) {
                Date startDate = vo.getStartDate();
                Date endDate = vo.getEndDate();
                // 空值校验
                if (curStartDate == null || curEndDate == null || startDate == null || endDate == null) {
                    continue;
                }
                // 两个时段都需开始时间早于结束时间
                boolean timeNotEmpty = startDate.compareTo(endDate) < 0 && curStartDate.compareTo(curEndDate) < 0;
                boolean timeRepeat = curStartDate.compareTo(endDate) < 0 && startDate.compareTo(curEndDate) < 0;
                if (timeNotEmpty && timeRepeat) {
                    // 提示
                    return getMsg(vo, rowCount, rowIndex);
                }
            }
        }
        return "";
    }

    /**
     * Off pieces are compared by calendar day only. Two pieces on the same day clash unless one is
     * half-up at both ends and the other is half-down at both ends. For example, up/up against
     * down/down passes, up/up against up/up clashes, and up/up against day/day clashes.
     */
    private String judgeOverlapOfOff(List<BillEntryEntityVo> curOffList, List<BillEntryEntityVo> offList) {
        for (BillEntryEntityVo curVo : curOffList) {
            Date curStartDate = curVo.getStartDate();
            int rowCount = curVo.getRowCount();
            int rowIndex = curVo.getRowIndex();
            for (BillEntryEntityVo vo : offList) {
                Date startDate = vo.getStartDate();
                if (DateUtils.isSameDay(curStartDate, startDate)) {
                    boolean upDown =
                            HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, curVo.getStartMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, curVo.getEndMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, vo.getStartMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, vo.getEndMethod());
                    boolean downUp =
                            HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, curVo.getStartMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, curVo.getEndMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, vo.getStartMethod())
                                    && HRStringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, vo.getEndMethod());
                    // 上半天与下半天互补时不算重叠
                    if (upDown || downUp) {
                        continue;
                    }
                    // 同一天的其他组合视为重叠
                    return getMsg(vo, rowCount, rowIndex);
                }
            }
        }
        return "";
    }

    /**
     * Gives the batch bill's number for leave pieces that carry a batch bill, and the piece's own
     * number in all other cases.
     */
    private String getBillNo(BillEntryEntityVo vo, UnifyBillEnum unifyBillEnum) {
        if (UnifyBillEnum.VA == unifyBillEnum) {
            DynamicObject batchBillDy = vo.getBatchBillDy();
            if (batchBillDy == null) {
                return vo.getBillNo();
            } else {
                return batchBillDy.getString("billno");
            }
        } else {
            return vo.getBillNo();
        }
    }

    /**
     * Expands every entry except the one whose row index matches a non-zero rowIndex argument.
     */
    private <T extends BillEntryEntityVo> void buildPeriodTime(List<T> entryEntityVos, List<BillEntryEntityVo> shiftList,
                                                               List<BillEntryEntityVo> offList, Map<String, Tuple<DutyShift, Shift>> tupleMap, int rowIndex) {
        for (BillEntryEntityVo vo : entryEntityVos) {
            if (rowIndex != 0 && rowIndex == vo.getRowIndex()) {
                continue;
            }
            buildPeriodTimeEach(vo, shiftList, offList, tupleMap);
        }
    }

    /**
     * 根据开始/结束方式和班次中间点，换算每天的班次时段和休息日时段
     *
     * @param vo        分录时段
     * @param shiftList 班次内的时分
     * @param offList   休息日的时分
     * @param tupleMap  班次信息
     */
    private void buildPeriodTimeEach(BillEntryEntityVo vo, List<BillEntryEntityVo> shiftList,
                                     List<BillEntryEntityVo> offList, Map<String, Tuple<DutyShift, Shift>> tupleMap) {
        UnifyBillEnum unifyBillEnum = vo.getUnifyBillEnum();
        String startMethod = vo.getStartMethod();
        String endMethod = vo.getEndMethod();
        Date startDate = vo.getStartDate();
        Date endDate = vo.getEndDate();
        int rowIndex = vo.getRowIndex();
        int rowCount = vo.getRowCount();
        // An entry with a null start or end produces no pieces and therefore never conflicts.
        if (startDate == null || endDate == null) {
            return;
        }
        // 自定义不需要校验跟班次的关系
        if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
            dealWithVo(startDate, endDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
            return;
        }
        Date subStart = startDate;
        // A local formatter with the same pattern as the field, so the day keys match tupleMap.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 循环下时间，直到超过endDate
        while (subStart.before(endDate) || DateUtils.isSameDay(subStart, endDate)) {
            Tuple<DutyShift, Shift> tuple = tupleMap.get(dateFormat.format(subStart));
            // A day without a roster contributes no pieces.
            if (tuple == null) {
                subStart = DateUtils.addDays(subStart, 1);
                continue;
            }
            // 非计划休息日按休息日时段处理
            if (tuple.item2.getOffNonPlan() && tuple.item2.isOff()) {
                dealWithOffVo(subStart, startDate, endDate, startMethod, endMethod, vo, unifyBillEnum, offList);
                subStart = DateUtils.addDays(subStart, 1);
                continue;
            }
            // The half-day split point is the rule's middle point, applied to the roster day or,
            // for a next-day reference, to the following day.
            ShiftMiddleRule shiftMiddleRule = tuple.item2.getShiftMiddleRule();
            // 中间点参考次日时，基于次日计算中间点
            RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();
            Date refMiddleDate = subStart;
            if (RefDateType.NEXTDAY == middleRefDate) {
                refMiddleDate = DateUtils.addDays(subStart, 1);
            }
            Date middleDate = WTCDateUtils.getDate(refMiddleDate, shiftMiddleRule.getMiddlepoint());
            List<ShiftDetail> shiftDetails = tuple.item2.getShiftDetailList();
            for (ShiftDetail detail : shiftDetails) {
                // 休息 这里不需要添加休息班
                if (StringUtils.equalsAny(detail.getOutWorkType(), OutWorkType.BREAK.code)) {
                    continue;
                }
                // Pieces take the shift segment's own bounds rather than the entry's times, so
                // each visited day is represented by its working segments.
                Date detailStartDate = ShiftParseUtil.getRosterStartDate(detail, tuple.item1.getRosterDate());
                Date detailEndDate = ShiftParseUtil.getRosterDetailEndDate(detail, tuple.item1.getRosterDate());
                // 同一天开始结束时
                if (DateUtils.isSameDay(startDate, endDate)) {
                    if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value)
                            && HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value)) {
                        // 中间点的班次，取交集
                        if (detailStartDate.compareTo(middleDate) <= 0 && middleDate.compareTo(detailEndDate) <= 0) {
                            dealWithVo(detailStartDate, middleDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        } else if (detailEndDate.compareTo(middleDate) <= 0) {
                            dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        }
                        continue;
                    }
                    if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)
                            && HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)) {
                        // 下半天：取中间点之后的部分
                        if (detailStartDate.compareTo(middleDate) <= 0 && middleDate.compareTo(detailEndDate) < 0) {
                            dealWithVo(middleDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        } else if (detailStartDate.compareTo(middleDate) >= 0) {
                            dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        }
                        continue;
                    }
                    dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                    continue;
                }
                // 结束日为上半天时按中间点取交集部分的班次
                if (DateUtils.isSameDay(subStart, endDate)) {
                    if (HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value)) {
                        // 中间点的班次，取交集
                        if (detailStartDate.compareTo(middleDate) <= 0 && middleDate.compareTo(detailEndDate) <= 0) {
                            dealWithVo(detailStartDate, middleDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        } else if (detailEndDate.compareTo(middleDate) <= 0) {
                            // 早班属于上半天的
                            dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        }
                        continue;
                    }
                    dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                    continue;
                }
                // 开始日为下半天时按中间点取交集部分的班次
                if (DateUtils.isSameDay(subStart, startDate)) {
                    if (HRStringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value)) {
                        // 下半天：取中间点之后的部分
                        if (detailStartDate.compareTo(middleDate) <= 0 && middleDate.compareTo(detailEndDate) < 0) {
                            dealWithVo(middleDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        } else if (detailStartDate.compareTo(middleDate) >= 0) {
                            dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                        }
                        continue;
                    }
                    dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
                    continue;
                }
                // Days strictly between the first and last keep every working segment in full.
                dealWithVo(detailStartDate, detailEndDate, vo, unifyBillEnum, shiftList, rowIndex, rowCount);
            }
            subStart = DateUtils.addDays(subStart, 1);
        }
    }

    /**
     * Copies the bill number and batch bill from the source entry and takes the row details from
     * the arguments; no start or end method is set, so shift pieces carry no half-day marker.
     */
    private void dealWithVo(Date startDate, Date endDate, BillEntryEntityVo sourceVo,
                            UnifyBillEnum unifyBillEnum, List<BillEntryEntityVo> list, int rowIndex, int rowCount) {
        BillEntryEntityVo vo = new BillEntryEntityVo();
        vo.setStartDate(startDate);
        vo.setEndDate(endDate);
        vo.setBillNo(sourceVo.getBillNo());
        vo.setUnifyBillEnum(unifyBillEnum);
        vo.setRowIndex(rowIndex);
        vo.setRowCount(rowCount);
        vo.setBatchBillDy(sourceVo.getBatchBillDy());
        list.add(vo);
    }

    /**
     * Builds the off-day piece for one day. A single-day entry keeps its own methods. For a
     * multi-day entry, the first day takes the start method with a half-down end, the last day
     * becomes up/up if the end method is half-up and day/day otherwise, and middle days are
     * day/day. For example, 10th half-down to 12th half-up gives down/down, day/day and up/up.
     * Like dealWithVo, the piece takes the bill number, batch bill and row details of the source
     * entry, so getMsg names the batch bill and the row for off-day clashes too.
     */
    private void dealWithOffVo(Date subStart, Date startDate, Date endDate, String startMethod, String endMethod,
                               BillEntryEntityVo sourceVo, UnifyBillEnum unifyBillEnum, List<BillEntryEntityVo> offList) {
        BillEntryEntityVo vo = new BillEntryEntityVo();
        vo.setStartDate(subStart);
        vo.setUnifyBillEnum(unifyBillEnum);
        vo.setBillNo(sourceVo.getBillNo());
        vo.setRowIndex(sourceVo.getRowIndex());
        vo.setRowCount(sourceVo.getRowCount());
        vo.setBatchBillDy(sourceVo.getBatchBillDy());
        if (DateUtils.isSameDay(startDate, endDate)) {
            vo.setEndDate(endDate);
            vo.setStartMethod(startMethod);
            vo.setEndMethod(endMethod);
        } else {
            if (DateUtils.isSameDay(subStart, startDate)) {
                vo.setEndDate(subStart);
                vo.setStartMethod(startMethod);
                vo.setEndMethod(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value);
            } else if (DateUtils.isSameDay(subStart, endDate)) {
                vo.setEndDate(endDate);
                if (HRStringUtils.equals(endMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value)) {
                    vo.setStartMethod(WtcTimeRangeBtnTypeEnum.HALF_UP.value);
                    vo.setEndMethod(WtcTimeRangeBtnTypeEnum.HALF_UP.value);
                } else {
                    vo.setStartMethod(WtcTimeRangeBtnTypeEnum.DAY.value);
                    vo.setEndMethod(WtcTimeRangeBtnTypeEnum.DAY.value);
                }
            } else {
                vo.setStartMethod(WtcTimeRangeBtnTypeEnum.DAY.value);
                vo.setEndMethod(WtcTimeRangeBtnTypeEnum.DAY.value);
            }
        }
        offList.add(vo);
    }

    /**
     * 每人每天的排班情况
     *
     * @param attFileBoIdList        考勤档案ID列表
     * @param dutyDateQueryStartTime 查询开始时间
     * @param dutyDateQueryEndTime   查询结束时间
     * @return 结果
     */
    private Map<Long, List<Tuple<DutyShift, Shift>>> getShiftInfo(List<Long> attFileBoIdList,
                                                                  Date dutyDateQueryStartTime, Date dutyDateQueryEndTime) {
        // attFileId -> 排班
        Map<Long, List<Tuple<DutyShift, Shift>>> map = Maps.newHashMapWithExpectedSize(attFileBoIdList.size());
        // 查询时间段前后各扩展一天
        DutyShiftResponse shiftResponse = ApplyUtil.getShift(attFileBoIdList,
                HRDateTimeUtils.addDay(dutyDateQueryStartTime, -1L), HRDateTimeUtils.addDay(dutyDateQueryEndTime, 1L));
        if (shiftResponse == null) {
            return map;
        }
        Map<Long, Map<Long, DutyShift>> dutyShiftMap = shiftResponse.getDutyShiftOfFileMap();
        if (CollectionUtils.isEmpty(dutyShiftMap)) {
            return map;
        }
        // The day list is computed once and reused for every file.
        List<Date> dateRange = getDateRange(dutyDateQueryStartTime, dutyDateQueryEndTime);
        for (Long attFileBoId : attFileBoIdList) {
            List<Tuple<DutyShift, Shift>> matchShiftInfo = Lists.newArrayListWithExpectedSize(dateRange.size());
            for (Date date : dateRange) {
                Optional<DutyShift> dutyShiftOptional = shiftResponse.getDutyShift(attFileBoId, date);
                if (!dutyShiftOptional.isPresent()) {
                    continue;
                }
                DutyShift dutyShift = dutyShiftOptional.get();
                Optional<Shift> shiftOptional = shiftResponse.getShiftHisData(dutyShift.getShiftVid());
                if (!shiftOptional.isPresent()) {
                    continue;
                }
                Shift shift = shiftOptional.get();
                matchShiftInfo.add(new Tuple<>(dutyShift, shift));
            }
            // A file with no matching day still gets an empty list, so later lookups by file id
            // find a list instead of null.
            map.put(attFileBoId, matchShiftInfo);
        }
        return map;
    }

    /**
     * 根据时间范围获取时间段
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 结果
     */
    private List<Date> getDateRange(Date startTime, Date endTime) {
        // 延长查询时间范围至前后一天的零点
        Date startDate = HRDateTimeUtils.addDay(WTCDateUtils.getDayStartTime(startTime), -1L);
        Date endDate = HRDateTimeUtils.addDay(WTCDateUtils.getDayStartTime(endTime), 1L);
        List<Date> dateRange = Lists.newArrayListWithExpectedSize(10);
        Date lastDate = startDate;
        while (lastDate.getTime() <= endDate.getTime()) {
            dateRange.add(lastDate);
            lastDate = HRDateTimeUtils.addDay(lastDate, 1L);
        }
        return dateRange;
    }

    /**
     * 获取提示语
     *
     * @param vo       分录
     * @param rowCount 行数
     * @param rowIndex 行号
     * @return 提示语
     */
    private String getMsg(BillEntryEntityVo vo, int rowCount, int rowIndex) {
        // 冲突单据的billNo
        UnifyBillEnum unifyBillEnum = vo.getUnifyBillEnum();
        String billNo = vo.getBillNo();
        boolean isBatchVa = false;
        // 防止是虚拟批量
        if (UnifyBillEnum.VA == unifyBillEnum) {
            DynamicObject batchBillDy = vo.getBatchBillDy();
            if (batchBillDy != null) {
                billNo = batchBillDy.getString("billno");
                isBatchVa = true;
            }
        }
        String errorMsg;
        if (HRStringUtils.isEmpty(billNo)) {
            errorMsg = ResManager.loadKDString("与已添加时段重叠，请重新输入。", "BustripBillPeriodService_0",
                    "wtc-wtbs-business", new Object[0]);
        } else if (UnifyBillEnum.VA == unifyBillEnum) {
            if (isBatchVa) {
                errorMsg = BatchBillKDString.repeatHisBatch();
                errorMsg = MessageFormat.format(errorMsg, BillTypeEnum.VACATIONBILL.getBillName(), billNo);
            } else {
                errorMsg = ResManager.loadKDString("与现有休假单{0}时段重叠，无法申请该时段{1}。",
                        "BustripBillPeriodService_1",
                        "wtc-wtbs-business", new Object[]{billNo, BillTypeEnum.EVECTIONBILL.getBillName()});
            }
        } else if (isImport && isBatch) {
            errorMsg = ResManager.loadKDString("与本次批量创建的其他单据时段重叠，无法申请该时段{0}。",
                    "BustripBillPeriodService_5", "wtc-wtbs-business",
                    new Object[]{BillTypeEnum.EVECTIONBILL.getBillName()});
        } else {
            errorMsg = ResManager.loadKDString("与现有{0}单{1}时段重叠，无法申请该时段{2}。",
                    "BustripBillPeriodService_2", "wtc-wtbs-business",
                    new Object[]{BillTypeEnum.EVECTIONBILL.getBillName(), billNo,
                            BillTypeEnum.EVECTIONBILL.getBillName()});
        }
        // Outside import mode, or when the bill has at most one row, the plain message is
        // returned.
        if (!isImport) {
            return errorMsg;
        }
        if (rowCount <= 1) {
            return errorMsg;
        }
        // Import mode writes one part per row. The conflicting row gets the message and every
        // other row gets the failed-because-of-another-row text. With rowCount 3 and rowIndex 2,
        // row 1 and row 3 get that text and row 2 gets the message, joined without separators.
        StringBuilder sb = new StringBuilder();
        for (int index = 1; index <= rowCount; index++) {
            String rowLabel = ResManager.loadKDString("分录{0}", "BustripBillPeriodService_3", "wtc-wtbs-business",
                    new Object[]{index});
            sb.append(rowLabel);
            sb.append(WTCSymbolMultiLanguageUtil.getColonSymbol());
            if (index == rowIndex) {
                sb.append(errorMsg);
            } else {
                String otherRowFailMsg = ResManager.loadKDString("因其他分录导入失败。",
                        "BustripBillPeriodService_4",
                        "wtc-wtbs-business", new Object[0]);
                sb.append(otherRowFailMsg);
            }
        }
        return sb.toString();
    }


}
