/*
 * The rosters of several owners (attendance files, or persons) over some days: per owner, the
 * roster row of each day (keyed by the day's start in milliseconds), and the shift versions the
 * rows name.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Optional;

import kd.wtc.wtbs.common.util.WTCDateUtils;

public class DutyShiftResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, Map<Long, DutyShift>> dutyShiftOfFileMap;
    private final Map<Long, Shift> shiftHisData;

    public DutyShiftResponse(Map<Long, Map<Long, DutyShift>> dutyShiftOfFileMap, Map<Long, Shift> shiftHisData) {
        this.dutyShiftOfFileMap = dutyShiftOfFileMap;
        this.shiftHisData = shiftHisData;
    }

    public Map<Long, Map<Long, DutyShift>> getDutyShiftOfFileMap() {
        return dutyShiftOfFileMap;
    }

    /**
     * The roster row of the owner on the day of the date.
     */
    public Optional<DutyShift> getDutyShift(Long ownerId, Date day) {
        Map<Long, DutyShift> days = dutyShiftOfFileMap.getOrDefault(ownerId, Collections.emptyMap());
        return Optional.ofNullable(days.get(WTCDateUtils.getDayStart(day).getTime()));
    }

    public Optional<Shift> getShiftHisData(Long shiftVid) {
        return Optional.ofNullable(shiftHisData.get(shiftVid));
    }

    /**
     * The shift version the owner works on the day.
     */
    public Optional<Shift> getCurrShiftHis(long ownerId, Date day) {
        return getDutyShift(ownerId, day).flatMap(dutyShift -> getShiftHisData(dutyShift.getShiftVid()));
    }
}
