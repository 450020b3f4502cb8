/*
 * Declares the adapter to the hrcs services: data rules and their matching, prompts, authorised
 * admin orgs and privacy records.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;

/**
 * 下层服务适配器HRCSM
 */
public interface IHRCSMService {

    /**
     * Returns the rule as a QFilter, so the caller can add it to its own query; the user comes as
     * a Long id, the app, entity and permission as strings, and customParam carries any extra
     * input.
     */
    QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm, Map<String, Object> customParam);

    /**
     * Takes the same inputs as getDataRule plus propKey, the property the rule is asked for.
     */
    QFilter getDataRuleForBdProp(Long userId, String appNumber, String entityNumber, String propKey, String perm,
                                 Map<String, Object> customParam);

    /**
     * Unlike the two calls above, takes the caller's QFilter and answers with a Boolean per key
     * rather than a filter.
     */
    Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber, String perm, QFilter filter,
                                       Map<String, Object> customParam);

    List<String> queryPromptForString(String formId, String controlKey, DynamicObject dynamicObject);

    /**
     * Batch form of the call above: controlMap gives a set of strings per String key and
     * dataModelMap a DynamicObject per key, and the answer nests string sets under two String
     * keys.
     */
    Map<String, Map<String, Set<String>>> batchQueryPromptForString(Map<String, Set<String>> controlMap,
                                                                    Map<String, DynamicObject> dataModelMap);

    List<String> queryPromptContent(String formId, String controlKey, DynamicObject dynamicObject);

    Map<String, Map<String, Set<String>>> batchQueryPromptContent(Map<String, Set<String>> controlMap,
                                                                  Map<String, DynamicObject> dataModelMap);

    AuthorizedOrgResult getAuthorizedAdminOrgSet(String appId, String entityNumber, String permItemId, String propertyKey);

    boolean isIgnoreEntityDataRule(String appId, String permEntityId);

    /**
     * Unlike getAuthorizedAdminOrgSet, this call takes the user's id explicitly.
     */
    AuthorizedOrgResultWithSub getAuthorizedAdminOrgsWithSub(Long userId, String appId, String entityNumber,
                                                             String permItemId, String propKey);

    Object[] setExecStatueCompletedBatch(String bizAppId, String dataSubjectIdType, List<String> dataSubjectIds,
                                         Date actualExecDate);

    DynamicObject[] getPrivacyRelation(String bizAppId, String dataSubjectIdType);

    Map<String, Object> getPrivacySigningList(Map<String, Object> paramMap);

    Map<String, Object> signPrivacy(List<Map<String, Object>> paramMapList);

    String getPromptContentById(Long promptId);
}
