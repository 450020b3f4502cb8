/*
 * Builds the person-info condition of a base set: its conditions (kept as a JSON list of
 * conditions, or as a condition object) joined by its expression text, whose tokens are separated
 * by spaces: condition names, "and"/"or", and brackets before or after a name, e.g. "(1 or 2) and
 * 3". Without an expression all conditions must hold.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.afterrulecal;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.ExpressType;

public class BillPersonInfoRetrievalUtil {

    private static final String AND = "and";

    /**
     * Empty personInfo gives an empty AccessDto, text starting with "[" after trimming is read as
     * a JSON array of conditions, and any other text as a whole AccessDto object; a null condition
     * list is replaced by an empty one, so callers can iterate it.
     */
    public AccessDto createAccessDto(String personInfo, String conditionExpress) {
        AccessDto accessDto;
        if (HRStringUtils.isEmpty(personInfo)) {
            accessDto = new AccessDto();
        } else if (personInfo.trim().startsWith("[")) {
            accessDto = new AccessDto();
            accessDto.setConditionList(JSON.parseArray(personInfo, ConditionDto.class));
        } else {
            accessDto = JSON.parseObject(personInfo, AccessDto.class);
        }
        List<ConditionDto> conditions = accessDto.getConditionList() == null ? new ArrayList<>(0) : accessDto.getConditionList();
        accessDto.setConditionList(conditions);
        String express = conditionExpress;
        // With no expression, the condition names are joined by " and ": conditions named 1, 2 and
        // 3 give "1 and 2 and 3", and no conditions give an empty expression whose parsed list is
        // empty.
        if (HRStringUtils.isEmpty(express)) {
            List<String> names = new ArrayList<>(conditions.size());
            conditions.forEach(condition -> names.add(condition.getName()));
            express = String.join(" " + AND + " ", names);
        }
        accessDto.setConditionExpressStr(express);
        accessDto.setConditionExpressList(parse(express));
        return accessDto;
    }

    private static List<ExpressType> parse(String express) {
        List<ExpressType> expressTypes = new ArrayList<>(8);
        // Trimming first avoids a leading empty token; a blank expression still splits into one
        // empty token, which is skipped.
        for (String token : express.trim().split("\\s+")) {
            if (token.isEmpty()) {
                continue;
            }
            // "and"/"or" in any case sets the lowercased logical operator on the term before it,
            // so an operator with no term before it is dropped; "(1 or 2) and 3" gives "(" 1 with
            // "or", then 2 ")" with "and", then 3.
            if (AND.equalsIgnoreCase(token) || "or".equalsIgnoreCase(token)) {
                if (!expressTypes.isEmpty()) {
                    expressTypes.get(expressTypes.size() - 1).setLogical(token.toLowerCase());
                }
                continue;
            }
            int left = 0;
            while (left < token.length() && token.charAt(left) == '(') {
                left++;
            }
            int right = token.length();
            // Stopping at left keeps the left and right brackets apart: "()" gives left "(", an
            // empty name and right ")".
            while (right > left && token.charAt(right - 1) == ')') {
                right--;
            }
            ExpressType expressType = new ExpressType();
            expressType.setLeftBracket(token.substring(0, left));
            expressType.setName(token.substring(left, right));
            expressType.setRightBracket(token.substring(right));
            expressTypes.add(expressType);
        }
        return expressTypes;
    }
}
