/*
 * Resolves administrative organisation data for date-range rule conditions. It finds entity fields
 * that reference haos_adminorghr, picks out access conditions that use the IS_OR_IS_SUB operator,
 * and turns ".number" keys into ".id" keys. The public getAdminOrgInfo collects, for each effect
 * date, the org ids from those conditions together with the target org ids. The private overload
 * then queries the org structure service once per date and returns each org's longnumber, keyed by
 * date and boid. One instance is created lazily through the holder class.
 */
package kd.wtc.wtbs.business.rulecondition;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchAdminOrgParam;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.web.mservice.HAOSMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.IHAOSMService;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * description: 规则条件-日期范围解析 管理组织bo服务
 */
public class RuleConditionAdminOrgService {

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RuleConditionAdminOrgService(){

    }

    /**
     * Instance is loaded on the first call, and class initialisation creates INSTANCE exactly
     * once, even when threads race.
     */
    public static RuleConditionAdminOrgService getInstance() {
        return Instance.INSTANCE;
    }


    /**
     * Checks only the entity's top-level properties and returns their property names, not type
     * names. Null input gives an empty, unmodifiable set.
     */
    public Set<String> getFieldBelongsAdminOrg(DynamicObject dynamicObject) {
        if(dynamicObject == null){
            return Collections.emptySet();
        }
        Set<String> keys = new HashSet<>(16);
        IDataEntityType mainEntityType = dynamicObject.getDataEntityType();
        for (IDataEntityProperty property:mainEntityType.getProperties()){
            if(property instanceof DynamicComplexProperty){
                DynamicComplexProperty dp = (DynamicComplexProperty) property;
                if(dp == null || dp.getComplexType() == null){
                    continue;
                }
                String name = dp.getComplexType().getName();
                // A field is matched by the name of its complex type, whatever the field itself is
                // called.
                if(WTCStringUtils.equals(name,"haos_adminorghr")){
                    keys.add(dp.getName());
                }
            }
        }
        return keys;
    }


    /**
     * 判断是否包含包含下级的选项，若有取对应管理组织的key
     * @param accessDtos 权限访问dto
     * @return 返回包含有无包含子级的key
     */
    public List<String> getContainsSubOrgKey(List<AccessDto> accessDtos) {
        // Null or empty input gives an unmodifiable empty list. Otherwise a new list is returned,
        // which keeps duplicate params in the order they are found.
        if(WTCCollections.isEmpty(accessDtos)){
            return Collections.emptyList();
        }
        List<String> adminOrgKey = new ArrayList<>(10);
        for (AccessDto accessDto : accessDtos) {
            List<ConditionDto> conditionList = accessDto.getConditionList();
            if(WTCCollections.isEmpty(conditionList)){
                continue;
            }
            for (ConditionDto conditionDto : conditionList) {
                if(containsSubOrg(conditionDto)){
                    String param = conditionDto.getParam();
                    if(HRStringUtils.isNotEmpty(param)){
                        adminOrgKey.add(param);
                    }
                }
            }
        }
        return adminOrgKey;
    }

    public boolean containsSubOrg(ConditionDto conditionDto){
        String operators = conditionDto.getOperators();
        // This is a substring test, so an operators string that holds several operators still
        // matches.
        return HRStringUtils.isNotEmpty(operators) && operators.contains(RuleOperatorEnum.IS_OR_IS_SUB.getValue());
    }

    // 将 xxx.number 形式的key转换为 xxx.id
    public String convertNumberToIdKey(String numberKey){
        // For example, "org.number" becomes "org.id" and "a.b.number" becomes "a.b.id".
        // "org.name", null and empty keys all give "".
        if(HRStringUtils.isEmpty(numberKey)){
            return "";
        }
        if(numberKey.endsWith(".number")){
            return numberKey.substring(0,numberKey.lastIndexOf(".")+1) + "id";
        }
        return "";
    }


    public Map<LocalDate, Map<Long, String>> getAdminOrgInfo(List<RuleMatchAdminOrgParam> ruleMatchAdminOrgParams) {
        if(WTCCollections.isEmpty(ruleMatchAdminOrgParams)){
            return Collections.emptyMap();
        }
        // Params that share an effect date are merged into one set. A null date can become a key
        // here, but the private overload skips it.
        Map<LocalDate,Set<Long>> queryAdminOrg = new HashMap<>(16);

        for (RuleMatchAdminOrgParam ruleMatchAdminOrgParam : ruleMatchAdminOrgParams) {
            LocalDate localDate = ruleMatchAdminOrgParam.getEffectDate();
            Set<Long> dtoAdminOrg = analysisAccessDtoSubAdminOrg(ruleMatchAdminOrgParam.getAccessDtoList());
            Set<Long> targetAdminOrgBoIds = ruleMatchAdminOrgParam.getTargetAdminOrgBoIds();
            Set<Long> adminOrgSet = queryAdminOrg.computeIfAbsent(localDate, val -> new HashSet<>(16) );
            if(WTCCollections.isNotEmpty(dtoAdminOrg)){
                adminOrgSet.addAll(dtoAdminOrg);
            }
            if(WTCCollections.isNotEmpty(targetAdminOrgBoIds)){
                adminOrgSet.addAll(targetAdminOrgBoIds);
            }
            queryAdminOrg.put(localDate,adminOrgSet);
        }

        return getAdminOrgInfo(queryAdminOrg);
    }


