/*
 * Kinds of report labels: CLICK marks a shortened label whose whole text is loaded by its vid.
 */
package kd.wtc.wtbs.business.report.calreport;

public enum LabelTypeEnum {

    CLICK("click");

    private final String type;

    LabelTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
