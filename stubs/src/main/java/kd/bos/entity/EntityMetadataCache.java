/*
 * Host stand-in: the entities' metadata, set by tests: the main entity type, its permission items
 * and its permission control (publish apps). An unknown entity's type is an error.
 */
package kd.bos.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> PERM_ITEMS = new ConcurrentHashMap<>();
    private static final Map<String, PermissionControlType> CONTROLS = new ConcurrentHashMap<>();

    public static void register(MainEntityType type, Set<String> permItems, List<String> publishApps) {
        TYPES.put(type.getName(), type);
        PERM_ITEMS.put(type.getName(), permItems);
        CONTROLS.put(type.getName(), new PermissionControlType(publishApps));
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        MainEntityType type = entityNumber == null ? null : TYPES.get(entityNumber);
        if (type == null) {
            throw new KDBizException("entity not found: " + entityNumber);
        }
        return type;
    }

    public static Set<String> getPermissionItems(String entityNumber) {
        return PERM_ITEMS.getOrDefault(entityNumber, Collections.emptySet());
    }

    public static PermissionControlType getPermissionControlType(String entityNumber) {
        return CONTROLS.get(entityNumber);
    }

    public static void clear() {
        TYPES.clear();
        PERM_ITEMS.clear();
        CONTROLS.clear();
    }
}
