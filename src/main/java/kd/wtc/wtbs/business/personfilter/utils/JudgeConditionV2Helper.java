/*
 * Evaluates one rule condition against one person's data map and records the boolean outcome in a
 * result map keyed by the condition's name. The two public entry points differ in how the data key
 * is chosen. The original-parameter path uses the parameter as given and hands everything to the
 * per-type match consumer. The lowercase path also resolves value references, formats dates and
 * settles null and negative operators itself before delegating. Both rewrite the key for
 * sub-organization conditions and pass the admin-org info for the context's use date, and the
 * lowercase path overwrites the condition's value in place.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.business.daterange.access.RuleMatchParam;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;
import kd.wtc.wtbs.business.rulecondition.RuleConditionAdminOrgService;
import kd.wtc.wtbs.business.rulecondition.RuleConditionResultMatchService;
import kd.wtc.wtbs.business.rulecondition.ThreeFunction;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class JudgeConditionV2Helper {
    public static final Log LOG = LogFactory.getLog(JudgeConditionHelper.class);
    /**
     * Negative operators for which exactly one side being null counts as a match, since a missing
     * value differs from any present one.
     */
    private static final List<RuleOperatorEnum> NULL_JUDGE = Lists.newArrayList(
            RuleOperatorEnum.NOT_EQUAL, RuleOperatorEnum.NOT_CONTAINS, RuleOperatorEnum.NOT_IN);

    /**
     * 一个RuleConditionDto判断条件成不成立，是原始的匹配模式：直接使用dto里面的参数名
     *
     * @param data      需要判断的数据
     * @param resultMap 条件名 -> 匹配结果
     * @param dto       规则详情的dto
     */
    public static void judgeConditionOriginalParam(Map<String, Object> data, Map<String, Boolean> resultMap, ConditionDto dto, RuleMatchContext ruleMatchContext) {
        // The consumer is chosen by parameter type; when none is registered nothing is written to
        // resultMap, so the caller later finds the name absent.
        Consumer<RuleMatchParam> paramMatchConsumer = RuleConditionResultMatchService.getParamMatchConsumer(dto.getParamType());
        RuleMatchParam ruleMatchParam = new RuleMatchParam();
        // Admin-org info is held per date; only the entry for the context's use date is passed,
        // and it stays unset when the context is null or holds none.
        if (ruleMatchContext != null && WTCCollections.isNotEmpty(ruleMatchContext.getRuleMatchAdminOrgInfos())) {
            ruleMatchParam.setRuleMatchAdminOrgInfos(ruleMatchContext.getRuleMatchAdminOrgInfos().get(ruleMatchContext.getUseDate()));
        }
        String paramName = dto.getParam();
        RuleConditionAdminOrgService instance = RuleConditionAdminOrgService.getInstance();
        if (instance.containsSubOrg(dto)) {
            paramName = instance.convertNumberToIdKey(paramName);
        }
        // Unlike judgeCondition the key is not lowercased, so it must match the data map's keys
        // exactly.
        Object value = data.get(paramName);
        ruleMatchParam.setTargetParam(value);
        ruleMatchParam.setDto(dto);
        ruleMatchParam.setResultMap(resultMap);
        if (paramMatchConsumer != null) {
            paramMatchConsumer.accept(ruleMatchParam);
        }

    }

    /**
     * 一个RuleConditionDto判断条件成不成立，参数名转为小写后在数据中取值匹配
     *
     * @param data    需要判断的数据
     * @param dto     规则详情的dto
     */

    public static void judgeCondition(Map<String, Object> data, Map<String, Boolean> resultMap, ConditionDto dto, RuleMatchContext ruleMatchContext) {
        // The parameter must be non-null, and the data map is expected to use lowercase keys.
        String paramName = dto.getParam().toLowerCase();
        judgeCondition(data, resultMap, dto, paramName, ruleMatchContext);
    }

    private static void judgeCondition(Map<String, Object> data, Map<String, Boolean> resultMap, ConditionDto dto, String paramName, RuleMatchContext ruleMatchContext) {
        Object value = dto.getValue();
        // Value type "1" means the configured value names another field, so the comparison uses
        // that field's value from the same data map, looked up in lowercase.
        if (WTCStringUtils.equals(dto.getValueType(), "1")) {
            //需要将大写改为小写
            value = ((String) value).toLowerCase();
            value = data.get(value);
        }
        String operators = dto.getOperators();
        RuleConditionAdminOrgService instance = RuleConditionAdminOrgService.getInstance();
        if (instance.containsSubOrg(dto)) {

            //下级组织这边,比较的值应该是当前人员的组织的objectid,因为参数这边已经是number+".id"了
            value = dto.getObjectId();

            paramName = instance.convertNumberToIdKey(paramName);
        }
        Object targetParam = data.get(paramName);
        String paramType = dto.getParamType();
        RuleParamTypeEnum typeEnum = RuleParamTypeEnum.getEnum(paramType);
        RuleOperatorEnum operatorEnum = RuleOperatorEnum.getEnum(operators);
        boolean isFit = false;
        // Scalar and object types share the null-aware path, dates are normalized first, and any
        // other type is recorded as not fitting.
        switch (typeEnum) {
            case BOOLEAN:
            case STRING:
            case NUMBER:
            case DYNAMICOBJECT:
            case ENUM:
                judgeNullAndSetMatchResult(operatorEnum, value, targetParam, dto, resultMap, ruleMatchContext);
                break;
            case DATE:
                // For not-equal, a date on one side and null on the other is a match without any
                // formatting.
                if (operatorEnum == RuleOperatorEnum.NOT_EQUAL && ((value == null && targetParam != null) || (value != null && targetParam == null))) {
                    resultMap.put(dto.getName(), true);
                    return;
                }
                String conditionDateVal = "";
                String defaultFormat = "yyyy-MM-dd";
                //规则条件配置的日期格式
                if (HRStringUtils.isNotEmpty(dto.getDateFormat())) {
                    defaultFormat = dto.getDateFormat();
                }
                // A Date value is cut to the start of its day and formatted, so a time of 15:30
                // becomes just its day in yyyy-MM-dd; a non-Date value leaves the condition value
                // as an empty string.
                if (value instanceof Date) {
                    conditionDateVal = HRDateTimeUtils.format(WTCDateUtils.getDayStartTime((Date) value), defaultFormat);
                }
                // Overwrites the condition's value in place so the date match function compares
                // against the formatted string.
                dto.setValue(conditionDateVal);
                ThreeFunction<ConditionDto, Object, Map<String, Boolean>> paramMatchFunc = RuleConditionResultMatchService.getParamMatchFunc(dto.getParamType());
                if (paramMatchFunc != null) {
                    paramMatchFunc.apply(dto, targetParam, resultMap);
                    break;
                }
            // When no date function is registered, control falls through to here and the condition
            // is recorded false.
            default:
                resultMap.put(dto.getName(), isFit);
                break;
        }
    }


    /**
     * Records a result directly for the null-sensitive operators and delegates to the type
     * consumer only when both sides are present.
     */
    private static void judgeNullAndSetMatchResult(RuleOperatorEnum matchOperatorEnum, Object value, Object targetParam, ConditionDto dto, Map<String, Boolean> resultMap, RuleMatchContext ruleMatchContext) {
        if (NULL_JUDGE.contains(matchOperatorEnum) && ((value == null && targetParam != null) || (value != null && targetParam == null))) {
            resultMap.put(dto.getName(), true);
            return;
        }
        if (RuleOperatorEnum.IS_NULL == matchOperatorEnum) {
            // A string form of "0" counts as empty, so a reference stored as id 0 satisfies
            // IS_NULL and fails IS_NOT_NULL.
            resultMap.put(dto.getName(), targetParam == null || WTCStringUtils.equals(targetParam.toString(), "0"));
            return;
        } else if (RuleOperatorEnum.IS_NOT_NULL == matchOperatorEnum) {
            resultMap.put(dto.getName(), targetParam != null && !WTCStringUtils.equals(targetParam.toString(), "0"));
            return;
        }
        if (value != null && targetParam != null) {
            // The comparison value is stored as a string on the dto before the type consumer reads
            // it.
            dto.setValue(value.toString());
            Consumer<RuleMatchParam> paramMatchConsumer = RuleConditionResultMatchService.getParamMatchConsumer(dto.getParamType());
            if (paramMatchConsumer != null) {
                RuleMatchParam ruleMatchParam = new RuleMatchParam();
                ruleMatchParam.setDto(dto);
                ruleMatchParam.setTargetParam(targetParam);
                ruleMatchParam.setResultMap(resultMap);
                if (ruleMatchContext != null && WTCCollections.isNotEmpty(ruleMatchContext.getRuleMatchAdminOrgInfos())) {
                    ruleMatchParam.setRuleMatchAdminOrgInfos(ruleMatchContext.getRuleMatchAdminOrgInfos().get(ruleMatchContext.getUseDate()));
                }
                paramMatchConsumer.accept(ruleMatchParam);
                return;
            }
        }
        // Reached when either side is null (including both null under a negative operator) or when
        // no consumer exists for the type.
        resultMap.put(dto.getName(), false);
    }
}
