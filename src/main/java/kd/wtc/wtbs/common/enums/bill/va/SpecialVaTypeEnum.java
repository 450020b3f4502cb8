/*
 * The special kinds of leave that a leave entry may be marked with (its specialvatype code), whose
 * time is taken as daily slots rather than from the roster.
 */
package kd.wtc.wtbs.common.enums.bill.va;

public enum SpecialVaTypeEnum {

    /**
     * 哺乳假
     */
    LACTATION_TYPE("1");

    public final String vaType;

    SpecialVaTypeEnum(String vaType) {
        this.vaType = vaType;
    }
}
