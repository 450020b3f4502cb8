/*
 * Host stand-in: the data entity behind a form (its configured entity) or a plain entity (itself).
 */
package kd.hr.hbp.business.servicehelper;

import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;

public class QueryEntityServiceHelper {

    public static String getDataEntityNumber(String number) {
        FormConfig config = FormMetadataCache.getFormConfig(number);
        return config == null || config.getEntityTypeId() == null ? number : config.getEntityTypeId();
    }
}
