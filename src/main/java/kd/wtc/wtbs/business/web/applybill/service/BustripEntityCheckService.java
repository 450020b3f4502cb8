/*
 * Checks one business-trip entry. Its trip type (busitriptype) says which inputs are required
 * (flags isreasonrequired, isvehicle, isplace). Its applied time is computed from the file's
 * shifts: day and half-day entries count each calendar day as 1 day, less half a day for a start
 * in the second half or an end in the first half, and as the hours of that day's shift segments
 * in the same share; hour-and-minute entries count their hours, and in days those hours over the
 * hours of the owning day's shift (24 when it has none). The unit is the matched base set's unit
 * ("day" unless it says "hour"). A change entry must keep the trip type of the entry it changes.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.util.ShiftParseUtil;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.applybill.operatecore.tp.TpAutoOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.BillValidFailEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 出差单分录的校验服务
 */
public class BustripEntityCheckService extends BillEntityCheckService {

    private static final String UNIT_HOUR = "hour";
    private static final String UNIT_DAY = "day";
    private static final BigDecimal HALF = new BigDecimal("0.5");
    private static final BigDecimal MILLIS_OF_HOUR = new BigDecimal(3600000L);
    private static final String[] MUST_INPUT_FLAGS = {"isreasonrequired", "isvehicle", "isplace"};

    private final UnifyBillApplyAttr applyAttr;

    private BustripEntityCheckService(long attFileBoId, ApplyBillCheckEnum checkEnum, DynamicObject entryDy,
                                      WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr) {
        super(attFileBoId, checkEnum, entryDy, operator, applyAttr);
        this.applyAttr = applyAttr;
    }

    /**
     * 创建出差分录校验服务，上下文由分录所在单据构建
     *
     * @param isImport 是否导入
     */
    public static BustripEntityCheckService createService(long attFileBoId, ApplyBillCheckEnum checkEnum, DynamicObject entryDy,
                                                          boolean isImport, UnifyBillApplyAttr applyAttr) {
        return new BustripEntityCheckService(attFileBoId, checkEnum, entryDy, null, applyAttr);
    }

    /**
     * 创建出差分录校验服务，复用已有上下文
     *
     * @param isImport 是否导入
     */
    public static BustripEntityCheckService createService(long attFileBoId, ApplyBillCheckEnum checkEnum, DynamicObject entryDy,
                                                          boolean isImport, TpAutoOperator operator, UnifyBillApplyAttr applyAttr) {
        return new BustripEntityCheckService(attFileBoId, checkEnum, entryDy, operator, applyAttr);
    }

    @Override
    protected WtcAbstractUnityBillOperator createOperator(List<DynamicObject> billDys) {
        return new TpAutoOperator(new UnifyBillInfoContext(BillCheckService.createUnifyBillApplyInfo(billDys, getCheckEnum()), applyAttr));
    }

    @Override
    public List<String> getMustInput() {
        List<String> mustInput = new ArrayList<>(3);
        DynamicObject tripType = getEntryDy().getDynamicObject(getCheckEnum().getType());
        for (String flag : MUST_INPUT_FLAGS) {
            if (tripType != null && tripType.getBoolean(flag)) {
                mustInput.add(flag);
            }
        }
        return mustInput;
    }

    @Override
    public BillApplyTimeResult generateApplyTime() {
        DynamicObject entry = getEntryDy();
        Date start = entry.getDate(getCheckEnum().getStartDate());
        Date end = entry.getDate(getCheckEnum().getEndDate());
        Map<Date, Shift> shifts = getOperator().getShift(getAttFileBoId(), start, end);
        BigDecimal days = BigDecimal.ZERO;
        BigDecimal hours = BigDecimal.ZERO;
        if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(entry.getString(getCheckEnum().getStartMethod()))) {
            hours = new BigDecimal(end.getTime() - start.getTime()).divide(MILLIS_OF_HOUR, 2, RoundingMode.HALF_UP);
            Date ownDate = entry.getDate(getCheckEnum().getOwndate());
            BigDecimal dayHours = ownDate == null ? BigDecimal.ZERO : workHours(shifts.get(WTCDateUtils.getDayStart(ownDate)), ownDate);
            days = hours.divide(dayHours.signum() > 0 ? dayHours : new BigDecimal(24), 2, RoundingMode.HALF_UP);
        } else {
            boolean startSecondHalf = WtcTimeRangeBtnTypeEnum.HALF_DOWN.value.equals(entry.getString(getCheckEnum().getStartMethod()));
            boolean endFirstHalf = WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(entry.getString(getCheckEnum().getEndMethod()));
            List<Date> dayList = WTCDateUtils.getDateRange(start, end);
            for (int index = 0; index < dayList.size(); index++) {
                BigDecimal share = BigDecimal.ONE;
                if (index == 0 && startSecondHalf) {
                    share = share.subtract(HALF);
                }
                if (index == dayList.size() - 1 && endFirstHalf) {
                    share = share.subtract(HALF);
                }
                days = days.add(share);
                hours = hours.add(share.multiply(workHours(shifts.get(dayList.get(index)), dayList.get(index))));
            }
        }
        DynamicObject baseSet = getBaseSetDy();
        boolean inHours = baseSet != null && UNIT_HOUR.equals(baseSet.getString("unit"));
        BigDecimal timeByUnit = (inHours ? hours : days).stripTrailingZeros();
        String desc = timeByUnit.toPlainString() + (inHours ? ResManager.loadKDString("小时", "BustripEntityCheckService_7", "wtc-wtbs-business")
                : ResManager.loadKDString("天", "BustripEntityCheckService_8", "wtc-wtbs-business"));
        return new BillApplyTimeResult(timeByUnit, (inHours ? days : hours).stripTrailingZeros(), inHours ? UNIT_HOUR : UNIT_DAY, desc);
    }

    @Override
    public BillResponse checkChangeSet(DynamicObject changeEntry) {
        String typeKey = getCheckEnum().getType() + ".id";
        if (changeEntry.getLong(typeKey) != getEntryDy().getLong(typeKey)) {
            return fail(BillValidFailEnum.CHANGESET, ResManager.loadKDString("变更后的出差类型需与原单据一致。", "BustripEntityCheckService_9", "wtc-wtbs-business"));
        }
        return BillResponse.success();
    }

    /**
     * The hours of the shift's segments on the roster day; none for no shift.
     */
    private static BigDecimal workHours(Shift shift, Date rosterDate) {
        long millis = 0L;
        if (shift != null && shift.getShiftDetailList() != null) {
            for (ShiftDetail detail : shift.getShiftDetailList()) {
                millis += ShiftParseUtil.getRosterDetailEndDate(detail, rosterDate).getTime() - ShiftParseUtil.getRosterStartDate(detail, rosterDate).getTime();
            }
        }
        return new BigDecimal(millis).divide(MILLIS_OF_HOUR, 2, RoundingMode.HALF_UP);
    }
}
