/*
 * One condition of a time range or rule: its code (the name the expression refers to), the data
 * field it reads, the field's type, the operator and the value it is compared with. It is filled
 * from the condition's JSON through its setters.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;
import java.util.Set;

/**
 * Plain bean with no checks of its own: any field may be null, and objectId and objectIdList are
 * set independently, so neither can be assumed to be filled from the other.
 */
public class ConditionDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized conditions readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3018744395113850417L;

    /**
     * 条件编码
     */
    private String name;
    /**
     * 条件字段
     */
    private String param;
    /**
     * 条件字段显示名
     */
    private String displayParam;
    /**
     * 唯一编码
     */
    private String uniqueCode;
    /**
     * 字段类型
     */
    private String paramType;
    /**
     * 运算符
     */
    private String operators;
    /**
     * 对象id集合
     */
    private Set<String> objectIdList;
    /**
     * 对象id，逗号分隔
     */
    private String objectId;
    /**
     * 比较值
     */
    private String value;
    /**
     * 值类型，"1"表示值为另一字段
     */
    private String valueType;
    /**
     * 值数据类型
     */
    private String valueDataType;
    /**
     * 日期格式
     */
    private String dateFormat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The time range judge lowercases param, takes the part before the first dot as the entity and
     * the rest as the path in that entity's row; for example "a.b.c" is path "b.c" of entity "a",
     * and a param without a dot is read from the row of entity "".
     */
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getDisplayParam() {
        return displayParam;
    }

    public void setDisplayParam(String displayParam) {
        this.displayParam = displayParam;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public Set<String> getObjectIdList() {
        return objectIdList;
    }

    public void setObjectIdList(Set<String> objectIdList) {
        this.objectIdList = objectIdList;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * When valueType is "1" the time range judge lowercases this value and reads it from the rows
     * as another field, the same way as param.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Compared as a string, so only exactly "1" makes the value a field; a null value is then not
     * read at all.
     */
    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValueDataType() {
        return valueDataType;
    }

    public void setValueDataType(String valueDataType) {
        this.valueDataType = valueDataType;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
