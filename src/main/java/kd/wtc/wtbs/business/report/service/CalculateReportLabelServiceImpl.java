/*
 * Stores and reads calculation reports. saveCalculateReport gives the report an id and walks the
 * ReportNode tree depth-first. Any label longer than LABEL_LENGTH gets a wtbs_taskreportex row
 * holding its full text, and the label itself is shortened in place and linked to that row through
 * vid. Only after this walk is the tree serialized to JSON, so the stored JSON holds the shortened
 * labels. The report row and the label rows are saved in one transaction, and the query methods
 * read the full label text or the report JSON back by id.
 */
package kd.wtc.wtbs.business.report.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.report.TieReportSaveRequest;
import kd.wtc.wtbs.business.report.calreport.Label;
import kd.wtc.wtbs.business.report.calreport.LabelTypeEnum;
import kd.wtc.wtbs.business.report.calreport.ReportNode;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.wtes.common.calreport.CalculateReportConstants;

public class CalculateReportLabelServiceImpl implements ICalculateReportLabelService{

    @Override
    public Long saveLabel(String labelText) {
        // Uses the shared helper field and sets no id or calreportid here; the returned id is read
        // from the primary key of the saved object. A null labelText throws NullPointerException
        // at the length call.
        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject("wtbs_taskreportex");
        dynamicObject.set("labelinfo_tag",labelText);
        // labelinfo keeps at most FILE_TEXT_TAG_LENGTH characters and labelinfo_tag keeps the
        // whole text. For example, with a limit of 10, a 25-character text stores its first 10
        // characters in labelinfo.
        dynamicObject.set("labelinfo", labelText.substring(0, Math.min(CalculateReportConstants.FILE_TEXT_TAG_LENGTH.intValue(), labelText.length())));
        DynamicObject saveOne = (DynamicObject)serviceHelper.saveOne(dynamicObject);
        return (Long) saveOne.getPkValue();
    }

