/*
 * Auto-confirmation operator for bills of type VA. It also chooses the date used to pick a
 * version: the start or end date for half-day and whole-day start methods, and the owning date for
 * all others.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore.va;

import java.time.LocalDate;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.operatecore.extend.WtcAbstractUnityBillAutoOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 请假单自动化确认类的主处理，此类就是给组好数据后的单据进行自动确认调用使用
 *
 *
 */
public class VaAutoOperator extends WtcAbstractUnityBillAutoOperator {
    public VaAutoOperator(UnifyBillInfoContext infoContext) {
        super(infoContext, infoContext.getBillDys(), UnifyBillEnum.VA);
    }

    @Override
    public UnifyBillEnum getUnifyBillEnum() {
        return UnifyBillEnum.VA;
    }

    public Date getUseVersionDate(DynamicObject dataEntity, ApplyBillCheckEnum checkEnum) {
        String startMethod = dataEntity.getString(checkEnum.getStartMethod());
        Date startDate = dataEntity.getDate(checkEnum.getStartDate());
        Date endDate = dataEntity.getDate(checkEnum.getEndDate());
        Date ownDate = dataEntity.getDate(checkEnum.getOwndate());
        // Without a start date, today's date is returned and no field is examined further.
        if (startDate == null)
            return WTCDateUtils.toDate(LocalDate.now());
        // The choice between the start and end date follows the operator's isUseStartOrEnd flag.
        return getUseVersionDate(startMethod, startDate, endDate, ownDate, isUseStartOrEnd());
    }


    /**
     * 根据获取的值，进行版本获取
     *
     * @param startMethod  计算方式
     * @param startDate    起始日期
     * @param endDate      结束日期
     * @param ownDate      归属日期
     * @param useStartOrEnd 是否使用开始日子
     * @return 版本日期
     */
    public static Date getUseVersionDate(String startMethod, Date startDate, Date endDate, Date ownDate, boolean useStartOrEnd) {
        // For HALF_UP, HALF_DOWN and DAY, endDate must be non-null when useStartOrEnd is false.
        // The result is always a new Date instance, so a caller can change it without touching the
        // input dates.
        if (StringUtils.equalsAny(startMethod, WtcTimeRangeBtnTypeEnum.HALF_UP.value, WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, WtcTimeRangeBtnTypeEnum.DAY.value))
            if (useStartOrEnd) {
                return new Date(startDate.getTime());
            } else {
                return new Date(endDate.getTime());
            }
        // For every other start method, including a null one, ownDate must be non-null.
        return new Date(ownDate.getTime());
    }
}
