/*
 * Checks the gray-scale switch that writes a fixed set of account steps into the wtc database on
 * open and removes them on close. Rows are counted through a direct JDBC connection to the same
 * in-memory H2 database that the wtc route writes to. Opening twice must not duplicate rows, and a
 * failing open must leave the rows of an earlier open as they were.
 */
package kd.wtc.wtbs.business.grayscale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtbs.common.i18n.GrayScaleKDStringHelper;

class FormulaAccountSchemeTest {

    /**
     * The ten step ids, written as an SQL IN list.
     */
    private static final String STEPS = "(2002985949851561985,2002985921212853248,2002986488878345217,2002986476823916544,"
        + "2002986974234816513,2002986933357128704,2002987502591290369,2002987490268426240,2002992314623995905,"
        + "2002992301948808192)";

    static int count(String route, String sql) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so this
        // connection sees the rows the route wrote. The query must return one row, and the count
        // is read from its first column.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + route + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
            ResultSet rows = connection.createStatement().executeQuery(sql)) {
            rows.next();
            return rows.getInt(1);
        }
    }

    @Test
    void openWritesTheStepsOnceWithTheirUseRangeAndCloseRemovesThem() throws Exception {
        new FormulaAccountScheme().onOpen();
        // After a second open there are still ten steps, with one entry and one use-range row
        // each, so the second open adds no duplicates.
        new FormulaAccountScheme().onOpen();
        assertEquals(10, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        // Five of the ten steps are marked as the current version.
        assertEquals(5, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS where fiscurrentversion = '1' and fid in " + STEPS));
        assertEquals(10, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS_U where fuseorgid = 100000 and fdataid in " + STEPS));
        assertEquals(10, count("wtc", "select count(*) from T_WTP_STEPSENTRY where fstepid in " + STEPS));
        assertEquals(2, count("wtc", "select count(*) from T_WTBD_SCENEFIELDCFG"));
        assertEquals(1, count("wtc", "select count(*) from T_WTBD_SCENERULEFIELD"));

        new FormulaAccountScheme().onClose();
        assertEquals(0, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS where fid in " + STEPS));
        assertEquals(0, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS_U where fdataid in " + STEPS));
        assertEquals(0, count("wtc", "select count(*) from T_WTP_STEPSENTRY where fstepid in " + STEPS));
        // After close, no scene rule parameter rows remain.
        assertEquals(0, count("wtc", "select count(*) from T_WTBD_SCENERULEPARAM"));
    }

    @Test
    void aFailedOpenLeavesTheRowsAsTheyWere() throws Exception {
        new FormulaAccountScheme().onOpen();
        // NOCHECK keeps the existing entry rows valid but refuses any new row whose FSEQ is not
        // negative, so the repeated open fails when it writes entries.
        HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTP_STEPSENTRY ADD CONSTRAINT NO_NEW CHECK (FSEQ < 0) NOCHECK", null);
        try {
            KDBizException open = assertThrows(KDBizException.class, () -> new FormulaAccountScheme().onOpen());
            assertEquals(GrayScaleKDStringHelper.openErr(), open.getMessage());
            // Entries and use-range rows still number ten, so nothing the failed open did to them
            // was kept.
            assertEquals(10, count("wtc", "select count(*) from T_WTP_STEPSENTRY where fstepid in " + STEPS));
            assertEquals(10, count("wtc", "select count(*) from T_WTP_ACCOUNTSTEPS_U where fdataid in " + STEPS));
        } finally {
            // The constraint is dropped in finally so it cannot break later tests that share this
            // database.
            HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTP_STEPSENTRY DROP CONSTRAINT NO_NEW", null);
        }
    }
}
