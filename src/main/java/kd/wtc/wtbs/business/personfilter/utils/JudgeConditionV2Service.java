/*
 * Matches a set of serialized rule conditions against one data map and reports which rule ids
 * matched. Each rule's JSON is parsed into an AccessDto, and its conditions are evaluated by
 * JudgeConditionV2Helper into a name-to-boolean map. The rule's expression list is then rendered
 * as a string of true/false tokens, brackets and &/|, which WTCBooleanPareUtils.dealBrackets
 * evaluates. Rules that fail to parse are skipped, and rules whose expression cannot be evaluated
 * are logged and treated as not matched.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.ExpressType;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class JudgeConditionV2Service {

    private static final Log LOG = LogFactory.getLog(JudgeConditionV2Service.class);


    public static JudgeResult judgeByData(LinkedHashMap<Long, String> conditions, Map<String, Object> data, RuleMatchContext ruleMatchContext) {
        List<Long> matchedList = Lists.newArrayList();
        // Iterates in the map's insertion order, so matched ids keep the configured rule order.
        conditions.forEach((id, condition) -> {
            AccessDto accessDto = getRuleCondition(condition);
            if (accessDto == null) {
                return;
            }
            List<ConditionDto> conditionList = accessDto.getConditionList();
            // Always passes true, so conditions are evaluated by the lowercase-key path.
            parseAndJudge(data, matchedList, id, accessDto, conditionList, true, ruleMatchContext);
        });
        return packageJudgeResult(matchedList);
    }


    private static void parseAndJudge(Map<String, Object> data, List<Long> matchedList, Long id, AccessDto accessDto, List<ConditionDto> conditionList, boolean isIgnoreUpCsByParam, RuleMatchContext ruleMatchContext) {
        //二次编号 -> 比对结果
        Map<String, Boolean> resultMap = Maps.newHashMapWithExpectedSize(data.size());
        // A rule with no conditions matches unconditionally.
        if (conditionList == null || conditionList.size() == 0) {
            matchedList.add(id);
        } else {
            if (isIgnoreUpCsByParam) {
                conditionList.forEach((e) -> JudgeConditionV2Helper.judgeCondition(data, resultMap, e, ruleMatchContext));
            } else {
                conditionList.forEach(e -> JudgeConditionV2Helper.judgeConditionOriginalParam(data, resultMap, e, ruleMatchContext));
            }
            //封装结果，获取表达式的表达字符串
            StringBuilder expressStr = getExpressStr(resultMap, accessDto.getConditionExpressList());
            try {
                // A rule matches only when the rendered expression evaluates to true.
                if (WTCBooleanPareUtils.dealBrackets(String.valueOf(expressStr))) {
                    matchedList.add(id);
                }
            } catch (Exception e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("JudgeConditionService dealBrackets error id:{},expressStr:{},error{}", id, expressStr, e);
                }
            }
        }
    }


    private static JudgeResult packageJudgeResult(List<Long> matchedList) {
        JudgeResult judgeResult = new JudgeResult();
        // matched is true exactly when some id matched; the list is left unset otherwise.
        if (matchedList.size() > 0) {
            judgeResult.setMatched(true);
            judgeResult.setMatchedList(matchedList);
        } else {
            judgeResult.setMatched(false);
        }
        return judgeResult;
    }


    public static StringBuilder getExpressStr(Map<String, Boolean> resultMap, List<ExpressType> conditionExpressList) {

        StringBuilder sb = new StringBuilder();
        for (ExpressType conditionExpressInfo : conditionExpressList) {
            String leftBracket = conditionExpressInfo.getLeftBracket();
            String name = conditionExpressInfo.getName();
            String rightBracket = conditionExpressInfo.getRightBracket();
            String logical = conditionExpressInfo.getLogical();
            if (WTCStringUtils.isNotEmpty(leftBracket)) {
                sb.append(leftBracket);
            }


            //查询该编号对应的结果
            Boolean result = resultMap.get(name);
            // Conditions that recorded no result, such as those whose type has no match function,
            // count as false.
            if (result == null) {
                result = Boolean.FALSE;
            }
            sb.append(result);
            if (WTCStringUtils.isNotEmpty(rightBracket)) {
                sb.append(rightBracket);
            }
            if (WTCStringUtils.isNotEmpty(logical)) {
                // Spaces are stripped, then "and" becomes & and any other non-empty connector
                // becomes |. For example, entries ("(", c1, "", "and") and ("", c2, ")", "") with
                // c1 true and c2 unrecorded render as (true&false).
                logical = logical.replaceAll(" ", "");
                if (WTCStringUtils.equals("and", logical)) {
                    sb.append('&');
                } else {
                    sb.append('|');
                }
            }
        }
        return sb;
    }


    public static AccessDto getRuleCondition(String conditionJson) {
        AccessDto accessDto = null;
        try {
            // Returns null on any parse failure after logging, which judgeByData uses to skip the
            // rule.
            accessDto = SerializationUtils.fromJsonString(conditionJson, AccessDto.class);
        } catch (Exception e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("JsonProcessingException", e);
            }
        }
        return accessDto;
    }
}
