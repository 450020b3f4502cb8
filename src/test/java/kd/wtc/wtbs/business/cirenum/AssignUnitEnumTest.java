/*
 * Checks that each assign unit, looked up by its code, formats a date the same way whether it is
 * passed directly or through a CircleConfigVo. Also checks that an unknown code or a missing unit
 * throws KDBizException.
 */
package kd.wtc.wtbs.business.cirenum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.model.CircleConfigVo;

class AssignUnitEnumTest {

    private final Calendar august15 = new GregorianCalendar(2024, Calendar.AUGUST, 15);

    @Test
    void formatsEachUnitByConfigAndByUnit() {
        // Unit D formats with the request context's date pattern, so the pattern is set first. The
        // reset after the loop keeps it from reaching other tests.
        RequestContext.get().setDateFormat("yyyy/MM/dd");
        // Codes A to D give the year, the year with its quarter, the year-month and the full day;
        // month 8 falls in quarter 3.
        String[] expected = {"2024", "2024-第3季度", "2024-08", "2024/08/15"};
        String[] codes = {"A", "B", "C", "D"};
        CircleConfigVo config = new CircleConfigVo();
        for (int i = 0; i < codes.length; i++) {
            AssignUnitEnum unit = AssignUnitEnum.getByNameCode(codes[i]);
            config.setAssignUnit(unit);
            assertEquals(expected[i], AssignUnitEnum.getAssignDate(august15, unit));
            assertEquals(expected[i], AssignUnitEnum.getAssignDate(august15, config));
        }
        RequestContext.get().setDateFormat("yyyy-MM-dd");
        assertSame(AssignUnitEnum.ASSIGN_ASSIGN_C, AssignUnitEnum.getByNameCode("C"));
    }

    @Test
    void unknownCodeOrMissingUnitThrows() {
        assertThrows(KDBizException.class, () -> AssignUnitEnum.getByNameCode("E"));
        // A config with no unit set throws, just as a null unit does.
        assertThrows(KDBizException.class, () -> AssignUnitEnum.getAssignDate(august15, new CircleConfigVo()));
        assertThrows(KDBizException.class, () -> AssignUnitEnum.getAssignDate(august15, (AssignUnitEnum) null));
    }
}
