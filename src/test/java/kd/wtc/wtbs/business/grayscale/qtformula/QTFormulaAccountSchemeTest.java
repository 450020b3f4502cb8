/*
 * Checks the quota formula switch. On open it writes two account steps to the wtc database, with
 * their use range, phase entries and step entries; on close it removes them. Counting uses the
 * helper from QTFormulaAttFileTest, which takes a table name with an optional where clause.
 */
package kd.wtc.wtbs.business.grayscale.qtformula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRDBUtil;

class QTFormulaAccountSchemeTest {

    private static final String STEPS = "(1929866832349508609,1929866746181727232)";

    @Test
    void openWritesTheQuotaStepWithItsUseRangeAndCloseRemovesIt() throws Exception {
        new QTFormulaAccountScheme().onOpen();
        // Opening twice still gives two rows per table, so open does not duplicate rows.
        new QTFormulaAccountScheme().onOpen();
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS_U where fdataid in " + STEPS));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_PHASEENTRY"));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_STEPSENTRY where fstepid in " + STEPS));

        new QTFormulaAccountScheme().onClose();
        assertEquals(0, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        // Close also empties the phase entries.
        assertEquals(0, QTFormulaAttFileTest.count("wtc", "T_WTP_PHASEENTRY"));
    }

    @Test
    void aFailedOpenLeavesTheRowsAsTheyWere() throws Exception {
        new QTFormulaAccountScheme().onOpen();
        // Refuses any new step entry while leaving the two existing entries valid.
        HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTP_STEPSENTRY ADD CONSTRAINT NO_QT CHECK (FSEQ < 0) NOCHECK", null);
        try {
            assertThrows(KDBizException.class, () -> new QTFormulaAccountScheme().onOpen());
            // The failed open leaves the two earlier entries in place.
            assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_STEPSENTRY where fstepid in " + STEPS));
        } finally {
            HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTP_STEPSENTRY DROP CONSTRAINT NO_QT", null);
        }
    }
}
