/*
 * Checks that RuleConditionBillMatchService.beginRetrievalMatch fills in each retrieval's match
 * result and parameter values. It builds one retrieval per pair of post type and person, all on
 * 2024-03-01 and against the same org. Each retrieval's condition is built by
 * JudgeConditionV2Service from a post-type-below-org row. The persons come from
 * TestRows.saveTwoRelationPersons.
 */
package kd.wtc.wtbs.business.rulecondition.bill;

import static host.TestRows.date;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionV2Service;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;

class RuleConditionBillMatchServiceTest {

    @Test
    void aPersonConditionIsMetByAnyRelationInForceAndKeepsThatRelationsValues() {
        TestRows.saveTwoRelationPersons();
        List<RuleConditionRetrieval> retrievals = new ArrayList<>();
        // Post type is the outer loop, so the retrievals run ("2",70), ("2",80), ("1",70),
        // ("1",80). The assertions below read them in that order.
        for (String postType : new String[]{"2", "1"}) {
            for (long person : new long[]{70L, 80L}) {
                RuleConditionRetrieval retrieval = new RuleConditionRetrieval();
                retrieval.setPersonId(person);
                retrieval.setOwnDate(date("2024-03-01"));
                retrieval.setAccessDto(JudgeConditionV2Service.getRuleCondition(TestRows.postBelow(postType, 200L)));
                retrievals.add(retrieval);
            }
        }

        RuleConditionBillMatchService.beginRetrievalMatch(retrievals);

        // Both persons meet the post type "2" condition, and neither meets the post type "1"
        // condition.
        assertEquals(Arrays.asList(true, true, false, false), retrievals.stream().map(RuleConditionRetrieval::isMatchResult).collect(Collectors.toList()));
        // The recorded post type follows the expected relation even when nothing matched: person
        // 70 keeps "1" under the "1" condition, while person 80 keeps "2".
        assertEquals(Arrays.asList("2", "2", "1", "2"), retrievals.stream().map(r -> r.getParamValueMap().get("hrpi_empposorgrel.posttype"))
                .collect(Collectors.toList()));
    }
}
