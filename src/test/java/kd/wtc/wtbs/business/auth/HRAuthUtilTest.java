/*
 * Checks that HRAuthUtil turns attendance file rows, and AttFileAuth models holding the same ids,
 * into equal maps of file, person, tag, relation and org ids.
 */
package kd.wtc.wtbs.business.auth;

import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;

class HRAuthUtilTest {

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void mapsFilesRowsAndModelsToShardingKeys() {
        // File 100 links person 7, tag 8, relation 9 and org 1, expected as attPersonId, attTagId,
        // depEmpJobId and org.
        save("wtp_attfilebase", "id", 100L, "boid", 90L, "attperson", 7L, "atttag", 8L, "empposorgrel", 9L, "org", 1L);
        save("wtp_attfilebase", "id", 101L, "boid", 91L, "org", 2L);
        // Queried with ATT_FILE_SHARD_TASK_PROPERTY; the maps are expected in the order of the
        // rows.
        List<DynamicObject> rows = AttFileQueryServiceImpl.getInstance()
            .queryAttFileByIds(HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY, Arrays.asList(100L, 101L));

        List<Map<String, Object>> maps = HRAuthUtil.getAuthFieldByAttFileDynBatch(rows);
        Map<String, Object> expected = Map.of("attFileId", 100L, "attFileBoId", 90L, "attPersonId", 7L, "attTagId", 8L,
            "depEmpJobId", 9L, "org", 1L);
        assertEquals(expected, maps.get(0));
        assertEquals(2L, maps.get(1).get("org"));

        // The model holds the ids of file 100: file 100 with boid 90, tag 8, org 1, person 7,
        // relation 9, so the map built from it is expected to equal the row's.
        AttFileAuth model = new AttFileAuth(new AttFileAuth.AttFile(100L, 90L, new AttFileAuth.Bo(8L), new AttFileAuth.Bo(1L)),
            new AttFileAuth.Bo(7L), new AttFileAuth.Bo(9L));
        assertEquals(Arrays.asList(expected), HRAuthUtil.getAuthFieldByAttFileBatch(Arrays.asList(model)));
    }
}
