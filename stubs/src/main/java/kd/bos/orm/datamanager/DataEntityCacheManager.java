/*
 * Host stand-in: the data cache of one entity. The stand-in's store keeps no cached copies (every
 * read comes from host.Store), so removing keys leaves nothing stale and does nothing.
 */
package kd.bos.orm.datamanager;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntityCacheManager {

    public DataEntityCacheManager(IDataEntityType type) {
    }

    public void removeByPrimaryKey(Object... pks) {
    }
}
