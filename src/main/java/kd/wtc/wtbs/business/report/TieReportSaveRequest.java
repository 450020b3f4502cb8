/*
 * What a calculation report is saved with: the task version and ids, the shard index, the creator,
 * the category and the report tree.
 */
package kd.wtc.wtbs.business.report;

import java.io.Serializable;

import kd.wtc.wtbs.business.report.calreport.ReportNode;

/**
 * Serializable, so serializing a request also writes its whole report tree; ReportNode and Label
 * are Serializable, but each label value, typed Object, must itself be serializable or writing
 * fails with NotSerializableException.
 */
public class TieReportSaveRequest implements Serializable {

    /**
     * Keeping this number fixed lets serialized requests be read back after compatible field
     * changes; changing it makes reading older forms throw InvalidClassException.
     */
    private static final long serialVersionUID = 2915871466201458394L;

    private String taskVersion;
    private Long taskId;
    private Long subTaskId;
    /**
     * Boxed like the ids, so an index never set stays null rather than 0.
     */
    private Integer shardingIndex;
    private Long creatorId;
    private String category;
    private ReportNode reportNode;

    public String getTaskVersion() {
        return taskVersion;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(Long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public Integer getShardingIndex() {
        return shardingIndex;
    }

    public void setShardingIndex(Integer shardingIndex) {
        this.shardingIndex = shardingIndex;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ReportNode getReportNode() {
        return reportNode;
    }

    /**
     * Stores the given tree itself, not a copy, so later changes to that tree show in this
     * request.
     */
    public void setReportNode(ReportNode reportNode) {
        this.reportNode = reportNode;
    }
}
