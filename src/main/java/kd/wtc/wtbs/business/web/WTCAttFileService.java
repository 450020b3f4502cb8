/*
 * Reads attendance files (entity wtp_attfilebase, one row per file version, boid naming the file)
 * for the services that need them without a permission check.
 */
package kd.wtc.wtbs.business.web;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WTCAttFileService {

    /**
     * Every version of the files whose boid is given that starts on or before the end date, in
     * saving order, without a permission check.
     */
    public static List<DynamicObject> queryAttFilesByAttFileBoIdsWithOutAuthCheck(List<Long> boIds, Date endDate) {
        QFilter filter = new QFilter("boid", "in", boIds).and(new QFilter("bsed", "<=", endDate));
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase").query(
            "id,boid,attperson.id,startdate,enddate,bsed,bsled,wtteinfo", new QFilter[]{filter}));
    }
}
