/*
 * Declares the organization-permission lookups offered for business entities. There are
 * organizations the current user, or a given user id, may access for an entity, optionally
 * narrowed to a permission item, returned as HasPermOrgResult or as a Pair of a flag and an id
 * list. There is also a ready QFilter on a named org field, admin org ids for a filtered property
 * with or without subordinates, and subordinate admin orgs of given ids.
 */
package kd.wtc.wtbs.business.auth;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.common.util.third.tuple.Pair;

public interface IWTCBizDataPermissionService {

    /***
     * 获取当前用户期间内所有拥有权限的所有组织id。
     * @param appNumber 应用编码
     * @param entityNumber 业务实体编码
     * @return 当前业务实体有权限的行政组织id集合
     */
    HasPermOrgResult getAllPermOrgs(final String appNumber, final String entityNumber);

    /***
     * 获取指定权限期间内当前用户所有拥有权限的所有组织id。
     * @param appNumber 应用编码
     * @param entityNumber 业务实体编码
     * @param PermItemId 权限项id
     * @return 当前业务实体有权限的行政组织id集合
     */
    HasPermOrgResult getAllPermOrgs(final String appNumber, final String entityNumber, final String PermItemId);

    /***
     * 获取行政组织ID
     * @param userId 用户数据库id
     * @param appNumber 应用编码
     * @param entityNumber 业务实体编码
     * @param PermItemId 权限项id
     * @return 当前用户权限的行政组织id集合
     *
     */
    HasPermOrgResult getAllPermOrg(final long userId, final String appNumber, final String entityNumber, final String PermItemId);



    /***
     * 获取行政组织过滤的权限qfilter
     * @param appNumber 应用编码
     * @param entityNumber 业务实体编码
     * @param orgKey 行政组织字段
     * @return 当前用户权限的行政组织过滤条件
     *
     */
    QFilter getAllPermOrgsWithOrgKey(final String appNumber, final String entityNumber, final String orgKey);

    /***
     *     根据用户，权限实体编码，权限项，属性key获取当前用户有权限的行政组织Id集合
     *     这里只支持维度为行政组织的没有穿透的属性，请自行拼装appNum
     * @param entityNumber 实体编码
     * @param permItemId 权限项id
     * @param customEntityKey 需要过滤的字段，例如 e_wtbs_ruleselectcondition.job.superior.adminorg
     * @return 行政组织Id集合
     */
    List<Long> getPermAdminOrgIds(String appNumber, String entityNumber, String permItemId, String customEntityKey, boolean isIncludeSonAdminOrg);

    /**
     * Marked SdkDeprecated; HRAuthService has a method with the same signature, marked Deprecated.
     */
    @SdkDeprecated
    long getUserHasPerOrgId(String entityName, String appId);

    /**
     * 获取当前用户有权限的行政组织
     * @param appNumber 应用编码
     * @param entityNumber 业务实体编码
     * @param permItemId 权限项id
     * @return 有权限的行政组织结果
     */
    Pair<Boolean,List<Long>> getAllPermOrg(String appNumber, final String entityNumber, String permItemId);

    /**
     * 获取下级的行政组织
     * @param orgIds 行政组织id集合
     * @return 下级行政组织id集合
     */
    List<Long> getSubAdminOrg(List<Long> orgIds);
}
