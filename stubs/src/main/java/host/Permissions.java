/*
 * Host stand-in: the permission model that tests set. It keeps the super users; per user, app,
 * entity and permission item a grant (the function right, the permitted orgs or all orgs, and a
 * data-rule filter); the names of permission items; and the entities whose data rules are ignored.
 * An app is kept under its id, so an app number registered in AppMetadataCache reaches the same
 * grant.
 */
package host;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;

public final class Permissions {

    private static final Set<Long> SUPER_USERS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Grant> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, String> ITEM_NAMES = new ConcurrentHashMap<>();
    private static final Set<String> IGNORED = ConcurrentHashMap.newKeySet();

    private Permissions() {
    }

    /**
     * A function right with its permitted orgs (null for all orgs) and data rule (null for none).
     */
    public static final class Grant {
        private final List<Long> orgs;
        private final QFilter rule;

        Grant(List<Long> orgs, QFilter rule) {
            this.orgs = orgs;
            this.rule = rule;
        }

        public boolean allOrgs() {
            return orgs == null;
        }

        public List<Long> orgs() {
            return orgs;
        }

        /**
         * A copy of the rule, so that a caller joining filters to it leaves the model as it is.
         */
        public QFilter rule() {
            return rule == null ? null : (QFilter) SerializationUtils.deSerializeFromBase64(SerializationUtils.serializeToBase64(rule));
        }
    }

    public static void addSuperUser(long userId) {
        SUPER_USERS.add(userId);
    }

    public static boolean isSuperUser(long userId) {
        return SUPER_USERS.contains(userId);
    }

    /**
     * Grants the item to the user on the app's entity, for the given orgs (null: all) and rule.
     */
    public static void grant(long userId, String app, String entity, String item, List<Long> orgs, QFilter rule) {
        GRANTS.put(key(userId, app, entity, item), new Grant(orgs, rule));
    }

    public static Grant find(long userId, String app, String entity, String item) {
        return GRANTS.get(key(userId, app, entity, item));
    }

    public static void nameItem(String itemId, String name) {
        ITEM_NAMES.put(itemId, name);
    }

    public static String itemName(String itemId) {
        return ITEM_NAMES.get(itemId);
    }

    public static void ignoreDataRule(String app, String entity) {
        IGNORED.add(appId(app) + "/" + entity);
    }

    public static boolean isDataRuleIgnored(String app, String entity) {
        return IGNORED.contains(appId(app) + "/" + entity);
    }

    public static void clear() {
        SUPER_USERS.clear();
        GRANTS.clear();
        ITEM_NAMES.clear();
        IGNORED.clear();
    }

    private static String key(long userId, String app, String entity, String item) {
        return userId + "/" + appId(app) + "/" + entity + "/" + item;
    }

    private static String appId(String app) {
        AppInfo info = app == null ? null : AppMetadataCache.getAppInfo(app);
        return info == null ? app : info.getId();
    }
}
