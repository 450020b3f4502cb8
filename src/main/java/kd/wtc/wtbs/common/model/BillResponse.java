/*
 * The answer of a bill check: whether it passed, the data it hands back and its messages (one per
 * failure found, already laid out for the user).
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.util.List;

public class BillResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private Object data;
    private List<String> message;

    /**
     * 校验通过
     */
    public static BillResponse success() {
        BillResponse response = new BillResponse();
        response.success = true;
        return response;
    }

    /**
     * 校验失败
     *
     * @param data    返回数据
     * @param message 提示信息
     */
    public static BillResponse error(Object data, List<String> message) {
        BillResponse response = new BillResponse();
        response.data = data;
        response.message = message;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMessage() {
        return message;
    }
}
