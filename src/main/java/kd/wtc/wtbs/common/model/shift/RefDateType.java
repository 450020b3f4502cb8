/*
 * The day a shift time refers to, relative to the roster day: the day before, the same day or the
 * next day.
 */
package kd.wtc.wtbs.common.model.shift;

public enum RefDateType {

    PREDAY(-1),
    TODAY(0),
    NEXTDAY(1);

    private final int dayOffset;

    RefDateType(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    /**
     * Days from the roster day.
     */
    public int getDayOffset() {
        return dayOffset;
    }
}
