/*
 * The extra information a bill entry carries into matching: how its start and end are given (a
 * WtcTimeRangeBtnTypeEnum code).
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;

public class UnifyBillExpandInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String startMethod;
    private final String endMethod;

    public UnifyBillExpandInfo(String startMethod, String endMethod) {
        this.startMethod = startMethod;
        this.endMethod = endMethod;
    }

    public String getStartMethod() {
        return startMethod;
    }
}
