/*
 * Turns a fixed set of attendance accounting formula rows on and off by running hard-coded SQL
 * against the "wtc" route. Opening and closing both first delete every row the class can write:
 * account steps, their use-range rows, scheme step entries and scene field configuration. Opening
 * then inserts those rows again, while closing leaves them removed. On both paths the cached
 * copies of the touched entities are then evicted, so later reads come from the tables. Only
 * opening goes on to run the organization use-range upgrade for the ten account step ids, each
 * mapped to ROOT_ORG.
 */
package kd.wtc.wtbs.business.grayscale;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.bd.upgrade.AbstractBaseDataUpgradeService;
import kd.bos.dataentity.resource.ResManager;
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

/**
 * Serves as both a grayscale switch and a base-data upgrade service. onOpen and onClose are the
 * entry points, and the upgrade overrides exist to feed afterExecuteSqlWithResult, which onOpen
 * calls itself.
 */
public class FormulaAccountScheme extends AbstractBaseDataUpgradeService implements GrayscalePublish {

    private static final Log LOG = LogFactory.getLog(FormulaAccountScheme.class);

    /**
     * Equals the literal 100000 written into the organization columns of INSERT_ACCOUNTSTEP. If
     * one is changed without the other, the upgrade map and the inserted rows point at different
     * organizations.
     */
    private static final Long ROOT_ORG = 100000L;

    /**
     * Route key for every SQL statement here, and the dbKey that onOpen passes to the upgrade.
     */
    private static final String DB_KEY = "wtc";

    /**
     * Ten account step rows, two per formula number (OT_1050_S, LE_1050_S, BT_1030_S, EX_1040_S,
     * AT_1030_S). In each pair one row has fiscurrentversion '1', fboid equal to its own fid and
     * fsourcevid naming its partner. The other has fiscurrentversion '0', fhisversion 'V0001' and
     * fboid pointing back at the current row. Example: the OT current row 2002985921212853248 has
     * fsourcevid 2002985949851561985, and that row's fboid is 2002985921212853248. All values are
     * literals, so no parameters are bound.
     */
    private static final String INSERT_ACCOUNTSTEP = "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002985949851561985,'OT_1050_S','加班公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002985949851561985,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002985921212853248,'0','1',0,null,{ts'2024-07-26 14:15:32'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002985921212853248,'OT_1050_S','加班公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002985921212853248,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002985921212853248,'1','1',2002985949851561985,{ts'1900-01-01 00:00:00'},{ts'2024-07-26 14:15:32'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002986488878345217,'LE_1050_S','休假公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002986488878345217,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002986476823916544,'0','1',0,null,{ts'2024-07-26 14:16:36'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002986476823916544,'LE_1050_S','休假公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002986476823916544,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002986476823916544,'1','1',2002986488878345217,{ts'1900-01-01 00:00:00'},{ts'2024-07-26 14:16:36'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002986974234816513,'BT_1030_S','出差公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002986974234816513,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002986933357128704,'0','1',0,null,{ts'2024-07-26 14:17:34'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002986933357128704,'BT_1030_S','出差公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002986933357128704,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002986933357128704,'1','1',2002986974234816513,{ts'1900-01-01 00:00:00'},{ts'2024-07-26 14:17:34'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002987502591290369,'EX_1040_S','异常公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002987502591290369,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002987490268426240,'0','1',0,null,{ts'2024-07-26 14:18:37'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002987490268426240,'EX_1040_S','异常公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002987490268426240,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002987490268426240,'1','1',2002987502591290369,{ts'1900-01-01 00:00:00'},{ts'2024-07-26 14:18:37'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002992314623995905,'AT_1030_S','出勤公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002992314623995905,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002992301948808192,'0','1',0,null,{ts'2024-07-26 14:28:10'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ','V0001','1',null,'0','0',0,1934177408982724608,',A,','1');\n"
            + "INSERT INTO T_WTP_ACCOUNTSTEPS(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fcreateorgid,forgid,fuseorgid,fctrlstrategy,fsourcedataid,fbitindex,fsourcebitindex,fsrccreateorgid,findex,fsimplename,fdescription,fissyspreset,fdisablerid,fdisabledate,fboid,fiscurrentversion,fdatastatus,fsourcevid,ffirstbsed,fbred,fbrled,fbrfd,fismodify,fbsed,fbsled,fchangedescription,fhisversion,fversionsource,fchangebsed,fresulttype,ffilterrule,ffiltertrueclass,fcalimpclass,faccounttype,fcalrule) "
            + "VALUES(2002992301948808192,'AT_1030_S','出勤公式','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},2002992301948808192,100000,100000,100000,'5',0,0,0,100000,0,' ',' ','1',0,null,2002992301948808192,'1','1',2002992314623995905,{ts'1900-01-01 00:00:00'},{ts'2024-07-26 14:28:10'},null,null,'0',{ts'1900-01-01 00:00:00'},{ts'2999-12-31 00:00:00'},' ',' ','1',null,'0','0',0,1934177408982724608,',A,','1');\n";

