/*
 * A node of a calculation report tree: its labels and its child nodes.
 */
package kd.wtc.wtbs.business.report.calreport;

import java.io.Serializable;
import java.util.List;

public class ReportNode implements Serializable {

    private static final long serialVersionUID = 3127660311458245921L;

    private List<Label> labels;
    private List<ReportNode> children;

    public List<Label> getLabels() {
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public List<ReportNode> getChildren() {
        return children;
    }

    public void setChildren(List<ReportNode> children) {
        this.children = children;
    }
}
