/*
 * Host stand-in: the base of the services that upgrade preset base data. After the data's SQL has
 * run, afterExecuteSqlWithResult(dbKey, entity, table, dataOrgMap, isTree) gives each data id the
 * organisation that uses it: it replaces the id's rows (fdataid, fuseorgid) in the table's use-range
 * table <table>_U on route dbKey.
 */
package kd.bos.bd.upgrade;

import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;

public abstract class AbstractBaseDataUpgradeService {

    public abstract String getEntityName(String ver, String iteration, String dbId, String sqlFileName);

    public abstract String getBaseDataTableName(String ver, String iteration, String dbId, String sqlFileName);

    public abstract Map<Long, Long> getPresetOrgUseRangData();

    public abstract boolean isTreeType();

    public abstract UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey,
        String sqlFileName);

    protected UpgradeResult afterExecuteSqlWithResult(String dbKey, String entityName, String tableName,
        Map<Long, Long> dataOrgMap, boolean isTree) {
        DBRoute route = new DBRoute(dbKey);
        String useRangeTable = tableName + "_U";
        for (Map.Entry<Long, Long> dataOrg : dataOrgMap.entrySet()) {
            HRDBUtil.execute(route, "DELETE FROM " + useRangeTable + " WHERE fdataid = ?", new Object[]{dataOrg.getKey()});
            HRDBUtil.execute(route, "INSERT INTO " + useRangeTable + "(fdataid, fuseorgid) VALUES (?, ?)",
                new Object[]{dataOrg.getKey(), dataOrg.getValue()});
        }
        UpgradeResult result = new UpgradeResult();
        result.setLog(entityName + ": " + dataOrgMap.size() + " use-range rows");
        return result;
    }
}
