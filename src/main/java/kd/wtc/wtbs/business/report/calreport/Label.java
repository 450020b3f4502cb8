/*
 * One label of a calculation report node: its value, its kind and, for a shortened label, the id
 * (vid) of the stored whole text.
 */
package kd.wtc.wtbs.business.report.calreport;

import java.io.Serializable;

public class Label implements Serializable {

    private static final long serialVersionUID = -6243094211767316418L;

    private Object value;
    private String type;
    private String vid;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
