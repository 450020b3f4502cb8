/*
 * Host stand-in: the orgs a user holds a permission for: all orgs, or a list.
 */
package kd.bos.permission.api;

import java.util.List;

public interface HasPermOrgResult {

    boolean hasAllOrgPerm();

    List<Long> getHasPermOrgs();
}
