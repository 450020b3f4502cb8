/*
 * Host stand-in: the admin orgs a user is authorised for, the subordinate orgs included.
 */
package kd.hr.hbp.common.model;

public class AuthorizedOrgResultWithSub extends AuthorizedOrgResult {

    public static AuthorizedOrgResultWithSub allOrg() {
        AuthorizedOrgResultWithSub result = new AuthorizedOrgResultWithSub();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
