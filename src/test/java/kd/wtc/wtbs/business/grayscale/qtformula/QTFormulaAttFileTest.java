/*
 * Checks a switch whose open and close run steps against three routes, hmp, wtc and sys, each
 * backed by the in-memory H2 database named after the route. The tests rename a table or add a
 * constraint to make one step fail. They then check which routes changed, expecting the failure to
 * stop the later steps and raise the open or close error message.
 */
package kd.wtc.wtbs.business.grayscale.qtformula;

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

class QTFormulaAttFileTest {

    /**
     * Appends the table text to a count query, so callers may add a where clause.
     * DB_CLOSE_DELAY=-1 keeps each route's database alive between connections.
     */
    static int count(String route, String table) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + route + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
            ResultSet rows = connection.createStatement().executeQuery("select count(*) from " + table)) {
            rows.next();
            return rows.getInt(1);
        }
    }

    @Test
    void openWritesTheThreeRouteSetsOnceAndCloseRemovesThem() throws Exception {
        new QTFormulaAttFile().onOpen();
        // Opening twice leaves the same counts as opening once: 17 field configs, 2 panel
        // settings, and 1 import template with 18 entries.
        new QTFormulaAttFile().onOpen();
        assertEquals(17, count("hmp", "T_HIES_DIAETPLFIELDCONF"));
        assertEquals(2, count("wtc", "T_WTBS_RELATEPANELSET"));
        assertEquals(1, count("sys", "T_BAS_IMPORTTEMPLATE"));
        assertEquals(18, count("sys", "T_BAS_IMPORTTEMPLATEENTRY"));

        new QTFormulaAttFile().onClose();
        // One sum checks that close emptied a table on each of the three routes.
        assertEquals(0, count("hmp", "T_HIES_DIAETPLCONF") + count("wtc", "T_WTBS_RELATEPANELSET")
            + count("sys", "T_BAS_IMPORTTEMPLATEENTRY"));
    }

    @Test
    void aFailingStepStopsTheRestAndReportsTheMessageOfItsSwitch() throws Exception {
        // Starts from the closed state so the counts below show only this open's rows.
        new QTFormulaAttFile().onClose();
        // With the wtc table missing, the wtc step fails.
        HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTBS_RELATEPANELSET RENAME TO T_WTBS_RELATEPANELSET_OFF", null);
        try {
            KDBizException open = assertThrows(KDBizException.class, () -> new QTFormulaAttFile().onOpen());
            assertEquals(GrayScaleKDStringHelper.openErr(), open.getMessage());
            // The hmp step ran before the failure and the sys step did not, so the hmp step runs
            // before the wtc step and nothing after it runs once it fails.
            assertEquals(1, count("hmp", "T_HIES_DIAETPLCONF"));
            assertEquals(0, count("sys", "T_BAS_IMPORTTEMPLATE"));
        } finally {
            HRDBUtil.execute(new DBRoute("wtc"), "ALTER TABLE T_WTBS_RELATEPANELSET_OFF RENAME TO T_WTBS_RELATEPANELSET", null);
        }
        // Renaming the hmp config table makes close fail with the close message.
        HRDBUtil.execute(new DBRoute("hmp"), "ALTER TABLE T_HIES_DIAETPLCONF RENAME TO T_HIES_DIAETPLCONF_OFF", null);
        try {
            KDBizException close = assertThrows(KDBizException.class, () -> new QTFormulaAttFile().onClose());
            assertEquals(GrayScaleKDStringHelper.closeErr(), close.getMessage());
        } finally {
            HRDBUtil.execute(new DBRoute("hmp"), "ALTER TABLE T_HIES_DIAETPLCONF_OFF RENAME TO T_HIES_DIAETPLCONF", null);
        }
    }

    @Test
    void aFailedStepKeepsItsRowsAsTheyWere() throws Exception {
        new QTFormulaAttFile().onOpen();
        // CHECK (1 = 0) with NOCHECK keeps the 17 existing rows but refuses any insert into the
        // table.
        HRDBUtil.execute(new DBRoute("hmp"), "ALTER TABLE T_HIES_DIAETPLFIELDCONF ADD CONSTRAINT NO_NEW CHECK (1 = 0) NOCHECK", null);
        try {
            assertThrows(KDBizException.class, () -> new QTFormulaAttFile().onOpen());
            // The failed step left its table as it was.
            assertEquals(17, count("hmp", "T_HIES_DIAETPLFIELDCONF"));
        } finally {
            HRDBUtil.execute(new DBRoute("hmp"), "ALTER TABLE T_HIES_DIAETPLFIELDCONF DROP CONSTRAINT NO_NEW", null);
        }
    }
}