    /**
     * 分析权限访问dto中包含下级下的 管理组织id
     * @param accessDtos 权限访问dto列表
     * @return 管理组织id
     */
    private Set<Long> analysisAccessDtoSubAdminOrg(List<AccessDto> accessDtos) {
        if(WTCCollections.isEmpty(accessDtos)){
            return Collections.emptySet();
        }
        Set<Long> adminOrgIds = new HashSet<>(16);
        List<ConditionDto> conditionDtos = new ArrayList<>(10);
        for (AccessDto dto : accessDtos) {
            if(WTCCollections.isNotEmpty(dto.getConditionList())){
                conditionDtos.addAll(dto.getConditionList());
            }
        }
        //获取下级操作符的条件
        for (ConditionDto conditionDto : conditionDtos) {
            String operators = conditionDto.getOperators();
            // Uses the same substring test as containsSubOrg.
            if(HRStringUtils.isNotEmpty(operators) && operators.contains(RuleOperatorEnum.IS_OR_IS_SUB.getValue())){
                Set<String> objectIdList = conditionDto.getObjectIdList();
                if(WTCCollections.isEmpty(objectIdList)){
                    // When objectIdList is empty, the ids are taken from the comma-separated
                    // objectId instead. Empty entries are dropped, and a non-numeric entry makes
                    // Long.parseLong throw NumberFormatException.
                    objectIdList = RuleConditionResultMatchService.convertStr2ListByComma(conditionDto.getObjectId());
                }
                adminOrgIds.addAll(objectIdList.stream().filter(HRStringUtils::isNotEmpty).map(Long::parseLong).collect(Collectors.toList()));
            }
        }
        return adminOrgIds;
    }



    /**
     * 按生效日期查询对应管理组织的长编码
     * @return 生效日期 -> (管理组织boid -> 长编码)
     */
    private Map<LocalDate, Map<Long, String>> getAdminOrgInfo(Map<LocalDate,Set<Long>> queryDateAndAdminOrgIds) {
        if(WTCCollections.isEmpty(queryDateAndAdminOrgIds)){
            return Collections.emptyMap();
        }
        Map<LocalDate, Map<Long, String>> result = Maps.newHashMapWithExpectedSize(queryDateAndAdminOrgIds.size());
        // A new service object is created on each call.
        IHAOSMService ihaosmService = new HAOSMServiceImpl();
        for (Map.Entry<LocalDate, Set<Long>> dateAndAdminOrgIdsMap : queryDateAndAdminOrgIds.entrySet()) {
            LocalDate localDate = dateAndAdminOrgIdsMap.getKey();
            if(localDate == null){
                continue;
            }
            Set<Long> adminOrgBoIds = dateAndAdminOrgIdsMap.getValue();
            if(WTCCollections.isEmpty(adminOrgBoIds)){
                continue;
            }
            // The map for this date is created before the query, so a date whose query returns
            // nothing still appears in the result with an empty map.
            Map<Long, String> info = result.computeIfAbsent(localDate, val -> new HashMap<>(16));
            List<Long> adminOrgIdList = new ArrayList<>(adminOrgBoIds);
            // One query per date, sending the whole id set for that date.
            Map<String, Map<String, Object>> orgInfo = ihaosmService.adminOrgStructQuery(adminOrgIdList, WTCDateUtils.toDate(localDate), true);
            if(WTCCollections.isEmpty(orgInfo)){
                continue;
            }

            for (Map.Entry<String, Map<String, Object>> idAndInfo : orgInfo.entrySet()) {
                Map<String, Object> value = idAndInfo.getValue();
                // 日期及对应的管理组织及管理组织上级信息
                if(value != null){
                    // An entry with no boid is stored under key 0, and any later such entry
                    // overwrites it.
                    Long boId = value.get("boid") == null ? 0L : Long.parseLong(value.get("boid").toString());
                    info.put(boId, (String) value.get("longnumber"));
                }
            }
        }
        return result;
    }


    /**
     * Lazy-holder singleton: INSTANCE is built when this nested class is first used.
     */
    private static class Instance{
        private static RuleConditionAdminOrgService INSTANCE = new RuleConditionAdminOrgService();
    }

}
