/*
 * One failure of a bill check: the entry row it concerns (-1 for the whole bill), the kind of
 * failure and its messages.
 */
package kd.wtc.wtbs.common.model;

import java.util.List;

import kd.wtc.wtbs.common.enums.bill.BillValidFailEnum;

public class ValidateErrorInfo {

    private long entryIndex;
    private final BillValidFailEnum validFailEnum;
    private final List<String> msgs;

    /**
     * @param entryIndex 分录序号，-1表示单据级
     */
    public ValidateErrorInfo(long entryIndex, BillValidFailEnum validFailEnum, List<String> msgs) {
        this.entryIndex = entryIndex;
        this.validFailEnum = validFailEnum;
        this.msgs = msgs;
    }

    public long getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(long entryIndex) {
        this.entryIndex = entryIndex;
    }
}
