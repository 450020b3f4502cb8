/*
 * Auto-confirmation operator for bills of type TP. It passes the context's bill data and the TP
 * type to the shared auto-confirmation base, so duty dates are matched day by day.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore.tp;

import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.web.applybill.operatecore.extend.WtcAbstractUnityBillAutoOperator;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

/**
 * 公出单自动化确认类的主处理，此类就是给组好数据后的单据进行自动确认调用使用
 *
 * 已废弃
 *
 *
 */
@SdkDeprecated
public class TpAutoOperator extends WtcAbstractUnityBillAutoOperator {

    public TpAutoOperator(UnifyBillInfoContext infoContext) {
        super(infoContext, infoContext.getBillDys(), UnifyBillEnum.TP);
    }

    @Override
    public UnifyBillEnum getUnifyBillEnum() {
        return UnifyBillEnum.TP;
    }
}
