/*
 * Turns a grayscale feature on or off by writing or removing preset configuration rows for the
 * entity wtp_qfschedule_dg in three databases. The rows cover an import-and-update template, a
 * pair of related-panel settings and an import template. onOpen and onClose run the same three
 * steps in the same order, passing true or false to a private method. Each of those methods
 * deletes a fixed set of rows by primary key and, only on true, inserts them again from a literal
 * SQL script. Because every inserted key also appears in the matching delete script, opening twice
 * leaves one copy of each row and closing leaves none, whatever state came before. The class holds
 * no mutable state; all data lives in the static SQL constants.
 */
package kd.wtc.wtbs.business.grayscale.qtformula;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtbs.common.grayscale.GrayscalePublish;
import kd.wtc.wtbs.common.i18n.GrayScaleKDStringHelper;

/**
 * Implements the GrayscalePublish callbacks. Each call rewrites all three sets of rows from
 * scratch, so the outcome does not depend on how many times either callback ran before.
 */
public class QTFormulaAttFile implements GrayscalePublish {

    /**
     * Shared logger for the warn entries written when a step fails, just before the failure is
     * rethrown as a KDBizException.
     */
    private static final Log LOGGER = LogFactory.getLog(QTFormulaAttFile.class);
    /**
     * Script for the "hmp" route. It writes one t_hies_diaetplconf header with fid
     * 1944996532835068928, whose fmasterid repeats that fid, then seventeen
     * t_hies_diaetplfieldconf rows whose fid points back to the header. The entries form a tree
     * through fparententryid: entry one has parent 0, entry two hangs under entry one, and the
     * other fifteen hang under entry two, with fseq running 1 to 17. Only attfileid, qf, startdate
     * and enddate have both fisimport and fismustinput set to '1'; description and org are
     * importable but not required. The attfileid row's fentitydescription is JSON whose values are
     * escaped JSON strings, so the Java \\\" sequences become \" in the SQL. Edit those escapes
     * together or the nested JSON breaks.
     */
    private static final String INSERT_HIES_DIAETPLCONF = "" +
            "INSERT INTO t_hies_diaetplconf(fid, fnumber, fname, fstatus, fcreatorid, fmodifierid, fenable, fcreatetime, fmodifytime, fmasterid, fsimplename, fdescription, " +
            "findex, fissyspreset, fdisablerid, fdisabledate, fentitytype, ftmpltype, forgfield, fallocationpolicy, fimporttype, fenabledowncond, fplugin, fentityid, " +
            "finstruction, fapplyscope, fmainentityuniqueval, ftplscope, fcustompage, ffieldstyle, ffieldmerge, fmetaversion, fsource, ftplgenmode, fqueryentityid) VALUES (1944996532835068928, 'wtp_qfschedule_dg_IMPT_UPDATE', " +
            "'定额公式方案信息维护引入更新', 'C', 1310966519949358080, 1310966519949358080, '1', {ts'1900-01-01  00:00:00'}, {ts'1900-01-01  00:00:00'}, 1944996532835068928, ' ', ' ', 0, '1', 0, " +
            "NULL, 'SE', 'IMPT', 100000, '0', 'updateandnew', '1', ' ', 'wtp_qfschedule_dg', '带星号（*）的字段为必录字段。', ' ', ',attfileid,', 'standard', ' ', ' ', ' ', ' ', 'normal', 'sysgen', 'wtp_qfschedule_dg');\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944994924982185984, 1944996532835068928, 1, 0, 'wtp_qfschedule_dg', '0', '0', '0', '0', '0', 'wtp_qfschedule_dg', ' ', ' ', ' ', ' ', ' ', ' ', '0', '0', ' ', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944994925711994886, 1944996532835068928, 2, 1944994924982185984, ' ', '0', '0', '0', '0', '0', 'wtp_qfschedule_dg', ' ', ' ', ' ', ' ', " +
            "' ', ' ', '0', '0', ' ', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530192657408, 1944996532835068928, 3, 1944994925711994886, 'id', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', ' ', " +
            "' ', ' ', ' ', '0', '0', '内码', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047040, 1944996532835068928, 4, 1944994925711994886, 'attfileid', '1', '1', '0', '0', '1', 'wtp_qfschedule_dg', " +
            "'{\"number\":\"{\\\"zh_TW\\\":\\\"檔案編號\\\",\\\"GLang\\\":\\\"档案编号\\\",\\\"zh_CN\\\":\\\"档案编号\\\"}\",\"name\":\"{\\\"zh_TW\\\":\\\"檔案名稱\\\",\\\"GLang\\\":\\\"档案名称\\\",\\\"zh_CN\\\":\\\"档案名称\\\"}\"}', ' ', 'number', " +
            "' ', '0', ' ', '0', '1', '档案*', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046016, 1944996532835068928, 5, 1944994925711994886, 'qf', '1', '1', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', 'number', ' ', " +
            "'0', ' ', '0', '1', '定额公式方案*', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047041, 1944996532835068928, 6, 1944994925711994886, 'startdate', '1', '1', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', ' ', ' ', " +
            "' ', ' ', '0', '1', '开始日期*', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046017, 1944996532835068928, 7, 1944994925711994886, 'enddate', '1', '1', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', ' ', " +
            "' ', ' ', ' ', '0', '1', '结束日期', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047042, 1944996532835068928, 8, 1944994925711994886, 'description', '1', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '1', '描述', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046018, 1944996532835068928, 9, 1944994925711994886, 'org', '1', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', " +
            "'number', ' ', '0', ' ', '0', '1', '考勤管理组织*', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047043, 1944996532835068928, 10, 1944994925711994886, 'busistatus', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '业务状态', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046019, 1944996532835068928, 11, 1944994925711994886, 'attfilevid', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '考勤档案版本', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047044, 1944996532835068928, 12, 1944994925711994886, 'filestatus', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '档案状态', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046020, 1944996532835068928, 13, 1944994925711994886, 'attendstatus', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '考勤状态', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047045, 1944996532835068928, 14, 1944994925711994886, 'isshowline', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', ' ', " +
            "' ', ' ', ' ', ' ', '0', '0', '是否展示时间轴连线', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046021, 1944996532835068928, 15, 1944994925711994886, 'changedescription', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '变更说明', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201047046, 1944996532835068928, 16, 1944994925711994886, 'datastatus', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '数据版本状态', 0);\n" +
            "INSERT INTO t_hies_diaetplfieldconf(fentryid, fid, fseq, fparententryid, ffieldnumber, fisimport, fismustinput, fisdownloadcond, fiscondgetdata, fisfield, fchildentityid, fentitydescription, ffieldimportdesc, " +
            "fimptattr, fexptattr, fissheet, fdefvalprop, fiscusfield, fischecked, ffieldname, fcusfieldid) VALUES (1944996530201046022, 1944996532835068928, 17, 1944994925711994886, 'sourcevid', '0', '0', '0', '0', '1', 'wtp_qfschedule_dg', ' ', " +
            "' ', ' ', ' ', ' ', ' ', '0', '0', '关联历史版本id/来源版本', 0);\n";
    /**
     * Removes exactly what INSERT_HIES_DIAETPLCONF adds. The header goes by fid, and each of the
     * seventeen field entries goes by its own FENTRYID, not by their shared fid. Adding a field
     * row to the insert script therefore needs a matching line here. Without it the row would
     * survive a close, and the next open would try to insert that key again.
     */
    private static final String DELETE_HIES_DIAETPLCONF = "" +
            "DELETE FROM T_HIES_DIAETPLCONF WHERE fid =1944996532835068928;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944994924982185984;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944994925711994886;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530192657408;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047040;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046016;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047041;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046017;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047042;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046018;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047043;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046019;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047044;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046020;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047045;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046021;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201047046;\n" +
            "DELETE FROM t_hies_diaetplfieldconf WHERE FENTRYID = 1944996530201046022;\n";

