-- Tables of the "wtc" route that the grayscale switches write (account steps and their use
-- ranges, plan step and phase entries, scene field settings, related panels): the columns their
-- SQL names.

CREATE TABLE IF NOT EXISTS T_WTP_ACCOUNTSTEPS (
    fid BIGINT,
    fnumber VARCHAR,
    fname VARCHAR,
    fstatus VARCHAR,
    fcreatorid BIGINT,
    fmodifierid BIGINT,
    fenable VARCHAR,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP,
    fmasterid BIGINT,
    fcreateorgid BIGINT,
    forgid BIGINT,
    fuseorgid BIGINT,
    fctrlstrategy VARCHAR,
    fsourcedataid BIGINT,
    fbitindex BIGINT,
    fsourcebitindex BIGINT,
    fsrccreateorgid BIGINT,
    findex BIGINT,
    fsimplename VARCHAR,
    fdescription VARCHAR,
    fissyspreset VARCHAR,
    fdisablerid BIGINT,
    fdisabledate VARCHAR,
    fboid BIGINT,
    fiscurrentversion VARCHAR,
    fdatastatus VARCHAR,
    fsourcevid BIGINT,
    ffirstbsed TIMESTAMP,
    fbred TIMESTAMP,
    fbrled VARCHAR,
    fbrfd VARCHAR,
    fismodify VARCHAR,
    fbsed TIMESTAMP,
    fbsled TIMESTAMP,
    fchangedescription VARCHAR,
    fhisversion VARCHAR,
    fversionsource VARCHAR,
    fchangebsed VARCHAR,
    fresulttype VARCHAR,
    ffilterrule VARCHAR,
    ffiltertrueclass BIGINT,
    fcalimpclass BIGINT,
    faccounttype VARCHAR,
    fcalrule VARCHAR
);

CREATE TABLE IF NOT EXISTS T_WTBD_SCENEFIELDCFG (
    fscale VARCHAR,
    ftype VARCHAR,
    ftailprocessing VARCHAR,
    fmultiple VARCHAR,
    fissyspreset VARCHAR,
    fgrouptype VARCHAR,
    fsourcetag VARCHAR,
    fnumberx VARCHAR,
    fdescription VARCHAR,
    fmasterid BIGINT,
    fobjbiztype VARCHAR,
    fapplyorg BIGINT,
    fassigntype VARCHAR,
    funiquecode VARCHAR,
    fcreatetime TIMESTAMP,
    fenable VARCHAR,
    fcategory VARCHAR,
    flevel BIGINT,
    flongnumber VARCHAR,
    fcfgid BIGINT,
    ffullname VARCHAR,
    fdisablerid BIGINT,
    fid BIGINT,
    fbelongobjid VARCHAR,
    fdateformat VARCHAR,
    fdisabledate VARCHAR,
    fway VARCHAR,
    fsimplename VARCHAR,
    foristatus VARCHAR,
    fstatus VARCHAR,
    fparentid BIGINT,
    fnumber VARCHAR,
    fname VARCHAR,
    forinumber VARCHAR,
    findex BIGINT,
    fcombofield VARCHAR,
    fisleaf VARCHAR,
    fmodifierid BIGINT,
    fcalctype VARCHAR,
    fmodifytime TIMESTAMP,
    fcreatorid BIGINT,
    foriname VARCHAR
);

CREATE TABLE IF NOT EXISTS T_WTBD_SCENERULEPARAM (
    fid BIGINT,
    fissyspreset VARCHAR,
    fparamstype VARCHAR,
    fentryid BIGINT,
    fseq BIGINT,
    fparamsobject BIGINT,
    fdynprop VARCHAR,
    fnumber VARCHAR,
    fname VARCHAR
);

CREATE TABLE IF NOT EXISTS T_WTBD_SCENERULEFIELD (
    ffieldnumber VARCHAR,
    fdetailid BIGINT,
    fissyspreset VARCHAR,
    fdisplayname VARCHAR,
    fentryid BIGINT,
    ffieldid BIGINT,
    fseq BIGINT,
    ffieldtype VARCHAR,
    ffieldname VARCHAR
);

CREATE TABLE IF NOT EXISTS T_WTP_ACCOUNTSTEPS_U (
    fdataid BIGINT,
    fuseorgid BIGINT
);

CREATE TABLE IF NOT EXISTS T_WTP_STEPSENTRY (
    fdetailid BIGINT,
    fseq BIGINT,
    fstepid BIGINT,
    fentryboid BIGINT,
    fstepnoreturnhandler VARCHAR,
    fstepdel VARCHAR,
    fstepmove VARCHAR,
    fentryid BIGINT
);

CREATE TABLE IF NOT EXISTS T_WTP_PHASEENTRY (
    fentryid BIGINT,
    fseq BIGINT,
    fphasename VARCHAR,
    fdel VARCHAR,
    fphasenumber VARCHAR,
    fentryboid BIGINT,
    fphasetype BIGINT,
    fmove VARCHAR,
    fphaseresultdeal VARCHAR,
    fphasesave VARCHAR,
    fnoreturnhandler VARCHAR,
    fphasenamelang VARCHAR,
    fid BIGINT
);

CREATE TABLE IF NOT EXISTS T_WTBS_RELATEPANELSET (
    fid BIGINT,
    fnumber VARCHAR,
    fname VARCHAR,
    fstatus VARCHAR,
    fcreatorid BIGINT,
    fmodifierid BIGINT,
    fenable VARCHAR,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP,
    fmasterid BIGINT,
    fsimplename VARCHAR,
    fdescription VARCHAR,
    findex BIGINT,
    fissyspreset VARCHAR,
    fdisablerid BIGINT,
    fdisabledate VARCHAR,
    fappid VARCHAR,
    fentitytypeid BIGINT,
    fpageinfo VARCHAR,
    furl VARCHAR,
    fpagetype VARCHAR,
    fmainpropname VARCHAR,
    ffiltercondition VARCHAR
);
