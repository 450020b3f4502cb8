/*
 * The result of checking a batch of bills: whether all passed, the ids of the bills that failed
 * with their messages, warnings, and the bill data handed back.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BatchBillCheckResult implements Serializable {

    private static final long serialVersionUID = -1187461574186329826L;

    private boolean allSuccess;
    private List<Long> failDataIds = new ArrayList<>();
    private List<String> failMessages = new ArrayList<>();
    private List<String> warnMessages = new ArrayList<>();
    private List<DynamicObject> data;

    public boolean isAllSuccess() {
        return allSuccess;
    }

    public void setAllSuccess(boolean allSuccess) {
        this.allSuccess = allSuccess;
    }

    public List<Long> getFailDataIds() {
        return failDataIds;
    }

    public List<String> getFailMessages() {
        return failMessages;
    }

    public List<String> getWarnMessages() {
        return warnMessages;
    }

    /**
     * The bill data handed back; a new modifiable list when none was set.
     */
    public List<DynamicObject> getListOfData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DynamicObject> data) {
        this.data = data;
    }
}