    /**
     * Script for the "sys" route. It writes one T_BAS_IMPORTTEMPLATE header, fid
     * 1944993737876712448 with fmasterid equal to fid, and seventeen entries under that fid. The
     * entries nest as in the hies script: a root at fseq 1 with parent 0, a 'billhead' node
     * beneath it, and fifteen field rows beneath billhead. fmustinput is '1' only for attfileid,
     * qf and startdate. The two date rows set fisdate '1' with format 'YYYY-MM-dd' named
     * 'dateformat1'. attfileid, qf and org import by 'number' and export by 'name'. Unlike the
     * hies script, busistatus and org swap fseq 9 and 10.
     */
    private static final String INSERT_BAS_IMPORTTEMPLATE = "" +
            "INSERT INTO T_BAS_IMPORTTEMPLATE(fid, fcreatetime, fmodifytime, fmodifierid, fnumber, fname, fbizobject, fstatus, fcreatorid, fenable, fcomment, " +
            "fmasterid, ftemplatetype, fenableimport, fapplyscope, fenablesetnull, fhidefieldrow, fexchangenameandmark, fsplitsubentries, foverrideentry, " +
            "fforupdatemultilangfields, fplugin) VALUES(1944993737876712448, {ts'1900-01-01 00:00:00'}, {ts'1900-01-01 00:00:00'}, 1, 'wtp_qfschedule_dg_IMPT_S', " +
            "'档案信息维护-定额公式方案', 'wtp_qfschedule_dg', 'C', 1, '1', ' ', 1944993737876712448, 'IMPT', '1', '0', '1', '0', '0', '0', '0', '0', ' ');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418797326336, 0, 1, 'wtp_qfschedule_dg', NULL, '0', ' ', '0', '0', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418856046595, 1986907418797326336, 2, 'billhead', NULL, '0', ' ', '0', '0', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418864436240, 1986907418856046595, 3, 'id', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418872823810, 1986907418856046595, 4, 'attfileid', NULL, '1', ' ', '1', '1', " +
            "'number', 'name', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418881213440, 1986907418856046595, 5, 'qf', NULL, '1', ' ', '1', '1', " +
            "'number', 'name', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418864436242, 1986907418856046595, 6, 'startdate', NULL, '1', ' ', '1', '1', " +
            "' ', ' ', 0, ' ', ' ', 'YYYY-MM-dd', 'dateformat1', '1');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418881212419, 1986907418856046595, 7, 'enddate', NULL, '0', ' ', '1', '1', " +
            "' ', ' ', 0, ' ', ' ', 'YYYY-MM-dd', 'dateformat1', '1');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418897989632, 1986907418856046595, 8, 'description', NULL, '0', ' ', '1', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418889602050, 1986907418856046595, 9, 'busistatus', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418906379264, 1986907418856046595, 10, 'org', NULL, '0', ' ', '0', '1', " +
            "'number', 'name', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418906378243, 1986907418856046595, 11, 'attfilevid', NULL, '0', ' ', '0', '1', " +
            "'number', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418914767872, 1986907418856046595, 12, 'filestatus', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418914766851, 1986907418856046595, 13, 'attendstatus', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418923156482, 1986907418856046595, 14, 'isshowline', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418931544064, 1986907418856046595, 15, 'changedescription', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418931545091, 1986907418856046595, 16, 'datastatus', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1944993737876712448, 1986907418939932674, 1986907418856046595, 17, 'sourcevid', NULL, '0', ' ', '0', '1', " +
            "' ', ' ', 0, ' ', ' ', ' ', ' ', '0');\n" +
            "INSERT INTO T_BAS_IMPORTTEMPLATEENTRY(fid, fentryid, fparententryid, fseq, ffieldkey, ffieldname, fmustinput, fdescription, fisimport, fisfield, " +
            "fimportprop, fexportprop, fcolwidth, fsourceentity, fsourcename, fexportformatname, fexportformat, fisdate) " +
            "VALUES(1473286465919123456, 1944982237304859655, 1473279805322428416, 200, 'qf', NULL, '0', ' ', '1', '1', " +
            "'number', 'name', 0, ' ', ' ', ' ', ' ', '0');\n";
    /**
     * Deletes the header by fid and every entry one by one by fentryid. Besides the seventeen
     * entries and the extra 'qf' entry that the insert script creates, it also removes seventeen
     * entry ids beginning 1944992613 that the insert never writes. Rows with those keys are
     * therefore gone after both open and close. Template 1473286465919123456 loses only the extra
     * 'qf' entry; its header and other entries stay.
     */
    private static final String DELETE_BAS_IMPORTTEMPLATE = "" +
            "DELETE FROM T_BAS_IMPORTTEMPLATE WHERE fid =1944993737876712448;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613392199680;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613442531331;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613459307535;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613476085760;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613484473344;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613459307537;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613492862976;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613501250560;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613509640192;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613518027776;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613526417410;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613543193600;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613551583232;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613559970816;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613568360450;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613585136640;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944992613593526272;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418797326336;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418856046595;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418864436240;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418872823810;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418881213440;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418864436242;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418881212419;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418897989632;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418889602050;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418906379264;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418906378243;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418914767872;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418914766851;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418923156482;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418931544064;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418931545091;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1986907418939932674;\n" +
            "DELETE FROM T_BAS_IMPORTTEMPLATEENTRY WHERE fentryid =1944982237304859655;\n";

