/*
 * Stores calculation reports and the whole texts of their long labels, and reads them back by id.
 */
package kd.wtc.wtbs.business.report.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.report.TieReportSaveRequest;

public interface ICalculateReportLabelService {

    Long saveLabel(String labelText);

    Integer saveLabelList(List<DynamicObject> list);

    String queryLabelOne(Long fid);

    Map<Long, String> queryLabelList(List<Long> ids);

    Long saveCalculateReport(TieReportSaveRequest reportSaveRequest);

    String queryReportOne(Long fid);
}
