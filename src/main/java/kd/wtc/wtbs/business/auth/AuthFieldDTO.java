/*
 * The permission-relevant references of one attendance file, each as the referenced row's id: the
 * file's own org fields and those of its employment relation and person. The property names are
 * the keys of the queried file row, so a row binds to this DTO by name, and the DTO's values can be
 * copied onto properties of the same names.
 */
package kd.wtc.wtbs.business.auth;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 考勤档案权限控制字段
 */
public class AuthFieldDTO {

    private Long id;
    private Long org;
    private Long affiliateadminorg;
    private Long empgroup;
    private Long dependency;
    private Long dependencytype;
    private Long workplace;
    private Long managingscope;
    private Long position;
    private Long job;
    private Long company;
    private Long adminorg;
    private Long agreedlocation;

    @JSONField(serialize = false)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getAffiliateadminorg() {
        return affiliateadminorg;
    }

    public void setAffiliateadminorg(Long affiliateadminorg) {
        this.affiliateadminorg = affiliateadminorg;
    }

    public Long getEmpgroup() {
        return empgroup;
    }

    public void setEmpgroup(Long empgroup) {
        this.empgroup = empgroup;
    }

    public Long getDependency() {
        return dependency;
    }

    public void setDependency(Long dependency) {
        this.dependency = dependency;
    }

    public Long getDependencytype() {
        return dependencytype;
    }

    public void setDependencytype(Long dependencytype) {
        this.dependencytype = dependencytype;
    }

    public Long getWorkplace() {
        return workplace;
    }

    public void setWorkplace(Long workplace) {
        this.workplace = workplace;
    }

    public Long getManagingscope() {
        return managingscope;
    }

    public void setManagingscope(Long managingscope) {
        this.managingscope = managingscope;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getJob() {
        return job;
    }

    public void setJob(Long job) {
        this.job = job;
    }

    public Long getCompany() {
        return company;
    }

    public void setCompany(Long company) {
        this.company = company;
    }

    public Long getAdminorg() {
        return adminorg;
    }

    public void setAdminorg(Long adminorg) {
        this.adminorg = adminorg;
    }

    public Long getAgreedlocation() {
        return agreedlocation;
    }

    public void setAgreedlocation(Long agreedlocation) {
        this.agreedlocation = agreedlocation;
    }
}
