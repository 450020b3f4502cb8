/*
 * Checks storing the algorithm split day in hrpi_serlencalcparam and reading it back.
 */
package kd.wtc.wtbs.business.quota;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Store;
import host.TestRows;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class NewCalEffectiveDateUtilsTest {

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void writesTheSplitDayAndReadsItBack() {
        // Nothing is stored yet, so null.
        assertNull(NewCalEffectiveDateUtils.algorithmSplitDate());
        // Only the day part is kept, and the later null write leaves the stored day in place.
        NewCalEffectiveDateUtils.upateAlgorithmSplitDate(WTCDateUtils.toDate(LocalDateTime.of(2023, 5, 6, 13, 45)));
        NewCalEffectiveDateUtils.upateAlgorithmSplitDate(null);
        assertEquals(LocalDate.of(2023, 5, 6), NewCalEffectiveDateUtils.algorithmSplitDate());
        assertEquals(WTCDateUtils.toDate(LocalDate.of(2023, 5, 6)), Store.query("hrpi_serlencalcparam").get(0).getDate("effectivedate"));
    }
}
