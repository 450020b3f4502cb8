/*
 * The answer of a bill check: whether it passed, its messages and data, the failures by bill
 * position (each a list of ValidateErrorInfo), and the non-blocking warnings with their own flag,
 * messages and failures. Every factory gives a new response, since callers change the one they get.
 */
package kd.wtc.wtbs.common.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillResponse {

    /**
     * Only the success factories set this to true, and there is no setter, so a response made by
     * an error factory stays failed and one made by a success factory stays passed.
     */
    private boolean success;
    private List<String> message;
    private Object data;
    /**
     * Starts as an empty map keyed by bill position, so a passed response still gives an empty map
     * rather than null; the three-argument error factory replaces it with the caller's map, null
     * included.
     */
    private Map<Integer, List<ValidateErrorInfo>> validateErrorInfoMap = new HashMap<>(16);
    /**
     * Warnings count as passed until setWarningSuccess(false) is called, apart from success;
     * warningInfo and warnMessage stay null until set.
     */
    private boolean warningSuccess = true;
    private Map<Integer, List<ValidateErrorInfo>> warningInfo;
    private List<String> warnMessage;

    /**
     * Both shorter forms end in success(data, message), with each part they lack left null.
     */
    public static BillResponse success() {
        return success(null, null);
    }

    public static BillResponse success(Object data) {
        return success(data, null);
    }

    public static BillResponse success(Object data, List<String> message) {
        BillResponse response = new BillResponse();
        response.success = true;
        response.data = data;
        response.message = message;
        return response;
    }

    /**
     * success keeps its default false, message may be null, and the failure map stays the empty
     * default.
     */
    public static BillResponse error(Object data, List<String> message) {
        BillResponse response = new BillResponse();
        response.data = data;
        response.message = message;
        return response;
    }

    /**
     * Builds the two-argument error response first, then swaps in the given failure map.
     */
    public static BillResponse error(Object data, List<String> message, Map<Integer, List<ValidateErrorInfo>> validateErrorInfoMap) {
        BillResponse response = error(data, message);
        response.validateErrorInfoMap = validateErrorInfoMap;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 按单据序号的校验失败信息
     */
    public Map<Integer, List<ValidateErrorInfo>> getValidateErrorInfoMap() {
        // Hands out the live map, not a copy, so entries a caller adds to it become part of this
        // response.
        return validateErrorInfoMap;
    }

    public boolean isWarningSuccess() {
        return warningSuccess;
    }

    public void setWarningSuccess(boolean warningSuccess) {
        this.warningSuccess = warningSuccess;
    }

    public Map<Integer, List<ValidateErrorInfo>> getWarningInfo() {
        return warningInfo;
    }

    public void setWarningInfo(Map<Integer, List<ValidateErrorInfo>> warningInfo) {
        this.warningInfo = warningInfo;
    }

    public List<String> getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(List<String> warnMessage) {
        this.warnMessage = warnMessage;
    }
}
