/*
 * The earlier condition judge of the person filter; JudgeConditionV2Helper logs under its name.
 */
package kd.wtc.wtbs.business.personfilter.utils;

public class JudgeConditionHelper {
}
