/*
 * Host stand-in: the forms' metadata, set by tests: each form's configuration and operations. An
 * unknown operation is an error; an unknown form has no configuration (null).
 */
package kd.bos.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.bos.form.operate.FormOperate;

public class FormMetadataCache {

    private static final Map<String, FormConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, FormOperate> OPERATIONS = new ConcurrentHashMap<>();

    public static void putFormConfig(String formId, FormConfig config) {
        CONFIGS.put(formId, config);
    }

    public static void putFormOperation(String formId, String operateKey, FormOperate operate) {
        OPERATIONS.put(formId + "/" + operateKey, operate);
    }

    public static FormConfig getFormConfig(String formId) {
        return formId == null ? null : CONFIGS.get(formId);
    }

    public static Object getFormOperation(String formId, String operateKey) {
        FormOperate operate = OPERATIONS.get(formId + "/" + operateKey);
        if (operate == null) {
            throw new KDBizException("operation not found: " + formId + "." + operateKey);
        }
        return operate;
    }

    public static void clear() {
        CONFIGS.clear();
        OPERATIONS.clear();
    }
}