    /**
     * Script for the "wtc" route: two T_WTBS_RELATEPANELSET rows that share fname and fappid, each
     * with fmasterid equal to its fid. They differ in fnumber ('1036' vs '2036'), findex (190 vs
     * 170), fentitytypeid, fpageinfo (wtp_qfscheduleinfo vs wtp_qfschedule_dg) and fpagetype ('3'
     * vs '2'). Timestamps use the JDBC {ts'...'} escape form, as in the other scripts.
     */
    private static final String INSERT_WTBS_RELATEPANELSET = "" +
            "INSERT INTO T_WTBS_RELATEPANELSET(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fsimplename," +
            "fdescription,findex,fissyspreset,fdisablerid,fdisabledate,fappid,fentitytypeid,fpageinfo,furl,fpagetype,fmainpropname,ffiltercondition) VALUES" +
            "(1939963028237726720,'1036','定额公式方案','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},1939963028237726720,' ',' ',190,'1',0," +
            "null,'1O9FOLRY18YW',1381998876562612224,'wtp_qfscheduleinfo',' ','3',' ',' ');\n" +
            "INSERT INTO T_WTBS_RELATEPANELSET(fid,fnumber,fname,fstatus,fcreatorid,fmodifierid,fenable,fcreatetime,fmodifytime,fmasterid,fsimplename," +
            "fdescription,findex,fissyspreset,fdisablerid,fdisabledate,fappid,fentitytypeid,fpageinfo,furl,fpagetype,fmainpropname,ffiltercondition) VALUES" +
            "(1939966152834809856,'2036','定额公式方案','C',1,1,'1',{ts'1900-01-01 00:00:00'},{ts'1900-01-01 00:00:00'},1939966152834809856,' ',' ',170,'1',0," +
            "null,'1O9FOLRY18YW',1462394575858434048,'wtp_qfschedule_dg',' ','2',' ',' ');";
    /**
     * Removes both related-panel rows by fid, so this delete covers the insert above completely.
     */
    private static final String DELETE_WTBS_RELATEPANELSET = "" +
            "DELETE FROM T_WTBS_RELATEPANELSET WHERE fid =1939963028237726720;\n" +
            "DELETE FROM T_WTBS_RELATEPANELSET WHERE fid =1939966152834809856;";


