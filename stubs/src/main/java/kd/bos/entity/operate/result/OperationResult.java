/*
 * Host stand-in: the result of an operation: success, bill count, passing keys, message, its own
 * error infos and its validators' results, and whether workflow assignees are needed.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;

/**
 * Holds an operation's outcome; getAllErrorOrValidateInfo builds a fresh list of the operation's
 * own infos followed by each validator's infos, so adding to that list leaves the stored lists
 * unchanged.
 */
public class OperationResult {

    private final List<IOperateInfo> errorInfos = new ArrayList<>();
    private final ValidateResultCollection validateResult = new ValidateResultCollection();
    private boolean success;
    private int billCount;
    private List<Object> successPkIds = new ArrayList<>();
    private String message;
    private boolean needWfAssignPersons;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addErrorInfo(IOperateInfo errorInfo) {
        errorInfos.add(errorInfo);
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    /**
     * The operation's own error infos, then those of its validators.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> infos = new ArrayList<>(errorInfos);
        for (ValidateResult result : validateResult.getValidateErrors()) {
            infos.addAll(result.getAllErrorInfo());
        }
        return infos;
    }

    public boolean isNeedWfAssignPersons() {
        return needWfAssignPersons;
    }

    public void setNeedWfAssignPersons(boolean needWfAssignPersons) {
        this.needWfAssignPersons = needWfAssignPersons;
    }
}
