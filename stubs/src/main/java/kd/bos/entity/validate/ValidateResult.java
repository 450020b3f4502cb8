/*
 * Host stand-in: the error infos one validator gives.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one validator's error infos in order.
 */
public class ValidateResult {

    private final List<ValidationErrorInfo> errorInfos = new ArrayList<>();

    public void addErrorInfo(ValidationErrorInfo errorInfo) {
        errorInfos.add(errorInfo);
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return errorInfos;
    }
}
