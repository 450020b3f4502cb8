/*
 * Matches one rule condition against the value found for it and records the outcome under the
 * condition's name. For each parameter type there is a match function (condition, value, result
 * map) and a consumer of a RuleMatchParam that also carries the admin-org long numbers; both apply
 * the condition's operator to its configured value. The configured value is a comma-separated list
 * for equal and in; numbers and dates also compare by size, and "is or is below" compares admin-org
 * long numbers, so an org below another has a long number that starts with the other's.
 */
package kd.wtc.wtbs.business.rulecondition;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchParam;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class RuleConditionResultMatchService {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Separator of the levels in an admin org's long number, e.g. "A!B!C" lies below "A!B".
     */
    private static final String LONG_NUMBER_SEPARATOR = "!";

    /**
     * Splits a comma-separated text into its trimmed, non-empty parts in their order; null or empty
     * text gives an empty set.
     */
    public static Set<String> convertStr2ListByComma(String str) {
        Set<String> values = new LinkedHashSet<>(16);
        if (HRStringUtils.isEmpty(str)) {
            return values;
        }
        for (String part : str.split(",")) {
            String value = part.trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * The match function of a parameter type, or null for an unknown type.
     */
    public static ThreeFunction<ConditionDto, Object, Map<String, Boolean>> getParamMatchFunc(String paramType) {
        RuleParamTypeEnum type = RuleParamTypeEnum.getEnum(paramType);
        if (type == null) {
            return null;
        }
        return (dto, target, resultMap) -> resultMap.put(dto.getName(), match(type, dto, target, null));
    }

    /**
     * The match consumer of a parameter type, or null for an unknown type.
     */
    public static Consumer<RuleMatchParam> getParamMatchConsumer(String paramType) {
        RuleParamTypeEnum type = RuleParamTypeEnum.getEnum(paramType);
        if (type == null) {
            return null;
        }
        return param -> param.getResultMap().put(param.getDto().getName(),
                match(type, param.getDto(), param.getTargetParam(), param.getRuleMatchAdminOrgInfos()));
    }

    private static boolean match(RuleParamTypeEnum type, ConditionDto dto, Object target, Map<Long, String> adminOrgInfos) {
        RuleOperatorEnum operator = RuleOperatorEnum.getEnum(dto.getOperators());
        if (operator == null) {
            return false;
        }
        List<Object> targets = targetValues(target);
        switch (operator) {
            case IS_NULL:
                return isEmpty(targets);
            case IS_NOT_NULL:
                return !isEmpty(targets);
            case NOT_EQUAL:
            case NOT_IN:
                return !matchAny(type, RuleOperatorEnum.EQUAL, dto, targets, adminOrgInfos);
            case NOT_CONTAINS:
                return !matchAny(type, RuleOperatorEnum.CONTAINS, dto, targets, adminOrgInfos);
            case IN:
                return matchAny(type, RuleOperatorEnum.EQUAL, dto, targets, adminOrgInfos);
            default:
                return matchAny(type, operator, dto, targets, adminOrgInfos);
        }
    }

    /**
     * Whether any target value fits the positive operator; a collection target holds several values.
     */
    private static boolean matchAny(RuleParamTypeEnum type, RuleOperatorEnum operator, ConditionDto dto, List<Object> targets,
            Map<Long, String> adminOrgInfos) {
        Set<String> values = convertStr2ListByComma(dto.getValue());
        for (Object target : targets) {
            switch (operator) {
                case EQUAL:
                    for (String value : values) {
                        if (compare(type, dto, target, value) == 0) {
                            return true;
                        }
                    }
                    break;
                case CONTAINS:
                    for (String value : values) {
                        if (String.valueOf(target).contains(value)) {
                            return true;
                        }
                    }
                    break;
                case GREATER:
                case GREATER_EQUAL:
                case LESS:
                case LESS_EQUAL:
                    if (type == RuleParamTypeEnum.NUMBER || type == RuleParamTypeEnum.DATE) {
                        int result = compare(type, dto, target, dto.getValue());
                        if (result != Integer.MIN_VALUE && fits(operator, result)) {
                            return true;
                        }
                    }
                    break;
                case IS_OR_IS_SUB:
                    if (type == RuleParamTypeEnum.DYNAMICOBJECT && isOrIsSub(target, subOrgIds(dto, values), adminOrgInfos)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private static boolean fits(RuleOperatorEnum operator, int result) {
        switch (operator) {
            case GREATER:
                return result > 0;
            case GREATER_EQUAL:
                return result >= 0;
            case LESS:
                return result < 0;
            default:
                return result <= 0;
        }
    }

    /**
     * Compares the target with one configured value by the parameter type: 0 when equal, the sign of
     * the difference for numbers and dates, and Integer.MIN_VALUE when they cannot be compared.
     */
    private static int compare(RuleParamTypeEnum type, ConditionDto dto, Object target, String value) {
        switch (type) {
            case NUMBER:
                BigDecimal left = toDecimal(target);
                BigDecimal right = toDecimal(value);
                return left == null || right == null ? Integer.MIN_VALUE : left.compareTo(right);
            case BOOLEAN:
                Boolean flag = toBoolean(target);
                return flag != null && flag.equals(toBoolean(value)) ? 0 : Integer.MIN_VALUE;
            case DATE:
                String pattern = HRStringUtils.isNotEmpty(dto.getDateFormat()) ? dto.getDateFormat() : DEFAULT_DATE_FORMAT;
                Date targetDate = toDate(target, pattern);
                Date valueDate = toDate(value, pattern);
                return targetDate == null || valueDate == null ? Integer.MIN_VALUE : targetDate.compareTo(valueDate);
            default:
                return String.valueOf(target).equals(value) ? 0 : Integer.MIN_VALUE;
        }
    }

    /**
     * The condition's org ids: its id list, else its comma-separated ids, else its value.
     */
    private static Set<String> subOrgIds(ConditionDto dto, Set<String> values) {
        if (dto.getObjectIdList() != null && !dto.getObjectIdList().isEmpty()) {
            return dto.getObjectIdList();
        }
        Set<String> objectIds = convertStr2ListByComma(dto.getObjectId());
        return objectIds.isEmpty() ? values : objectIds;
    }

    /**
     * The target org is one of the condition's orgs, or its long number lies below one of theirs.
     */
    private static boolean isOrIsSub(Object target, Set<String> orgIds, Map<Long, String> adminOrgInfos) {
        String targetId = String.valueOf(target);
        if (orgIds.contains(targetId)) {
            return true;
        }
        if (adminOrgInfos == null) {
            return false;
        }
        String targetLongNumber = adminOrgInfos.get(toLong(targetId));
        if (HRStringUtils.isEmpty(targetLongNumber)) {
            return false;
        }
        for (String orgId : orgIds) {
            String longNumber = adminOrgInfos.get(toLong(orgId));
            if (HRStringUtils.isNotEmpty(longNumber)
                    && (targetLongNumber.equals(longNumber) || targetLongNumber.startsWith(longNumber + LONG_NUMBER_SEPARATOR))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The values of a target: each element of a collection, a row as its id, nulls left out.
     */
    private static List<Object> targetValues(Object target) {
        List<Object> values = new ArrayList<>();
        Collection<?> items = target instanceof Collection ? (Collection<?>) target : Collections.singletonList(target);
        for (Object item : items) {
            Object value = item instanceof DynamicObject ? ((DynamicObject) item).getPkValue() : item;
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * No value, or only empty ones; "0" counts as empty, as an unset reference reads 0.
     */
    private static boolean isEmpty(List<Object> targets) {
        for (Object target : targets) {
            String text = String.valueOf(target);
            if (!text.isEmpty() && !"0".equals(text)) {
                return false;
            }
        }
        return true;
    }

    private static BigDecimal toDecimal(Object value) {
        try {
            return value == null ? null : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBoolean(Object value) {
        String text = value == null ? "" : value.toString().trim();
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * A date cut to the granularity of the pattern, from a Date, a LocalDate or text in the pattern.
     */
    private static Date toDate(Object value, String pattern) {
        if (value instanceof LocalDate) {
            value = WTCDateUtils.toDate((LocalDate) value);
        }
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            String text = value instanceof Date ? format.format((Date) value) : value.toString();
            return text.isEmpty() ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
