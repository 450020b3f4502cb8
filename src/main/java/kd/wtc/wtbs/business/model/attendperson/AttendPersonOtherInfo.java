/*
 * Further attendance data of a person (wtp_attperotherinfo): the date from which the quota first
 * takes effect.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

/**
 * 考勤人员其他信息
 */
public class AttendPersonOtherInfo {

    private final Date qtFirstEffectDate;

    /**
     * The constructor is private, so instances come only from create().build(), and the date
     * cannot change once built.
     */
    private AttendPersonOtherInfo(Date qtFirstEffectDate) {
        this.qtFirstEffectDate = qtFirstEffectDate;
    }

    /**
     * Returns a new builder on each call. Each build yields a separate object holding the
     * builder's current date, which is null if qtFirstEffectDate was never set.
     */
    public static Builder create() {
        return new Builder();
    }

    /**
     * 定额首次生效日期
     */
    public Date getQtFirstEffectDate() {
        return qtFirstEffectDate;
    }

    public static class Builder {

        private Date qtFirstEffectDate;

        private Builder() {
        }

        public Builder qtFirstEffectDate(Date qtFirstEffectDate) {
            this.qtFirstEffectDate = qtFirstEffectDate;
            return this;
        }

        public AttendPersonOtherInfo build() {
            return new AttendPersonOtherInfo(qtFirstEffectDate);
        }
    }
}