    /**
     * Filled once in the static block below and only read through toString afterwards. It holds
     * four statements that recreate one scene field node, its parent node, a rule parameter and a
     * rule field.
     */
    private static final StringBuffer INSERT_SCENEFIELDCFG_1371_S = new StringBuffer();

    static {
        // The display names come from ResManager.loadKDString at class load, so the name columns
        // get the text that lookup returned then, not at the time onOpen runs. Links: node
        // 2012539952348398592 (1371_S, level 3) has FPARENTID 2012534326461210624, the AE_1370_S
        // node (level 2). The rule parameter points FPARAMSOBJECT at that parent and the rule
        // field points FFIELDID at the child, both under FENTRYID 2012589794479069185.
        INSERT_SCENEFIELDCFG_1371_S.append("INSERT INTO T_WTBD_SCENEFIELDCFG(FSCALE,FTYPE,FTAILPROCESSING,FMULTIPLE,FISSYSPRESET,FGROUPTYPE,FSOURCETAG,FNUMBERX,FDESCRIPTION,FMASTERID,FOBJBIZTYPE,FAPPLYORG,FASSIGNTYPE,FUNIQUECODE,FCREATETIME,FENABLE,FCATEGORY,FLEVEL,FLONGNUMBER,FCFGID,FFULLNAME,FDISABLERID,FID,FBELONGOBJID,FDATEFORMAT,FDISABLEDATE,FWAY,FSIMPLENAME,FORISTATUS,FSTATUS,FPARENTID,FNUMBER,FNAME,FORINUMBER,FINDEX,FCOMBOFIELD,FISLEAF,FMODIFIERID,FCALCTYPE,FMODIFYTIME,FCREATORID,FORINAME) ").append(
            "VALUES (' ','array',' ','0','1',' ',' ','1371_S',' ',2012539952348398592,' ',0,'1','FM$A$A$1371_S$dasoconf',{ts'1900-01-01  00:00:00'},'1','1',3,'AE.AE_1370_S.1371_S',0,'")
            .append(ResManager.loadKDString("考勤核算-AE.数据源.全部数据源", "FormulaAccountScheme_4", "wtc-wtbs-business",
                new Object[] {}))
            .append("',0,2012539952348398592,' ',' ',NULL,'3',' ','0','C',2012534326461210624,'1371_S','").append(
                ResManager.loadKDString("全部数据源", "FormulaAccountScheme_3", "wtc-wtbs-business", new Object[] {}))
            .append("','1371_S',0,' ','1',1,' ',{ts'1900-01-01  00:00:00'},1,'").append(
                    ResManager.loadKDString("全部数据源", "FormulaAccountScheme_3", "wtc-wtbs-business", new Object[] {}))
            .append("');\n").append(
                "INSERT INTO T_WTBD_SCENERULEPARAM(FID,FISSYSPRESET,FPARAMSTYPE,FENTRYID,FSEQ,FPARAMSOBJECT,FDYNPROP,FNUMBER,FNAME) ")
            .append("VALUES (1924809696967929856,'1','dynamicObject',2012589794479069185,28,2012534326461210624,' ','AE_1370_S','")
            .append(ResManager.loadKDString("数据源配置", "FormulaAccountScheme_0", "wtc-wtbs-business", new Object[] {}))
            .append("');  \n").append(
                "INSERT INTO T_WTBD_SCENEFIELDCFG(FTYPE,FISSYSPRESET,FGROUPTYPE,FNUMBERX,FDESCRIPTION,FMASTERID,FOBJBIZTYPE,FCREATETIME,FENABLE,FCATEGORY,FLEVEL,FLONGNUMBER,FFULLNAME,FDISABLERID,FID,FBELONGOBJID,FDISABLEDATE,FSIMPLENAME,FSTATUS,FPARENTID,FNUMBER,FNAME,FINDEX,FISLEAF,FMODIFIERID,FCALCTYPE,FMODIFYTIME,FCREATORID) ")
            .append("VALUES ('dynamicObject','1','2','AE_1370_S',' ',2012534326461210624,' ',{ts'1900-01-01  00:00:00'},'1','3',2,'AE.AE_1370_S','")
            .append(ResManager.loadKDString("考勤核算-AE.数据源", "FormulaAccountScheme_2", "wtc-wtbs-business", new Object[] {}))
            .append("',0,2012534326461210624,' ',NULL,' ','C',1860191730331029504,'AE_1370_S','")
            .append(ResManager.loadKDString("数据源", "FormulaAccountScheme_1", "wtc-wtbs-business", new Object[] {}))
            .append("',7,'0',1,',2,',{ts'1900-01-01  00:00:00'},1);\n")
            .append("INSERT INTO T_WTBD_SCENERULEFIELD(FFIELDNUMBER,FDETAILID,FISSYSPRESET,FDISPLAYNAME,FENTRYID,FFIELDID,FSEQ,FFIELDTYPE,FFIELDNAME) ")
            .append("VALUES (' ',2012589794487457795,'1',' ',2012589794479069185,2012539952348398592,1,' ',' '); ");
    }

