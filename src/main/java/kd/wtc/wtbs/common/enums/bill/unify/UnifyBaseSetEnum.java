/*
 * The base set of a bill kind (the rest-and-leave or trip settings a rule entry points to) and its
 * history entity, whose versions are in force over bsed..bsled.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyBaseSetEnum {

    VA("wtbd_vabaseset"),
    TP("wtbd_tpbaseset");

    private final String entityNumber;

    UnifyBaseSetEnum(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
