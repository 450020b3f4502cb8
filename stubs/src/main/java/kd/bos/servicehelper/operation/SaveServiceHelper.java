/*
 * Host stand-in: the platform's save call; each row goes to the in-memory store under its own
 * entity, and rows with id 0 get a new id.
 */
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.save(row);
        }
        return rows;
    }
}
