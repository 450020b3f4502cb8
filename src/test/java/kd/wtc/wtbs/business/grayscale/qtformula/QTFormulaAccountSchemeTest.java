package kd.wtc.wtbs.business.grayscale.qtformula;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QTFormulaAccountSchemeTest {

    private static final String STEPS = "(1929866832349508609,1929866746181727232)";

    @Test
    void openWritesTheQuotaStepWithItsUseRangeAndCloseRemovesIt() throws Exception {
        new QTFormulaAccountScheme().onOpen();
        new QTFormulaAccountScheme().onOpen();
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS_U where fdataid in " + STEPS));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_PHASEENTRY"));
        assertEquals(2, QTFormulaAttFileTest.count("wtc", "T_WTP_STEPSENTRY where fstepid in " + STEPS));

        new QTFormulaAccountScheme().onClose();
        assertEquals(0, QTFormulaAttFileTest.count("wtc", "T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        assertEquals(0, QTFormulaAttFileTest.count("wtc", "T_WTP_PHASEENTRY"));
    }
}
