/*
 * Checks how admin org long numbers are gathered for rule matching: per effect date, the service
 * collects the orgs named by sub-org conditions and the target orgs, adds their upper levels and
 * keeps only orgs effective by that date. It also finds which conditions are sub-org ones and
 * which fields of a row refer to admin orgs.
 */
package kd.wtc.wtbs.business.rulecondition;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchAdminOrgParam;

class RuleConditionAdminOrgServiceTest {

    private static ConditionDto condition(String operators, String param, String objectId) {
        ConditionDto dto = new ConditionDto();
        dto.setOperators(operators);
        dto.setParam(param);
        dto.setObjectId(objectId);
        return dto;
    }

    /**
     * A null access dto gives a null condition list, not a list holding null.
     */
    private static RuleMatchAdminOrgParam param(LocalDate date, AccessDto accessDto, Long targetOrg) {
        RuleMatchAdminOrgParam param = new RuleMatchAdminOrgParam();
        param.setEffectDate(date);
        param.setAccessDtoList(accessDto == null ? null : Collections.singletonList(accessDto));
        param.setTargetAdminOrgBoIds(Set.of(targetOrg));
        return param;
    }

    @Test
    void givesTheLongNumbersOfTheConditionAndTargetOrgsPerDateWithTheirUpperLevels() {
        TestRows.reset();
        save("haos_adminorghr", "id", 100L, "longnumber", "A!B", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 200L, "parentorg", 100L, "longnumber", "A!B!C", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 201L, "parentorg", 200L, "longnumber", "A!B!C!D", "bsed", date("2024-06-01"));
        save("haos_adminorghr", "id", 300L, "longnumber", "X", "bsed", date("2000-01-01"));
        AccessDto accessDto = new AccessDto();
        // In the id list 300,,101 the empty piece and the unknown org 101 add nothing; only the sb
        // condition with a param counts as sub-org.
        accessDto.setConditionList(Arrays.asList(condition("sb", "adminorg.number", "300,,101"), condition("eq", "gender.number", null),
                condition("sb", "", null)));
        RuleConditionAdminOrgService service = RuleConditionAdminOrgService.getInstance();

        // The first two params share a date and merge; org 201 is not yet effective on it, and the
        // param without a date adds nothing.
        Map<LocalDate, Map<Long, String>> infos = service.getAdminOrgInfo(Arrays.asList(param(LocalDate.of(2024, 3, 1), accessDto, 200L),
                param(LocalDate.of(2024, 3, 1), null, 201L), param(LocalDate.of(2024, 7, 1), null, 201L), param(null, null, 200L)));

        // Target 200 brings its parent 100, and on the later date 201 brings 200 and 100.
        assertEquals(Map.of(LocalDate.of(2024, 3, 1), Map.of(100L, "A!B", 200L, "A!B!C", 300L, "X"),
                LocalDate.of(2024, 7, 1), Map.of(100L, "A!B", 200L, "A!B!C", 201L, "A!B!C!D")), infos);
        assertEquals(Arrays.asList("adminorg.number"), service.getContainsSubOrgKey(Collections.singletonList(accessDto)));
        // adminorg holds an org row, so it is the only field reported.
        DynamicObject person = new HRBaseServiceHelper("wtbs_orgholder").generateEmptyDynamicObject();
        person.set("adminorg", new HRBaseServiceHelper("haos_adminorghr").queryOne(100L));
        person.set("name", "n");
        assertEquals(Set.of("adminorg"), service.getFieldBelongsAdminOrg(person));
    }

    @Test
    void findsAnAdminOrgReferenceOfABillWhoseEarlierBillHadNone() {
        TestRows.reset();
        save("haos_adminorghr", "id", 100L, "longnumber", "A", "bsed", date("2000-01-01"));
        // The first bill has no org, and the field is still found from the second bill.
        save("wtam_busitripbill", "adminorg", null);
        DynamicObject bill = save("wtam_busitripbill", "adminorg", new HRBaseServiceHelper("haos_adminorghr").queryOne(100L));

        assertEquals(Set.of("adminorg"), RuleConditionAdminOrgService.getInstance().getFieldBelongsAdminOrg(bill));
    }
}
