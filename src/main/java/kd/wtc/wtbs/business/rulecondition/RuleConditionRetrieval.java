/*
 * One retrieval of rule-condition data: the dimension key it belongs to (a bill entry row, or a
 * row and day), and the result of matching its condition.
 */
package kd.wtc.wtbs.business.rulecondition;

public class RuleConditionRetrieval {

    /**
     * 维度key，如 单据id_分录_行号_日期
     */
    private String dimensionKey;

    public String getDimensionKey() {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey) {
        this.dimensionKey = dimensionKey;
    }
}