    /**
     * Matches by fnumber rather than fid. Besides the ten rows of INSERT_ACCOUNTSTEP, it removes
     * any other row that carries one of these five numbers.
     */
    private static final String DELETE_ACCOUNTSTEP = "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fnumber = 'EX_1040_S';\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fnumber ='BT_1030_S';\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fnumber ='LE_1050_S';\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fnumber ='AT_1030_S';\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS WHERE fnumber ='OT_1050_S';\n";

    /**
     * Undoes the four inserts of INSERT_SCENEFIELDCFG_1371_S. The parameter and field rows are
     * matched by FENTRYID and FDETAILID, so every parameter row under entry 2012589794479069185 is
     * removed, not only the one inserted.
     */
    private static final String DELETE_SCENEFIELDCFG_1371_S = "DELETE FROM T_WTBD_SCENEFIELDCFG WHERE fid =2012539952348398592;\n"
        + "DELETE FROM T_WTBD_SCENEFIELDCFG WHERE fid =2012534326461210624;\n"
        + "DELETE FROM t_wtbd_sceneruleparam WHERE FENTRYID = 2012589794479069185;\n"
        + "DELETE FROM t_wtbd_scenerulefield WHERE FDETAILID = 2012589794487457795;";

    /**
     * Clears use-range rows keyed by fdataid for exactly the ten account step fids. This class has
     * no matching insert, so after onClose these ids have no rows here. onOpen instead passes the
     * same ten ids to afterExecuteSqlWithResult.
     */
    private static final String DELETE_ACCOUNTSTEP_U = "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002985949851561985;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002985921212853248;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002986488878345217;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002986476823916544;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002986974234816513;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002986933357128704;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002987502591290369;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002987490268426240;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002992314623995905;\n"
        + "DELETE FROM T_WTP_ACCOUNTSTEPS_U WHERE fdataid =2002992301948808192;\n";

    /**
     * Ten scheme step entries that attach only the five current-version step ids, each to two
     * fentryid values. fseq gives the position: AT_1030_S step 2002992301948808192 at 1, BT_1030_S
     * at 2, EX_1040_S at 3, and both OT_1050_S and LE_1050_S at 4. Both rows of a pair share one
     * fentryboid, equal to the fdetailid of the row whose fentryid starts 1484710032. For example,
     * 2002993971625733128 and 2002993987681528840 both carry fentryboid 2002993971625733128.
     */
    private static final String INSERT_ACCOUNTPLAN =
        "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993971625733128,4,2002985921212853248,2002993971625733128,'1','1','1',1484710032229532673);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993987681528840,4,2002985921212853248,2002993971625733128,'1','1','1',1484710027330585601);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993987681528845,4,2002986476823916544,2002993971625733133,'1','1','1',1484710027330585602);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993971625733133,4,2002986476823916544,2002993971625733133,'1','1','1',1484710032229532674);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993971625733136,2,2002986933357128704,2002993971625733136,'1','1','1',1484710032229532675);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993987681528848,2,2002986933357128704,2002993971625733136,'1','1','1',1484710027330585603);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993987681528852,3,2002987490268426240,2002993971625733140,'1','1','1',1484710027330585604);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993971625733140,3,2002987490268426240,2002993971625733140,'1','1','1',1484710032229532676);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993987681528854,1,2002992301948808192,2002993971625733142,'1','1','1',1484710027330585607);\n"
            + "INSERT INTO T_WTP_STEPSENTRY(fdetailid,fseq,fstepid,fentryboid,fstepnoreturnhandler,fstepdel,fstepmove,fentryid) "
            + "VALUES(2002993971625733142,1,2002992301948808192,2002993971625733142,'1','1','1',1484710032229532679);\n";

