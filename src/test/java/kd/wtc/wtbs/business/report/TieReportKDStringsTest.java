/*
 * Checks that report caption constants give their captions through both getDesc and loadKDString.
 */
package kd.wtc.wtbs.business.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TieReportKDStringsTest {

    @Test
    void constantsGiveTheirCaption() {
        assertEquals("数据包路由", TieReportKDStrings.DATA_PACKAGE_ROUTER.getDesc());
        assertEquals("连续增减计算", TieReportKDStrings.ENGINE_CONTINUE_CAL.loadKDString());
    }
}
