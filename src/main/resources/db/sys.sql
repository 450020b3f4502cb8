-- Tables of the "sys" route that the grayscale switches write (import templates and their
-- entries): the columns their SQL names.

CREATE TABLE IF NOT EXISTS T_BAS_IMPORTTEMPLATE (
    fid BIGINT,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP,
    fmodifierid BIGINT,
    fnumber VARCHAR,
    fname VARCHAR,
    fbizobject VARCHAR,
    fstatus VARCHAR,
    fcreatorid BIGINT,
    fenable VARCHAR,
    fcomment VARCHAR,
    fmasterid BIGINT,
    ftemplatetype VARCHAR,
    fenableimport VARCHAR,
    fapplyscope VARCHAR,
    fenablesetnull VARCHAR,
    fhidefieldrow VARCHAR,
    fexchangenameandmark VARCHAR,
    fsplitsubentries VARCHAR,
    foverrideentry VARCHAR,
    fforupdatemultilangfields VARCHAR,
    fplugin VARCHAR
);

CREATE TABLE IF NOT EXISTS T_BAS_IMPORTTEMPLATEENTRY (
    fid BIGINT,
    fentryid BIGINT,
    fparententryid BIGINT,
    fseq BIGINT,
    ffieldkey VARCHAR,
    ffieldname VARCHAR,
    fmustinput VARCHAR,
    fdescription VARCHAR,
    fisimport VARCHAR,
    fisfield VARCHAR,
    fimportprop VARCHAR,
    fexportprop VARCHAR,
    fcolwidth BIGINT,
    fsourceentity VARCHAR,
    fsourcename VARCHAR,
    fexportformatname VARCHAR,
    fexportformat VARCHAR,
    fisdate VARCHAR
);