    /**
     * Removes exactly the ten fdetailid values of INSERT_ACCOUNTPLAN, one statement per row, so
     * other scheme entries are untouched.
     */
    private static final String DELETE_ACCOUNTPLAN =
        "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993971625733128;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993987681528840;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993987681528845;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993971625733133;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993971625733136;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993987681528848;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993987681528852;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993971625733140;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993987681528854;\n"
            + "DELETE FROM T_WTP_STEPSENTRY WHERE fdetailid =2002993971625733142;"; // 加班公式 休假公式 出差公式 异常公式 出勤公式

    /**
     * Runs the delete-and-insert in its own new transaction, separate from any the caller holds,
     * and then runs the organization upgrade for the ten step ids.
     */
    @Override
    public void onOpen() {
        try (TXHandle h = TX.requiresNew()) {
            try {
                enableAccountScheme(true);
            } catch (Exception e) {
                // Rolls back the deletes too, so a failed open leaves the rows as they were.
                h.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Any failure from the SQL or the cache eviction is logged and replaced by a
            // KDBizException with the localized open error. The caller sees that message, not the
            // underlying exception.
            LOG.warn("accountSchemeFormula backswitch error", e);
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }

        // Sits after the try block, so it runs only when the inserts did not throw, and any
        // exception from it reaches the caller unwrapped. This override ignores the empty ver,
        // iteration and sqlFileName; only DB_KEY matters. A failed UpgradeResult is reported as
        // the open error.
        UpgradeResult upgradeResult = afterExecuteSqlWithResult("", "", DB_KEY, "");
        if (!upgradeResult.isSuccess()) {
            LOG.warn("accountSchemeFormula upgrade error {}", upgradeResult.getErrorInfo());
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
    }

    /**
     * Removes the rows in a new transaction but does not run the organization upgrade that onOpen
     * runs.
     */
    @Override
    public void onClose() {
        try (TXHandle h = TX.requiresNew()) {
            // remove
            try {
                enableAccountScheme(false);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Same log text as onOpen; only the thrown message differs, closeErr instead of
            // openErr.
            LOG.warn("accountSchemeFormula backswitch error", e);
            throw new KDBizException(GrayScaleKDStringHelper.closeErr());
        }
    }

    /**
     * Shared by open and close: true deletes and then reinserts, false only deletes. Because the
     * deletes run first, a second open does not insert the same fid values a second time. Each
     * constant holds several semicolon-separated statements and is passed in one execute call with
     * no parameters.
     */
    private void enableAccountScheme(boolean isBlackSwitch) {
        DBRoute dbRoute = new DBRoute(DB_KEY);
        // delete
        HRDBUtil.execute(dbRoute, DELETE_ACCOUNTSTEP_U, null);
        HRDBUtil.execute(dbRoute, DELETE_ACCOUNTSTEP, null);
        HRDBUtil.execute(dbRoute, DELETE_ACCOUNTPLAN, null);
        HRDBUtil.execute(dbRoute, DELETE_SCENEFIELDCFG_1371_S, null);
        // On close this branch is skipped and control goes straight to cache eviction, so the
        // tables end with none of the rows.
        if (isBlackSwitch) {
            LOG.info("FormulaAccountScheme.enableAccountScheme insert wtp_accountsteps ");
            // Inserted before INSERT_ACCOUNTPLAN, whose fstepid values name five of these fids.
            HRDBUtil.execute(dbRoute, INSERT_ACCOUNTSTEP, null);
            LOG.info("FormulaAccountScheme.enableAccountScheme insert scenefieldcfg ");
            // toString gives the same text on every call, because nothing appends to the buffer
            // after the static block.
            HRDBUtil.execute(dbRoute, INSERT_SCENEFIELDCFG_1371_S.toString(), null);
            LOG.info("FormulaAccountScheme.enableAccountScheme insert wtp_stepsentry ");
            HRDBUtil.execute(dbRoute, INSERT_ACCOUNTPLAN, null);
        }
        // Eviction runs on both branches, after all SQL has run, so the cached entities are
        // dropped whether the rows were removed or recreated.
        clearEntityCache("wtp_accountplan", 1484706461694033920L);
        clearEntityCache("wtbd_scenefieldcfg", 2012539952348398592L); // 缓存1371_S
        clearEntityCache("wtbd_retrievalgroup", 2012534326461210624L); // 缓存AE_1370_S
        // Same id as the FID written into the T_WTBD_SCENERULEPARAM row.
        clearEntityCache("wtbd_scenerulecfg", 1924809696967929856L); // 缓存AE_1370_S
        // Only the five fids with fiscurrentversion '1' are evicted; the five history-version rows
        // of INSERT_ACCOUNTSTEP are not passed here.
        clearEntityCache("wtp_accountsteps", 2002987490268426240L, 2002986933357128704L, 2002986476823916544L,
            2002992301948808192L, 2002985921212853248L); // 异常，出差，休假，出勤，加班 new id
    }

    /**
     * Looks up the entity's metadata by name, builds a cache manager for that type and removes the
     * given primary keys from it. Callers here pass boxed Long ids; a call with no ids passes an
     * empty array.
     */
    private void clearEntityCache(String entity, Object... idArr) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entity);
        DataEntityCacheManager cm = new DataEntityCacheManager(mainEntityType);
        cm.removeByPrimaryKey(idArr);
    }

    /**
     * Returns null, and the two overrides below do the same. The entity, table and
     * id-to-organization map this service needs are built inside afterExecuteSqlWithResult instead
     * of coming from these hooks.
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

    /**
     * false agrees with the tree-type flag passed in the OrgBdUpgradeParam below.
     */
    @Override
    public boolean isTreeType() {
        return false;
    }

    /**
     * Ignores ver, iteration and sqlFileName; dbKey picks the route. It builds one upgrade
     * parameter for entity wtp_accountsteps over table t_wtp_accountsteps. That parameter lists
     * all ten step fids, current and history versions alike, each mapped to ROOT_ORG.
     */
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // Capacity 10 is only a sizing hint; the list gets a single element.
        List<OrgBdUpgradeParam> list = new ArrayList<>(10);
        // 加班 休假 出差 异常 出勤
        Map<Long, Long> accountStepMap = Maps.newHashMapWithExpectedSize(16);
        // Keys are every fid from INSERT_ACCOUNTSTEP. A repeated key would overwrite silently, so
        // the ten ids must stay distinct to cover all rows.
        accountStepMap.put(2002985949851561985L, ROOT_ORG);
        accountStepMap.put(2002985921212853248L, ROOT_ORG);
        accountStepMap.put(2002986488878345217L, ROOT_ORG);
        accountStepMap.put(2002986476823916544L, ROOT_ORG);
        accountStepMap.put(2002986974234816513L, ROOT_ORG);
        accountStepMap.put(2002986933357128704L, ROOT_ORG);
        accountStepMap.put(2002987502591290369L, ROOT_ORG);
        accountStepMap.put(2002987490268426240L, ROOT_ORG);
        accountStepMap.put(2002992314623995905L, ROOT_ORG);
        accountStepMap.put(2002992301948808192L, ROOT_ORG);

        // The trailing false marks the entity as non-tree, consistent with isTreeType.
        list.add(new OrgBdUpgradeParam(dbKey, "wtp_accountsteps", "t_wtp_accountsteps", accountStepMap, false));
        LOG.info("FormulaAccountScheme.afterExecuteSqlWithResult start upgrade ");
        // Adapts each parameter object to the five-argument afterExecuteSqlWithResult inherited
        // from AbstractBaseDataUpgradeService. It passes route key, entity, table,
        // id-to-organization map and tree flag in that order.
        Function<OrgBdUpgradeParam, UpgradeResult> function =
            (p) -> afterExecuteSqlWithResult(p.getDbKey(), p.getEntity(), p.getTableName(), p.getDataOrgMap(),
                p.isTreeType());
        // OrgUpgradeHelper gets the route key, the one-element list and the adapter, and its
        // UpgradeResult is returned unchanged; onOpen reports a failed one as the open error.
        return OrgUpgradeHelper.getUpgradeResult(dbKey, list, function);
    }

}
