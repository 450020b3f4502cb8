/*
 * The base of the sharding services: a detail row's sharding key is the value of the configured
 * sharding keys (attPersonId by default) as text, and a row goes into a shard as it is.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbsWTCTaskShardingService implements WTCTaskShardingService {

    /**
     * The row's key: the value of the one sharding key as text, or the values of several keys
     * joined with "#".
     */
    public Object getShardingKeys(Map<String, Object> row) {
        List<String> keys = getCalTaskSharingConfig().getShardingKeys();
        return keys.stream().map(key -> String.valueOf(row.get(key))).collect(Collectors.joining("#"));
    }

    /**
     * What a shard holds for the row: the row itself.
     */
    public Object shardingDetail(Map<String, Object> row) {
        return row;
    }

    protected abstract WTCTaskShardingConfig getCalTaskSharingConfig();
}
