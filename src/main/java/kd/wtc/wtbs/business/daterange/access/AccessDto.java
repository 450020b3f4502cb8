/*
 * Carries one time range condition: its expression string, the expression type, the structured
 * expression parts, the ConditionDto entries it refers to, and the rule id. It is Serializable,
 * but the token array is transient, so after deserialization it is rebuilt lazily from
 * conditionExpressStr.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;
import java.util.List;

public class AccessDto implements Serializable {

    private static final long serialVersionUID = 7456740337203357977L;

    /**
     * 条件表达式串
     */
    private String conditionExpressStr;
    /**
     * 是否是自定义运算公式
     */
    private String conditionExpressType;
    /**
     * 复杂
     */
    private List<ExpressType> conditionExpressList;
    /**
     * 条件明细
     */
    private List<ConditionDto> conditionList;

    /**
     * 时间范围的条件id
     */
    private String conditionRuleId;

    /**
     * 表达式分词
     */
    private transient String[] conditionExpressToken;

    /**
     * 获取 条件表达式串
     *
     * @return conditionExpressStr : 条件表达式串
     */
    public String getConditionExpressStr() {
        return conditionExpressStr;
    }

    /**
     * 设置 条件表达式串
     *
     * @param conditionExpressStr
     */
    public void setConditionExpressStr(String conditionExpressStr) {
        this.conditionExpressStr = conditionExpressStr;
    }

    /**
     * 获取 条件明细
     *
     * @return conditionList : 条件明细
     */
    public List<ConditionDto> getConditionList() {
        return conditionList;
    }

    /**
     * 设置 条件明细
     *
     * @param conditionList
     */
    public void setConditionList(List<ConditionDto> conditionList) {
        this.conditionList = conditionList;
    }

    public String getConditionExpressType() {
        return conditionExpressType;
    }

    public void setConditionExpressType(String conditionExpressType) {
        this.conditionExpressType = conditionExpressType;
    }

    public List<ExpressType> getConditionExpressList() {
        return conditionExpressList;
    }

    public void setConditionExpressList(List<ExpressType> conditionExpressList) {
        this.conditionExpressList = conditionExpressList;
    }

    public String[] getConditionExpressToken() {
        // The string is split on single spaces once and the array is cached, so calling
        // setConditionExpressStr after the first call leaves the old tokens in place. For example
        // "1 and 2" gives [1, and, 2], and a double space gives an empty token. A null expression
        // string throws NullPointerException here.
        if (conditionExpressToken == null) {
            conditionExpressToken = this.conditionExpressStr.split(" ");
        }
        return conditionExpressToken;
    }

    public String getConditionRuleId() {
        return conditionRuleId;
    }

    public void setConditionRuleId(String conditionRuleId) {
        this.conditionRuleId = conditionRuleId;
    }
}
