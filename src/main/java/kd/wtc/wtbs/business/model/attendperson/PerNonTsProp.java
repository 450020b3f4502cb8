/*
 * The properties of a person that are not time-sequenced (hrpi_pernontsprop): the person and the
 * record's id.
 */
package kd.wtc.wtbs.business.model.attendperson;

/**
 * 人员非时序属性
 */
public class PerNonTsProp {

    private final long id;
    private final long personId;

    public PerNonTsProp(long id, long personId) {
        this.id = id;
        this.personId = personId;
    }

    public long getId() {
        return id;
    }

    public long getPersonId() {
        return personId;
    }
}
