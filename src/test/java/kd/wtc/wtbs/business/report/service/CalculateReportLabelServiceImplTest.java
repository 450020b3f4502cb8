/*
 * Checks saving a calculation report tree: long label values are stored apart and cut in the tree,
 * and the report and the full label texts can be read back by id.
 */
package kd.wtc.wtbs.business.report.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.report.TieReportSaveRequest;
import kd.wtc.wtbs.business.report.calreport.Label;
import kd.wtc.wtbs.business.report.calreport.ReportNode;

class CalculateReportLabelServiceImplTest {

    /**
     * Builds a node with one label per value, in order.
     */
    private static ReportNode node(Object... values) {
        List<Label> labels = new ArrayList<>();
        for (Object value : values) {
            Label label = new Label();
            label.setValue(value);
            labels.add(label);
        }
        ReportNode node = new ReportNode();
        node.setLabels(labels);
        return node;
    }

    @Test
    void savesLongLabelsApartAndReadsLabelsAndReportBack() {
        Store.clear();
        // A 59-character text; the asserts below show it cut to its first 50.
        String longText = "x".repeat(50) + "-and more";
        ReportNode root = node("short", longText, 12);
        ReportNode child = node(null, "y".repeat(300));
        root.setChildren(Collections.singletonList(child));
        TieReportSaveRequest request = new TieReportSaveRequest();
        request.setTaskId(7L);
        request.setReportNode(root);
        CalculateReportLabelServiceImpl service = new CalculateReportLabelServiceImpl();

        Long reportId = service.saveCalculateReport(request);

        // The cut label keeps its first 50 characters and is marked click; its full text is kept
        // under the label's vid.
        Label cut = root.getLabels().get(1);
        assertEquals("x".repeat(50), cut.getValue());
        assertEquals("click", cut.getType());
        // A number becomes text and a null stays null.
        assertEquals("12", root.getLabels().get(2).getValue());
        assertNull(child.getLabels().get(0).getValue());
        List<DynamicObject> stored = Store.query("wtbs_taskreportex");
        // One stored row per long label, two here; the labelinfo column holds 255 of the child's
        // 300 characters, yet queryLabelList returns them all.
        assertEquals(2, stored.size());
        assertEquals(255, stored.get(1).getString("labelinfo").length());
        assertTrue(service.queryReportOne(reportId).contains("\"vid\":\"" + cut.getVid() + "\""));
        Long childVid = Long.valueOf(child.getLabels().get(1).getVid());
        assertEquals(longText, service.queryLabelOne(Long.valueOf(cut.getVid())));
        // Unknown ids are left out of the map, and single lookups of unknown ids give empty text.
        assertEquals(Map.of(childVid, "y".repeat(300)), service.queryLabelList(Arrays.asList(childVid, 1L)));
        assertEquals("", service.queryLabelOne(1L));
        assertEquals("", service.queryReportOne(1L));
    }
}
