/*
 * Checks that elapsed milliseconds are formatted as hour, minute and second parts, and that zero
 * gives an empty string.
 */
package kd.wtc.wtbs.business.calreport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TaskFormSupportTest {

    @Test
    void formatsElapsedMillisecondsAsHoursMinutesSeconds() {
        TaskFormSupport support = TaskFormSupport.getInstance();
        assertEquals("", support.getTimeCostStr(0));
        // 400 ms still shows as one second.
        assertEquals("1秒", support.getTimeCostStr(400));
        assertEquals("1分钟5秒", support.getTimeCostStr(65000));
        assertEquals("1小时2分钟5秒", support.getTimeCostStr(3725000));
        // 90,000,000 ms is 25 hours; hours are not carried into days.
        assertEquals("25小时0分钟0秒", support.getTimeCostStr(90000000));
    }
}
