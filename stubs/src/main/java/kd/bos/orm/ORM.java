/*
 * Host stand-in: the object-relational mapper; here only its id generator (host ids from ID).
 */
package kd.bos.orm;

import kd.bos.id.ID;
import kd.bos.id.IDService;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return ID.genLongId();
    }

    public long[] genLongIds(String entityName, int count) {
        return IDService.get().genLongIds(count);
    }
}
