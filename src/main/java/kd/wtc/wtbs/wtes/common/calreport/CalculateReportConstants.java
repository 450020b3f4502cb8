/*
 * Limits of the calculation report's label storage: how many characters a label shows in the
 * report, and how many the short text column of a stored label holds.
 */
package kd.wtc.wtbs.wtes.common.calreport;

public class CalculateReportConstants {

    /**
     * Characters a label shows; a longer value is stored apart and opened on click.
     */
    public static final Integer LABEL_LENGTH = 50;

    /**
     * Characters the short text column labelinfo holds; labelinfo_tag holds the whole text.
     */
    public static final Integer FILE_TEXT_TAG_LENGTH = 255;
}
