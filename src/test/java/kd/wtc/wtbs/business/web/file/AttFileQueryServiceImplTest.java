/*
 * Tests AttFileQueryServiceImpl.queryAttFiles against three saved attendance files that differ in
 * usable status, attendance tag status, current flag and attendance person. The tests show the
 * default filters and how each setter on AttFileQueryParam widens or narrows the result.
 */
package kd.wtc.wtbs.business.web.file;

import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

class AttFileQueryServiceImplTest {

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    private static List<Long> ids(AttFileQueryParam param) {
        // Ids come back in the order they were saved, and the assertions compare them as ordered
        // lists.
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(param).stream().map(row -> row.getLong("id"))
            .collect(Collectors.toList());
    }

    @Test
    void readsEffectiveNormalFilesUnlessAskedOtherwise() {
        DynamicObject normal = save("wtp_atttag", "attendstatus", "1");
        DynamicObject stopped = save("wtp_atttag", "attendstatus", "0");
        save("wtp_attfilebase", "id", 1L, "usablestatus", "0", "atttag", normal, "iscurrentversion", "1", "attperson", 7L);
        save("wtp_attfilebase", "id", 2L, "usablestatus", "-1", "atttag", normal, "iscurrentversion", "1", "attperson", 7L);
        save("wtp_attfilebase", "id", 3L, "usablestatus", "0", "atttag", stopped, "iscurrentversion", "0", "attperson", 8L);

        // The default parameter keeps only usable status "0", a tag with attendstatus "1", and
        // current versions.
        assertEquals(Arrays.asList(1L), ids(new AttFileQueryParam()));
        AttFileQueryParam param = new AttFileQueryParam(true);
        // Clearing the attendance status stops filtering by tag. File 3 is still excluded here
        // because it is not the current version.
        param.setAttStatus(null);
        param.setUsableStatus(Set.of("0", "-1"));
        assertEquals(Arrays.asList(1L, 2L), ids(param));
        param.setBeCurrent(false);
        // Not requiring the current version and narrowing to person 8 leaves only file 3, even
        // though its tag is stopped.
        param.setAttPersonSetIds(Set.of(8L));
        assertEquals(Arrays.asList(3L), ids(param));
    }
}
