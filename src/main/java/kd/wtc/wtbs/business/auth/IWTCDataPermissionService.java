/*
 * Declares the contract for building data-rule query filters for a user and entity, and for
 * checking functional permission together with data rules, either against query filters for one
 * yes/no answer or per primary key.
 */
package kd.wtc.wtbs.business.auth;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface IWTCDataPermissionService {


    QFilter getDataRule(long userId, String appNumber, String entityNumber, String perm, Map<String, Object> customParam);


    QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm, Map<String, Object> customParam);


    QFilter getDataRule(Long userId, String appNumber, String entityNumber, String orgKey, String perm, Map<String, Object> customParam);


    boolean checkPermissionAndMatchDataRule(String appNumber, String entityNumber, String permItemId, QFilter[] qFilters, Map<String, Object> customParam);


    Map<Object, Boolean> checkPermissionAndMatchDataRule(String appNumber, String entityNumber, String permItemId, Object[] pkArray, Map<String, Object> customParam);
}
