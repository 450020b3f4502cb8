/*
 * The result of one advance/after limit for one bill entry: whether it passed, the limit's unit
 * and number, and for a limit in attendance periods the period it ends in.
 */
package kd.wtc.wtbs.common.model.billservice;

public class BillServiceAdvAfterResp {

    private final boolean passCheck;
    private final String limitUnit;
    private final Integer limitNum;
    private final BillPeriodInfoResp billPeriodInfoResp;

    public BillServiceAdvAfterResp(boolean passCheck, String limitUnit, Integer limitNum, BillPeriodInfoResp billPeriodInfoResp) {
        this.passCheck = passCheck;
        this.limitUnit = limitUnit;
        this.limitNum = limitNum;
        this.billPeriodInfoResp = billPeriodInfoResp;
    }

    public boolean isPassCheck() {
        return passCheck;
    }

    public String getLimitUnit() {
        return limitUnit;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public BillPeriodInfoResp getBillPeriodInfoResp() {
        return billPeriodInfoResp;
    }
}
