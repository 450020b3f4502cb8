/*
 * A person's base record (hrpi_person): id, number and name.
 */
package kd.wtc.wtbs.business.model.attendperson;

/**
 * 人员基本信息
 */
public class Person {

    /**
     * All three fields are final and set only in the constructor, so a Person never changes after
     * creation. number and name are null if passed as null.
     */
    private final long id;
    private final String number;
    private final String name;

    public Person(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
