/*
 * Host stand-in: the validators' results of an operation.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;

/**
 * Keeps validator results in order, dropping the operation key.
 */
public class ValidateResultCollection {

    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public void addValidateError(String opKey, ValidateResult validateResult) {
        validateErrors.add(validateResult);
    }

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }
}
