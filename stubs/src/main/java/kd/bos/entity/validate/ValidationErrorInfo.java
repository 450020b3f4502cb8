/*
 * Host stand-in: an error info a validator gives for one row of a bill.
 */
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidationErrorInfo extends OperateErrorInfo {

    public ValidationErrorInfo(String entityKey, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode,
        String title, String message, ErrorLevel level) {
        super(errorCode, level, pkValue);
        setMessage(message);
    }
}
