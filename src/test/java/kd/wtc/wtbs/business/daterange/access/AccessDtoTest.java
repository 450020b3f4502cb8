/*
 * Checks that the condition expression is split into tokens on spaces once, and that the tokens
 * are then kept.
 */
package kd.wtc.wtbs.business.daterange.access;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class AccessDtoTest {

    @Test
    void splitsTheExpressionOnceAndKeepsTheTokens() {
        AccessDto dto = new AccessDto();
        dto.setConditionExpressStr("c1 and c2");
        String[] tokens = dto.getConditionExpressToken();
        assertArrayEquals(new String[]{"c1", "and", "c2"}, tokens);
        // Setting a new expression after the first read does not split it again; the same cached
        // array comes back.
        dto.setConditionExpressStr("c3");
        assertSame(tokens, dto.getConditionExpressToken());
    }
}
