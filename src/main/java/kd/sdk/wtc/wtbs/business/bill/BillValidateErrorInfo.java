/*
 * Why one value of a bill (or of one of its entry rows) failed the unified bill check: a failure
 * code and the reasons shown to the user.
 */
package kd.sdk.wtc.wtbs.business.bill;

import java.util.List;

public class BillValidateErrorInfo {

    private String failCode;
    private List<String> failReasonList;

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public List<String> getFailReasonList() {
        return failReasonList;
    }

    public void setFailReasonList(List<String> failReasonList) {
        this.failReasonList = failReasonList;
    }
}
