/*
 * Host stand-in: the entities' metadata, set by tests: the main entity type, its permission items
 * and its permission control (publish apps). An entity that no test registered gets a plain type
 * of its own name, its display name the same, when rows of it have been built or when it is one of
 * the deployed entities below (those that the project's own code asks metadata for by a fixed
 * name, always there on the host); any other name is not found, as on the host.
 */
package kd.bos.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Set<String> DEPLOYED = Set.of("wtbs_certdetail", "wtp_accountplan", "wtbd_scenefieldcfg",
        "wtbd_retrievalgroup", "wtbd_scenerulecfg", "wtp_accountsteps");
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> PERM_ITEMS = new ConcurrentHashMap<>();
    private static final Map<String, PermissionControlType> CONTROLS = new ConcurrentHashMap<>();

    public static void register(MainEntityType type, Set<String> permItems, List<String> publishApps) {
        TYPES.put(type.getName(), type);
        PERM_ITEMS.put(type.getName(), permItems);
        CONTROLS.put(type.getName(), new PermissionControlType(publishApps));
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        if (entityNumber == null || !TYPES.containsKey(entityNumber) && !DEPLOYED.contains(entityNumber)
            && DynamicObjectType.find(entityNumber) == null) {
            throw new KDBizException("entity not found: " + entityNumber);
        }
        return TYPES.computeIfAbsent(entityNumber, name -> new MainEntityType(name, null, name));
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
