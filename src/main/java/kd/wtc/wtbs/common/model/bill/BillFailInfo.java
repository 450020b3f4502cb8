/*
 * Which bills an overlap check failed on: the failed bill ids with their messages (the map is
 * kept as given, so entries put later are seen) and the position of the failing entry.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Map;

public class BillFailInfo {

    private final Map<Long, String> errorInfos;
    private final int failIndex;

    public BillFailInfo(Map<Long, String> errorInfos, int failIndex) {
        this.errorInfos = errorInfos;
        this.failIndex = failIndex;
    }

    public Map<Long, String> getErrorInfos() {
        return errorInfos;
    }

    public int getFailIndex() {
        return failIndex;
    }
}