    /**
     * Enables the feature by running the three steps with true: first the hmp import-update
     * config, then the wtc related panels, then the sys import template. Each step opens its own
     * handle with TX.requiresNew(), so the steps are not grouped into one transaction. Nothing
     * here reverts an earlier step when a later one throws, so a failure can leave the feature
     * partly switched; only the failing step's own statements are rolled back. The failure is
     * logged with its cause and rethrown as a KDBizException built from a message alone.
     */
    @Override
    public void onOpen() {
        // try-with-resources closes the handle when the step returns or throws; a step that throws
        // marks it for rollback first, so none of its own statements stay.
        try (TXHandle currentTx = TX.requiresNew()) {
            // Runs first. If it throws, the panel rows and the import template are not touched at
            // all.
            try {
                enableAttFileFormulaImportUpdate(true);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // The warn entry keeps the original exception, because the exception thrown below
            // receives only a message string.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormulaImportUpdate backswitch error", e);
            // Throwing here ends onOpen, so the remaining two steps are skipped; this step's
            // message comes from openErr().
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
        // Second step, on the "wtc" route. It runs only after the hmp step finished without
        // throwing.
        try (TXHandle currentTx = TX.requiresNew()) {
            try {
                enableAttFileFormula(true);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Logged with the cause before rethrowing, as in the step above.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormula backswitch error", e);
            // Stops onOpen before the import-template step; the hmp rows from the first step stay
            // in place.
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
        // Last step, on the "sys" route. When it throws, the hmp and wtc rows written by the first
        // two steps remain.
        try (TXHandle currentTx = TX.requiresNew()) {
            try {
                enableAttFileFormulaImportNew(true);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Same pattern: log with the cause, then raise the localized business exception.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormulaImportNew backswitch error", e);
            throw new KDBizException(GrayScaleKDStringHelper.openErr());
        }
    }

    /**
     * Disables the feature with the same three steps in the same order, each passed false, so each
     * step only deletes its preset rows. Closing a feature that is already closed deletes nothing
     * and still succeeds. Failure handling matches onOpen: the failing step is logged and turned
     * into a KDBizException, and the steps after it are skipped.
     */
    @Override
    public void onClose() {
        // Each step again gets its own TX.requiresNew() handle, released by try-with-resources.
        try (TXHandle currentTx = TX.requiresNew()) {
            // Deletes the hmp rows first. If it throws, the panel rows and the import template are
            // left as they were.
            try {
                enableAttFileFormulaImportUpdate(false);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // The exception is kept only in this log entry; the rethrow below passes just a
            // message.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormulaImportUpdate backswitch error", e);
            // Every step of onClose reports closeErr().
            throw new KDBizException(GrayScaleKDStringHelper.closeErr());
        }
        // Second step on the "wtc" route; it runs only if the hmp delete finished.
        try (TXHandle currentTx = TX.requiresNew()) {
            // Removes both related-panel rows.
            try {
                enableAttFileFormula(false);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Logged with the cause before rethrowing.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormula backswitch error", e);
            // Ends onClose here, so the import-template rows are not deleted.
            throw new KDBizException(GrayScaleKDStringHelper.closeErr());
        }
        // Last step, on the "sys" route; the hmp and wtc rows are already gone when it runs.
        try (TXHandle currentTx = TX.requiresNew()) {
            // Removes the import template, its entries and the extra 'qf' entry on the other
            // template.
            try {
                enableAttFileFormulaImportNew(false);
            } catch (Exception e) {
                currentTx.markRollback();
                throw e;
            }
        } catch (Exception e) {
            // Same handling as the earlier steps: warn with the cause, then rethrow.
            LOGGER.warn("QTFormulaAttFile.enableAttFileFormulaImportNew backswitch error", e);
            throw new KDBizException(GrayScaleKDStringHelper.closeErr());
        }
    }

    // Each switch first removes the preset rows and re-inserts them only when the switch is on.
    private void enableAttFileFormula(boolean isBlackSwitch) {
        // Related-panel scripts go to the route named "wtc". A fresh DBRoute is built on each call
        // and not kept.
        DBRoute wtcDBRoute = new DBRoute("wtc");
        // The delete runs unconditionally. With false the method only clears, and with true the
        // insert below never meets rows left by an earlier open.
        HRDBUtil.execute(wtcDBRoute, DELETE_WTBS_RELATEPANELSET, null);
        // The flag is true only when called from onOpen and false only from onClose.
        if (isBlackSwitch) {
            // The whole two-statement script goes in one call with null as the parameter argument,
            // since every value is a SQL literal.
            HRDBUtil.execute(wtcDBRoute, INSERT_WTBS_RELATEPANELSET, null);
        }
    }

    /**
     * Delete-then-insert for the hies import-update template on the "hmp" route; both callbacks
     * call it first.
     */
    private void enableAttFileFormulaImportUpdate(boolean isBlackSwitch) {
        // Route named "hmp", built fresh per call.
        DBRoute hmpDBRoute = new DBRoute("hmp");
        // Clears the header and all seventeen field entries before any insert, so repeated opens
        // never add a second copy.
        HRDBUtil.execute(hmpDBRoute, DELETE_HIES_DIAETPLCONF, null);
        // Only true re-creates the rows; false leaves the tables without them.
        if (isBlackSwitch) {
            // One call carries the header insert and all seventeen field inserts; the parameter
            // argument is null.
            HRDBUtil.execute(hmpDBRoute, INSERT_HIES_DIAETPLCONF, null);
        }
    }

    /**
     * Delete-then-insert for the import template on the "sys" route; both callbacks call it last.
     */
    private void enableAttFileFormulaImportNew(boolean isBlackSwitch) {
        // Route named "sys", built fresh per call.
        DBRoute sysDBRoute = new DBRoute("sys");
        // This delete also removes the extra 'qf' entry on template 1473286465919123456, so a
        // close takes that column off the other template as well.
        HRDBUtil.execute(sysDBRoute, DELETE_BAS_IMPORTTEMPLATE, null);
        // Only true re-creates the template and the extra entry.
        if (isBlackSwitch) {
            // The script ends with the statement that adds the 'qf' entry to the other template,
            // after the seventeen entries of this template.
            HRDBUtil.execute(sysDBRoute, INSERT_BAS_IMPORTTEMPLATE, null);
        }
    }
}