    @Override
    public Integer saveLabelList(List<DynamicObject> list) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreportex");
        return serviceHelper.save(list.toArray(new DynamicObject[0])).length;
    }

    @Override
    public String queryLabelOne(Long fid) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreportex");
        QFilter qFilter = new QFilter("id", "=", fid);
        DynamicObject dynamicObject = serviceHelper.queryOne(LABEL_PROPERTIES, new QFilter[]{qFilter});
        // If no row matches, this returns an empty string, not null.
        return null == dynamicObject ? "" : dynamicObject.getString("labelinfo_tag");
    }

    @Override
    public Map<Long, String> queryLabelList(List<Long> ids) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreportex");
        QFilter qFilter = new QFilter("id", "in", ids);
        DynamicObject[] dynamicObject = serviceHelper.query(LABEL_PROPERTIES, new QFilter[]{qFilter});
        // If the same id appears twice, the first value is kept.
        return Arrays.stream(dynamicObject).collect(
                Collectors.toMap(
                        key -> key.getLong("id"),
                        value -> value.getString("labelinfo_tag"),
                        (oldValue, newValue) -> oldValue));
    }

    @Override
    public Long saveCalculateReport(TieReportSaveRequest reportSaveRequest) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreport");
        // The id is generated before anything is saved so that the label rows built in process can
        // carry it as calreportid.
        long reportId = ORM.create().genLongId("wtbs_taskreport");

        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject("wtbs_taskreport");
        dynamicObject.set("name",reportSaveRequest.getTaskVersion());
        dynamicObject.set("totaltaskid",reportSaveRequest.getTaskId());
        dynamicObject.set("subtaskid",reportSaveRequest.getSubTaskId());
        dynamicObject.set("serialnum",reportSaveRequest.getShardingIndex());
        dynamicObject.set("id",reportId);
        dynamicObject.set("createtime",new Date());
        dynamicObject.set("creator",reportSaveRequest.getCreatorId());
        dynamicObject.set("category",reportSaveRequest.getCategory());
        List<DynamicObject> saveLabels = Lists.newArrayList();
        // This must run before toJSONString. It changes the labels (shorter value, CLICK type,
        // vid), and the serialized tree has to show those changes.
        process(reportSaveRequest.getReportNode(), saveLabels, reportId);
        String jsonString = JSONObject.toJSONString(reportSaveRequest.getReportNode());
        dynamicObject.set("jsontext_tag",jsonString);
        // Both saves run under the handle from TX.required. On any exception the handle is marked
        // for rollback and the exception is rethrown, and finally always closes the handle.
        TXHandle txHandle = TX.required();
        try {
            DynamicObject saveOne = (DynamicObject) serviceHelper.saveOne(dynamicObject);
            saveLabelList(saveLabels);
            return (Long) saveOne.getPkValue();
        }catch (Exception ex) {
            LOG.error("CalculateReportLabelServiceImpl_save_error_{},{}", ex.getMessage(),ex);
            txHandle.markRollback();
            throw ex;
        }finally {
            txHandle.close();
        }
    }

    @Override
    public String queryReportOne(Long fid) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreport");
        QFilter qFilter = new QFilter("id", "=", fid);
        String properties = "id ,jsontext_tag";
        DynamicObject dynamicObject = serviceHelper.queryOne(properties, new QFilter[]{qFilter});
        // Returns an empty string when the row is missing or lacks the jsontext_tag property.
        if(null!=dynamicObject && dynamicObject.containsProperty("jsontext_tag")){
            return dynamicObject.getString("jsontext_tag");
        }
        return "";
    }

    /**
     * Walks the tree in pre-order: a node's labels first, then its children. Every node adds to
     * the same saveLabels list under the same reportId.
     */
    private void process(ReportNode reportNode, List<DynamicObject> saveLabels, long reportId) {
        // 处理Labels
        this.processLabel(reportNode, saveLabels, reportId);
        // 递归遍历子节点
        if (WTCCollections.isNotEmpty(reportNode.getChildren())) {
            for (ReportNode childNode : reportNode.getChildren()) {
                this.process(childNode, saveLabels, reportId);
            }
        }
    }

    /**
     * 处理下labels，一条label的长度可能超出展示长度，超长的label另行存储并截断
     * @param reportNode 当前报告节点
     * @param saveLabels 存储信息
     * @param reportId 报告Id
     */
    private void processLabel(ReportNode reportNode, List<DynamicObject> saveLabels, long reportId) {
        List<Label> labels = reportNode.getLabels();
        if (WTCCollections.isNotEmpty(labels)) {
            // One id is reserved per label, but index moves forward only for labels that get
            // stored, so short or null labels leave ids unused. For example, with three labels
            // where only the third is long, that label gets ids[0].
            long[] ids = ORM.create().genLongIds("wtbs_taskreportex", labels.size());
            int index=0;
            for (Label label : labels) {
                Object value = label.getValue();
                if(null==value){
                    continue;
                }
                String valueStr = value.toString();
                // Only values longer than LABEL_LENGTH are split out. Empty or short values are
                // replaced by their string form, and null values are skipped and left as they are.
                if (HRStringUtils.isNotEmpty(valueStr) && valueStr.length() > CalculateReportConstants.LABEL_LENGTH.intValue()) {
                    DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject("wtbs_taskreportex");
                    dynamicObject.set("labelinfo_tag",valueStr);
                    dynamicObject.set("id",ids[index]);
                    dynamicObject.set("calreportid",reportId);
                    dynamicObject.set("labelinfo",valueStr.substring(0,Math.min(CalculateReportConstants.FILE_TEXT_TAG_LENGTH.intValue(),valueStr.length())));
                    saveLabels.add(dynamicObject);
                    label.setType(LabelTypeEnum.CLICK.getType());
                    label.setVid(String.valueOf(ids[index]));
                    // The label keeps its first LABEL_LENGTH characters, its type becomes CLICK,
                    // and vid holds the id of the row with the full text. For example, with
                    // LABEL_LENGTH 50, a 120-character value shows 50 characters and the row's
                    // labelinfo_tag keeps all 120.
                    label.setValue(valueStr.substring(0,CalculateReportConstants.LABEL_LENGTH.intValue()));
                    index++;
                }else{
                    label.setValue(valueStr);
                }
            }
        }
    }

    private static final Log LOG = LogFactory.getLog(CalculateReportLabelServiceImpl.class);
    private static final String LABEL_PROPERTIES = "id ,labelinfo_tag ,labelinfo";

    /**
     * Shared helper for wtbs_taskreportex, used by saveLabel and processLabel; the other methods
     * create their own helper.
     */
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_taskreportex");

}
