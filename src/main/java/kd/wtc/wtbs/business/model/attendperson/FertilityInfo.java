/*
 * A fertility record of a person (hrpi_fertilityinfo): the person and the child's birthday.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

/**
 * 生育信息
 */
public class FertilityInfo {

    private final long personId;
    private final Date birthday;

    public FertilityInfo(long personId, Date birthday) {
        this.personId = personId;
        this.birthday = birthday;
    }

    public long getPersonId() {
        return personId;
    }

    public Date getBirthday() {
        return birthday;
    }
}
