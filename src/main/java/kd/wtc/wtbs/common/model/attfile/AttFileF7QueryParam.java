/*
 * The conditions of an attendance-file picker query: besides those of any attendance-file query,
 * one business id, a text searched in some properties, an admin org, and the app, entity and field
 * whose data permission applies, with or without the org permission.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

public class AttFileF7QueryParam extends AttFileQueryParam {

    private Long boId;
    private String fuzzyQueryValue;
    private String[] fuzzyQueryProperties;
    private Long affiliateAdminOrgId;
    private String appId;
    private String formId;
    private String permField;
    private boolean orgAuthCheck;

    public AttFileF7QueryParam() {
    }

    /**
     * @param beCurrent 是否只查当前版本
     */
    public AttFileF7QueryParam(boolean beCurrent) {
        super(beCurrent);
    }

    /**
     * The persons of the files, as setAttPersonSetIds.
     */
    public void setPersonSetIds(Set<Long> personSetIds) {
        setAttPersonSetIds(personSetIds);
    }

    public Long getBoId() {
        return boId;
    }

    public void setBoId(Long boId) {
        this.boId = boId;
    }

    public String getFuzzyQueryValue() {
        return fuzzyQueryValue;
    }

    public void setFuzzyQueryValue(String fuzzyQueryValue) {
        this.fuzzyQueryValue = fuzzyQueryValue;
    }

    public String[] getFuzzyQueryProperties() {
        return fuzzyQueryProperties;
    }

    public void setFuzzyQueryProperties(String[] fuzzyQueryProperties) {
        this.fuzzyQueryProperties = fuzzyQueryProperties;
    }

    public Long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(Long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getPermField() {
        return permField;
    }

    public void setPermField(String permField) {
        this.permField = permField;
    }

    public boolean isOrgAuthCheck() {
        return orgAuthCheck;
    }

    public void setOrgAuthCheck(boolean orgAuthCheck) {
        this.orgAuthCheck = orgAuthCheck;
    }
}
