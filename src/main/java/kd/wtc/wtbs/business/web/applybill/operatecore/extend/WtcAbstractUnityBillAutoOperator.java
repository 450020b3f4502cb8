/*
 * Serves as the base operator for automatic confirmation on save. It routes duty-date matching to
 * UnifyEntryDutyDateAutoService and hands that service a way back into the inherited matching.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore.extend;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.matchcore.entry.extend.UnifyEntryDutyDateAutoService;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

/**
 *<p>
 *     此基类创建时，动作仅为保存时进行自动确认时使用
 * </p>
 *
 */
public abstract class WtcAbstractUnityBillAutoOperator extends WtcAbstractUnityBillOperator{

    public WtcAbstractUnityBillAutoOperator(UnifyBillInfoContext infoContext) {
        super(infoContext);
    }

    protected WtcAbstractUnityBillAutoOperator(UnifyBillInfoContext infoContext, List<DynamicObject> billLists, UnifyBillEnum billType) {
        super(infoContext, billLists, billType);
    }

    public WtcAbstractUnityBillAutoOperator(UnifyBillInfoContext infoContext, UnifyBillEnum billType) {
        super(infoContext, billType);
    }

    @Override
    public void matchDutyDate() {
        // A new service is created on each call and is bound to this operator, which supplies the
        // context and the start-or-end flag.
        new UnifyEntryDutyDateAutoService(this).startMatch();
    }

    /**
     * <p>
     *     给自动确认班次的子类{@link UnifyEntryDutyDateAutoService}调用使用，以免无限循环调用
     * </p>
     *
     */
    public void superMatchDutyDate() {
        // This is the only path to the base matching for this operator. Calling matchDutyDate from
        // the service would loop forever.
        super.matchDutyDate();
    }

}
