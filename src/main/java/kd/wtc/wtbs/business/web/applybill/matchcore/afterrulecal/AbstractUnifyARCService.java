/*
 * Base of the matching steps that run after the rules of the duty dates are found (after rule
 * calculation). Starting one first has the operator match the duty dates and the plan and rule of
 * each duty date, then runs the step's own matching once per context. Its results are read per
 * bill entry, by the entry's attendance file, time and type or by its bill and index.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.afterrulecal;

import java.util.Date;

import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

public abstract class AbstractUnifyARCService<T> {

    private final WtcAbstractUnityBillOperator operator;

    public AbstractUnifyARCService(WtcAbstractUnityBillOperator operator) {
        this.operator = operator;
    }

    public WtcAbstractUnityBillOperator getOperator() {
        return operator;
    }

    public UnifyBillInfoContext getBillInfoContext() {
        return operator.getInfoContext();
    }

    /**
     * Runs the earlier steps, then this step unless the context has it done.
     */
    public void startMatch() {
        operator.matchPlanRuleInfo();
        UnifyCallChainEnum step = defineUnifyCallChainEnum();
        if (getBillInfoContext().getInvokeStatusInfo().contains(step)) {
            return;
        }
        matchProcess();
        getBillInfoContext().getInvokeStatusInfo().add(step);
    }

    /**
     * The step's result for a bill entry by its attendance file, time and type, the step run first.
     */
    public T getMatchResult(long attFileBoId, Date startTime, Date endTime, Long typeId) {
        startMatch();
        return getResult(attFileBoId, startTime, endTime, typeId);
    }

    /**
     * The step's result for a bill entry by its bill id and entry index, the step run first.
     */
    public T getMatchResult(long billId, int entryIndex) {
        startMatch();
        return getResult(billId, entryIndex);
    }

    protected abstract void matchProcess();

    protected abstract UnifyCallChainEnum defineUnifyCallChainEnum();

    protected abstract T getResult(long attFileBoId, Date startTime, Date endTime, Long needMatchTypeId);

    protected abstract T getResult(long billId, int entryIndex);
}
