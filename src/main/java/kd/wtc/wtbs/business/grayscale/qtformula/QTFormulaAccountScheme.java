/*
 * Grayscale switch that adds or removes a default quota formula calculation step and its links in
 * two account plans by rewriting fixed rows in the "wtc" database. Opening runs
 * enableAccountScheme(true) in a new transaction, which deletes those rows and inserts them again.
 * It then runs the base-data org upgrade for the two step rows. Closing only deletes the rows.
 * Both paths evict the cached entities for one plan id and one step id, so later reads load the
 * rows as they now stand.
 */
package kd.wtc.wtbs.business.grayscale.qtformula;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.bd.upgrade.AbstractBaseDataUpgradeService;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtbs.business.upgrade.OrgBdUpgradeParam;
import kd.wtc.wtbs.business.upgrade.OrgUpgradeHelper;
import kd.wtc.wtbs.common.grayscale.GrayscalePublish;
import kd.wtc.wtbs.common.i18n.GrayScaleKDStringHelper;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class QTFormulaAccountScheme extends AbstractBaseDataUpgradeService implements GrayscalePublish {

    private static final Log LOGGER = LogFactory.getLog(QTFormulaAccountScheme.class);
    /**
     * Matches the create, owning and use org values written by INSERT_ACCOUNTSTEP.
     * afterExecuteSqlWithResult maps both step ids to it.
     */
    private static final Long ROOT_ORG = 100000L;
    private static final String  DB_KEY = "wtc";
    //新增定额默认计算步骤
    private static final String INSERT_ACCOUNTSTEP = "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fchangebsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) VALUES(1929866832349508609,'QUFO_1010_S','定额生成公式默认步骤','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},1929866832349508609,100000,100000,100000,'5',0,0,0,0,' ',' ','1',0,null,1929866746181727232,'0','1',0,null,null,{ts'2024-04-16 17:00:54'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1','0','0',0,2039086142774589440,',C,','1');\n" +
            "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fchangebsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) VALUES(1929866746181727232,'QUFO_1010_S','定额生成公式默认步骤','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},1929866746181727232,100000,100000,100000,'5',0,0,0,0,' ',' ','1',0,null,1929866746181727232,'1','1',1929866832349508609,{ts'1900-01-01 00:00:00'},null,{ts'2024-04-16 17:00:54'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1','0','0',0,2039086142774589440,',C,','1');\n";
    /**
     * Removes exactly the two fids that INSERT_ACCOUNTSTEP adds. Running it before the insert
     * keeps a second open from hitting duplicate ids.
     */
    private static final String DELETE_ACCOUNTSTEP = "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fid in (1929866832349508609, 1929866746181727232);";
    //新增定额计算方案默认计算方案步骤关联
    private static final String INSERT_ACCOUNTPLAN = "INSERT INTO T_WTP_PHASEENTRY(fentryid,fseq,fphasename,fdel,fphasenumber,fentryboid,fphasetype,fmove,fphaseresultdeal,fphasesave,fnoreturnhandler,fphasenamelang,fid) VALUES(2076788357853099010,3,'定额公式','1','1110_S',2076788357853099010,1478150767117337600,'1','1','1','1','定额公式',1660061414347244545);\n" +
            "INSERT INTO T_WTP_PHASEENTRY(fentryid,fseq,fphasename,fdel,fphasenumber,fentryboid,fphasetype,fmove,fphaseresultdeal,fphasesave,fnoreturnhandler,fphasenamelang,fid) VALUES(2076788376064768002,3,'定额公式','1','1110_S',2076788357853099010,1478150767117337600,'1','1','1','1','定额公式',1660040628450362368);\n" +
            "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) VALUES(2076788357853100045,0,1929866746181727232,2076788357853100045,'1','1','1',2076788357853099010);\n" +
            "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) VALUES(2076788376064766991,0,1929866746181727232,2076788357853100045,'1','1','1',2076788376064768002);\n";

    /**
     * Removes by key the four rows INSERT_ACCOUNTPLAN adds: two phase entries and the step entry
     * linked to each.
     */
    private static final String DELETE_ACCOUNTPLAN = "DELETE FROM T_WTP_PHASEENTRY WHERE fentryid =2076788357853099010;\n" +
            "DELETE FROM T_WTP_PHASEENTRY WHERE fentryid =2076788376064768002;\n" +
            "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2076788357853100045;\n" +
            "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2076788376064766991;";

    @Override
    public void onOpen() {
        // The delete and insert steps run in their own new transaction. Any failure rolls it back,
        // is logged and rethrown as a KDBizException carrying the localized open-error text.
        try(TXHandle h = TX.requiresNew();){
            try {
                enableAccountScheme(true);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }catch (Exception e){
            LOGGER.warn("accountSchemeFormula backswitch error",e);
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
        // Runs after the transaction block has closed, with only the db key set. The empty
        // version, iteration and file name are not read by the override below. A failed result
        // is reported as the open error.
        UpgradeResult upgradeResult = afterExecuteSqlWithResult("","",DB_KEY,"");
        if(!upgradeResult.isSuccess()){
            LOGGER.warn("accountSchemeFormula upgrade error {}",upgradeResult.getErrorInfo());
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
    }

    @Override
    public void onClose() {
        // Same handling as onOpen, except that nothing is inserted and the close-error text is
        // used.
        try(TXHandle h = TX.requiresNew();){
            try {
                enableAccountScheme(false);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }catch (Exception e){
            LOGGER.warn("accountSchemeFormula backswitch error",e);
            throw new KDBizException(GrayScaleKDStringHelper.closeErr());
        }
    }

    /**
     * Deletes always run first, whatever the flag, so true gives a fresh set of rows and false
     * leaves none. Cache eviction comes last so that cached copies from before the change are
     * dropped.
     */
    private void enableAccountScheme(boolean isBlackSwitch) {
        DBRoute dbRoute = new DBRoute(DB_KEY);
        HRDBUtil.execute(dbRoute,DELETE_ACCOUNTSTEP,null);
        HRDBUtil.execute(dbRoute,DELETE_ACCOUNTPLAN,null);
        if(isBlackSwitch){
            //启用
            HRDBUtil.execute(dbRoute,INSERT_ACCOUNTSTEP,null);
            HRDBUtil.execute(dbRoute,INSERT_ACCOUNTPLAN,null);
        }
        // Only plan 1660040628450362368 and step 1929866746181727232 are evicted.
        clearEntityCache("wtp_accountplan",1660040628450362368L);
        clearEntityCache("wtp_accountsteps",1929866746181727232L);
    }


    /**
     * Looks up the entity metadata by name and removes the given primary keys from that entity's
     * data cache.
     */
    private void clearEntityCache(String entity,Object ... idArr){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entity);
        DataEntityCacheManager cacheManager = new DataEntityCacheManager(mainEntityType);
        cacheManager.removeByPrimaryKey(idArr);
    }

    /**
     * Returns null; the entity and table this class upgrades are named directly in
     * afterExecuteSqlWithResult.
     */
    @Override
    public String getEntityName(String ver, String iteration, String dbId, String sqlFileName) {
        return null;
    }

    @Override
    public String getBaseDataTableName(String ver, String iteration, String dbId, String sqlFileName) {
        return null;
    }

    @Override
    public Map<Long, Long> getPresetOrgUseRangData() {
        return null;
    }

    @Override
    public boolean isTreeType() {
        return false;
    }

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String version, String iteration, String dbKey, String fileName) {
        List<OrgBdUpgradeParam> list = new ArrayList<>(10);
        //计算步骤
        Map<Long, Long> accountStepMap = Maps.newHashMapWithExpectedSize(16);
        accountStepMap.put(1929866832349508609L, ROOT_ORG);
        accountStepMap.put(1929866746181727232L, ROOT_ORG);
        list.add(new OrgBdUpgradeParam(dbKey,"wtp_accountsteps","t_wtp_accountsteps",accountStepMap,false));
        LOGGER.info("QTFormulaAccountScheme.afterExecuteSqlWithResult start upgrade ");
        // Each parameter is unpacked into the five-argument afterExecuteSqlWithResult overload of
        // the base class.
        Function<OrgBdUpgradeParam, UpgradeResult> function = param -> afterExecuteSqlWithResult(param.getDbKey(),
                param.getEntity(), param.getTableName(), param.getDataOrgMap(), param.isTreeType());
        // OrgUpgradeHelper receives the db key, the list and the function and yields the
        // UpgradeResult returned here.
        return OrgUpgradeHelper.getUpgradeResult(dbKey,list, function);
    }
}
