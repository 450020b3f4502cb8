/*
 * What the mobile person picker searches with: the attendance person (as text) and search type,
 * the view and whether the current user may be chosen, the search text, the app, entity and field
 * whose permission is checked, an admin org, a date range, and the page.
 */
package kd.wtc.wtbs.common.model;

import java.util.Date;

import kd.bos.form.IFormView;

public class UserCustomParam {

    /**
     * The attendance person is kept as text, so a caller holding a numeric id must turn it into a
     * string first.
     */
    private String userId;
    private String searchType;
    private IFormView view;
    /**
     * Defaults to false, so the current user is left out unless a caller sets this.
     */
    private boolean containCurrentUser;
    private String searchContent;
    /**
     * The app, entity and field travel together for the permission check; none of them is checked
     * for null here.
     */
    private String appId;
    private String authEntity;
    private String authField;
    /**
     * Boxed, so null means no admin org was given; the primitive page fields below have no such
     * empty state.
     */
    private Long affiliateAdminOrgId;
    /**
     * Both range ends are kept by reference and are not checked against each other.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Both page fields are plain ints that read 0 until set; nothing here checks that they are
     * positive or caps the page size.
     */
    private int pageNum;
    private int pageSize;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public boolean isContainCurrentUser() {
        return containCurrentUser;
    }

    /**
     * Stores the flag as given; leaving it unset is the same as passing false.
     */
    public void setContainCurrentUser(boolean containCurrentUser) {
        this.containCurrentUser = containCurrentUser;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAuthEntity() {
        return authEntity;
    }

    public void setAuthEntity(String authEntity) {
        this.authEntity = authEntity;
    }

    public String getAuthField() {
        return authField;
    }

    public void setAuthField(String authField) {
        this.authField = authField;
    }

    public Long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(Long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
