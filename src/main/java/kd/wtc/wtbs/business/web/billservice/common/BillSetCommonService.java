/*
 * Works out the date range around a base date in which several related records are all in effect
 * at once: the calc set version, rule version, plan version, attendance file version and side
 * table. Three public methods are nested. splitHisBaseSet calls splitHisRuleRange, which calls
 * splitHisPlanRange. Each layer adds the start/end pairs it reads through getDyEffectDate and
 * intersects them with getBetweenBaseDate. A limit condition, an engine condition or a null
 * plan-level input gives the single-day pair (baseDate, baseDate), and any outer intersection then
 * shrinks to that day.
 */
package kd.wtc.wtbs.business.web.billservice.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.billservice.BillSetSpiltRangeQuery;
import kd.wtc.wtbs.common.util.Tuples.Tuple2;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class BillSetCommonService {

    private static final Log LOG = LogFactory.getLog(BillSetCommonService.class);
    /**
     * One shared instance is fetched from the application context when the class loads, and
     * getInstance returns that same instance.
     */
    private static final BillSetCommonService INS = WTCAppContextHelper.getBean(BillSetCommonService.class);

    public static BillSetCommonService getInstance() {
        return INS;
    }

    public Tuple2<LocalDate, LocalDate> splitHisBaseSet(BillSetSpiltRangeQuery query) {
        if(query == null){
            LOG.warn("BillSetSpiltRangeQuery query cant not be null");
            throw new KDBizException(ResManager.loadKDString("查询参数不能为空。", "BillSetCommonService_0", "wtc-wtbs-business", new Object[0]));
        }
        // Only the base date is checked here. The version objects are checked further down, where
        // getDyEffectDate throws if one is null.
        DynamicObject attFileVersionDy = query.getAttFileVersionDy();
        DynamicObject sideTableDy = query.getSideTableDy();
        DynamicObject planVersionDy = query.getPlanVersionDy();
        String engineCondition = query.getEngineCondition();
        DynamicObject ruleVersionDy = query.getRuleVersionDy();
        String limitCondition = query.getLimitCondition();
        DynamicObject baseSetVersionDy = query.getCalSetVersionDy();
        LocalDate baseDate = query.getBaseDate();

        if (baseDate == null) {
            LOG.warn("BillSetCommonService_getDyEffectDate baseDate cant not be null");
            throw new KDBizException(ResManager.loadKDString("基准日不能为空。", "BillSetCommonService_1", "wtc-wtbs-business", new Object[0]));
        }

        //存在限制条件时不做拆分，直接返回基准日
        if(HRStringUtils.isNotEmpty(limitCondition)){
            // The limit condition is a JSON-serialized AccessDto. A non-empty condition list pins
            // the result to the base date. A null result or an empty list falls through to the
            // normal split.
            AccessDto accessDto = SerializationUtils.fromJsonString(limitCondition, AccessDto.class);
            if(accessDto != null && WTCCollections.isNotEmpty(accessDto.getConditionList())){
                return new Tuple2<>(baseDate, baseDate);
            }
        }


        // The rule range is already the intersection of the rule, plan, file and side-table
        // ranges. Here the calc set version's own range is added as a third pair.
        Tuple2<LocalDate, LocalDate> ruleRange = splitHisRuleRange(attFileVersionDy, sideTableDy, planVersionDy, engineCondition,
                ruleVersionDy,baseDate);

        List<LocalDate> splitPoint = new ArrayList<>(10);
        splitPoint.add(ruleRange.item1);
        splitPoint.add(ruleRange.item2);

        Tuple2<Date, Date> dyEffectDate = getDyEffectDate(baseSetVersionDy, "bsed", "bsled");
        splitPoint.add(WTCDateUtils.toLocalDate(dyEffectDate.item1));
        splitPoint.add(WTCDateUtils.toLocalDate(dyEffectDate.item2));

        // Four points, sorted, give the overlap of the two ranges. For example, rule [Mar 1, Jun
        // 30] and set [Feb 1, May 31] give Mar 1..May 31.
        return getBetweenBaseDate(splitPoint, baseDate);
    }


    public Tuple2<LocalDate, LocalDate> splitHisRuleRange(DynamicObject attFileVersionDy, DynamicObject sideTableDy, DynamicObject planVersionDy,
                                                          String engineCondition, DynamicObject ruleVersionDy,LocalDate baseDate) {
        //存在引擎条件时不做拆分，直接返回基准日
        if (HRStringUtils.isNotEmpty(engineCondition)) {
            // When the engine condition is non-empty, the result is the single day. Because
            // splitHisBaseSet adds its set version range to this pair, a base date inside that
            // range gives base..base there too.
            return new Tuple2<>(baseDate, baseDate);
        }

        //档案、附表与方案版本生效区间的交集
        Tuple2<LocalDate, LocalDate> planRange = splitHisPlanRange(attFileVersionDy, sideTableDy, planVersionDy,baseDate);


        // A null rule version yields the single day instead of the exception that getDyEffectDate
        // would raise.
        if(ruleVersionDy == null){
            LOG.warn("BillSetCommonService_getDyEffectDate  ruleVersionDy can not be null");
            return new Tuple2<>(baseDate, baseDate);
        }
        Tuple2<Date, Date> dyEffectDate = getDyEffectDate(ruleVersionDy, "bsed", "bsled");
        List<LocalDate> splitPoint = new ArrayList<>(10);
        splitPoint.add(WTCDateUtils.toLocalDate(dyEffectDate.item1));
        splitPoint.add(WTCDateUtils.toLocalDate(dyEffectDate.item2));
        splitPoint.add(planRange.item1);
        splitPoint.add(planRange.item2);
        return getBetweenBaseDate(splitPoint, baseDate);
    }

    public Tuple2<LocalDate, LocalDate> splitHisPlanRange(DynamicObject attFileVersionDy, DynamicObject sideTableDy,
                                                          DynamicObject planVersionDy, LocalDate baseDate) {
        // Unlike getDyEffectDate, which throws, these null checks each end early with the
        // single-day range.
        if(attFileVersionDy == null){
            LOG.warn("BillSetCommonService_getDyEffectDate  attFileVersionDy can not be null");
            return new Tuple2<>(baseDate, baseDate);
        }
        if(sideTableDy == null){
            LOG.warn("BillSetCommonService_getDyEffectDate  sideTableDy can not be null");
            return new Tuple2<>(baseDate, baseDate);
        }
        if(planVersionDy == null){
            LOG.warn("BillSetCommonService_getDyEffectDate  planVersionDy can not be null");
            return new Tuple2<>(baseDate, baseDate);
        }
        List<Date> splitPoint = new ArrayList<>(10);
        Tuple2<Date, Date> dyEffectDate = getDyEffectDate(attFileVersionDy, "bsed", "bsled");
        splitPoint.add(dyEffectDate.item1);
        splitPoint.add(dyEffectDate.item2);

        // The side table keeps its dates in startdate/enddate, while the versioned objects use
        // bsed/bsled.
        Tuple2<Date, Date> dyEffectDateSideTable = getDyEffectDate(sideTableDy, "startdate", "enddate");
        splitPoint.add(dyEffectDateSideTable.item1);
        splitPoint.add(dyEffectDateSideTable.item2);

        Tuple2<Date, Date> dyEffectDatePlan = getDyEffectDate(planVersionDy, "bsed", "bsled");
        splitPoint.add(dyEffectDatePlan.item1);
        splitPoint.add(dyEffectDatePlan.item2);
        if (LOG.isDebugEnabled()) {
            LOG.debug("BillSetCommonService_splitHisPlanInOne datePoint = {}", WTCSerializationUtils.toJsonString(splitPoint));
        }
        // The raw Dates are logged first and only then converted, so the debug output shows the
        // values exactly as read.
        List<LocalDate> collect = splitPoint.stream().map(WTCDateUtils::toLocalDate).collect(Collectors.toList());
        return getBetweenBaseDate(collect, baseDate);
    }

    /**
     * 将各区间的起止日期纳入集合并按先后排序，取排序之后中间两个日期作为交集的开始、结束日期
     *
     * @param localDates    分割日期
     * @param baseLineDate 需落在结果区间内的基准日
     * @return 排序之后的开始、结束日期
     */
    private Tuple2<LocalDate, LocalDate> getBetweenBaseDate(List<LocalDate> localDates, LocalDate baseLineDate) {
        // Sorting a copy leaves the caller's list untouched. Suppose every range contains the base
        // date. Then each start is no later than each end, so the n starts fill the first n sorted
        // slots.
        List<LocalDate> afterSort = Lists.newArrayList(localDates).stream().sorted().collect(Collectors.toList());
        // The callers in this class always pass four or six points.
        if (WTCCollections.isEmpty(localDates)) {
            return new Tuple2<>(WTCDateUtils.toLocalDate(WTCDateUtils.getMaxEndDate()), WTCDateUtils.toLocalDate(WTCDateUtils.getMaxEndDate()));
        }
        // Each range supplies a start and an end, so an odd count means a point is missing.
        if (afterSort.size() % 2 != 0) {
            LOG.warn("BillSetCommonService_getBetweenBaseDate localDates  has to be double");
            throw new KDBizException(ResManager.loadKDString("“localDates”必须为偶数对。", "BillSetCommonService_2", "wtc-wtbs-business", new Object[0]));
        }
        // With an even size this is size / 2. For six points, halfIndex is 3, so index 2 is the
        // latest start and index 3 is the earliest end.
        int halfIndex = new BigDecimal(afterSort.size() + "").divide(new BigDecimal("2"), 0, RoundingMode.HALF_UP).intValue();
        // Example with ranges [1,10], [5,20] and [3,8]: the sorted points are 1,3,5,8,10,20,
        // giving start 5 and end 8, their exact overlap.
        LocalDate startDate = afterSort.get(halfIndex - 1);
        LocalDate endDate = afterSort.get(halfIndex);
        // If some range does not contain the base date, the middle pair is not an overlap
        // containing it. This check then throws instead of returning that pair.
        boolean betweenTimeEquals = WTCDateUtils.betweenTimeEquals(WTCDateUtils.toDate(baseLineDate), WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate));
        if(!betweenTimeEquals){
            LOG.warn("BillSetCommonService_getBetweenBaseDate baseDate verify error.param is not query by baseline.fieldStart = {},fieldEnd = {}", startDate,endDate);
            throw new KDBizException(ResManager.loadKDString("对象“startDate”、“endDate” 不可为空。", "BillSetCommonService_3", "wtc-wtbs-business", new Object[0]));
        }
        return new Tuple2<>(startDate, endDate);
    }

    /**
     * 根据动态对象和指定的字段（fieldStart、fieldEnd）获取开始、结束日期
     *
     * @param dynamicObject 动态对象
     * @param fieldStart    开始
     * @param fieldEnd      结束
     * @return 生效日期 开始、结束
     */
    private Tuple2<Date, Date> getDyEffectDate(DynamicObject dynamicObject, String fieldStart, String fieldEnd) {
        if(dynamicObject == null){
            LOG.warn("BillSetCommonService_getDyEffectDate   dynamicObject can not be null");
            throw new KDBizException(ResManager.loadKDString("动态对象不能为空。", "BillSetCommonService_4", "wtc-wtbs-business", new Object[0]));
        }
        // Checking the entity type first means that a missing field name produces a business
        // exception rather than a failure inside getDate.
        boolean containsKey = dynamicObject.getDataEntityType().getProperties().containsKey(fieldStart)
                && dynamicObject.getDataEntityType().getProperties().containsKey(fieldEnd);
        if (!containsKey) {
            LOG.warn("BillSetCommonService_getDyEffectDate dyn not contain properties,ieldStart = {}，fieldEnd={}", fieldStart, fieldEnd);
            throw new KDBizException(ResManager.loadKDString("动态对象不包含该属性。", "BillSetCommonService_5", "wtc-wtbs-business", new Object[0]));
        }
        Date startDate = dynamicObject.getDate(fieldStart);
        Date endDate = dynamicObject.getDate(fieldEnd);
        // Every returned pair therefore has two non-null dates, which the callers rely on when
        // they convert them and sort them.
        if (startDate == null || endDate == null) {
            LOG.warn("BillSetCommonService_getDyEffectDate startDate 、endDate can not be null,fieldStart = {},fieldEnd = {}", fieldStart, fieldEnd);
            throw new KDBizException(ResManager.loadKDString("对象“startDate”、“endDate”不可为空。", "BillSetCommonService_6", "wtc-wtbs-business", new Object[0]));
        }
        return new Tuple2<>(startDate, endDate);
    }
}
