/*
 * The middle point of a shift that splits it into a first and a second half day: seconds after
 * 00:00 of the roster day or of the day it refers to.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;

import kd.wtc.wtbs.common.model.shift.RefDateType;

public class ShiftMiddleRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int middlepoint;
    private final RefDateType middleRefDate;

    public ShiftMiddleRule(int middlepoint, RefDateType middleRefDate) {
        this.middlepoint = middlepoint;
        this.middleRefDate = middleRefDate;
    }

    public int getMiddlepoint() {
        return middlepoint;
    }

    public RefDateType getMiddleRefDate() {
        return middleRefDate;
    }
}
