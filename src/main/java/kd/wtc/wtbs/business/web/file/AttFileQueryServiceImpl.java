/*
 * Queries the attendance-file entity, the one place that names it. Rows come back flat, holding
 * the selected properties, a reference as its id. A query by ids checks nothing else; a query by
 * parameter applies its filter, usable statuses, attendance status, current-version flag, persons
 * and date range, and, with the permission check, the current user's lookup data-rule filter on
 * attendance files. Files already read can be narrowed to those in effect within a date range.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollections;

public class AttFileQueryServiceImpl implements IAttFileQueryService {

    /**
     * 考勤档案实体
     */
    private static final String ATT_FILE_ENTITY = "wtp_attfilebase";

    public static AttFileQueryServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(AttFileQueryServiceImpl.class);
    }

    @Override
    public List<DynamicObject> queryAttFileByIds(String selectFields, List<Long> ids) {
        if (WTCCollections.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return query(selectFields, Collections.singletonList(new QFilter("id", "in", ids)));
    }

    @Override
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>(8);
        filters.add(param.getqFilter());
        if (WTCCollections.isNotEmpty(param.getUsableStatus())) {
            filters.add(new QFilter("usablestatus", "in", param.getUsableStatus()));
        }
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("atttag.attendstatus", "=", param.getAttStatus().getCode()));
        }
        if (Boolean.TRUE.equals(param.getBeCurrent())) {
            filters.add(new QFilter("iscurrentversion", "=", "1"));
        }
        if (WTCCollections.isNotEmpty(param.getAttPersonSetIds())) {
            filters.add(new QFilter("attperson.id", "in", param.getAttPersonSetIds()));
        }
        if (param.getAttPersonId() != null) {
            filters.add(new QFilter("attperson.id", "=", param.getAttPersonId()));
        }
        // 版本生效范围与查询日期范围有交集
        if (param.getStartDate() != null && param.getEndDate() != null) {
            filters.add(new QFilter("bsed", "<=", param.getEndDate()));
            filters.add(new QFilter("bsled", ">=", param.getStartDate()));
        }
        if (!Boolean.FALSE.equals(param.getAuthCheck())) {
            HRAuthService.getInstance().getF7PermQFilterByDataRule(ATT_FILE_ENTITY).ifPresent(filters::add);
        }
        return query(param.getProperties(), filters);
    }

    private List<DynamicObject> query(String selectFields, List<QFilter> filters) {
        return new ArrayList<>(new HRBaseServiceHelper(ATT_FILE_ENTITY)
                .queryOriginalCollection(selectFields, filters.toArray(new QFilter[0])));
    }

    /**
     * @param attFiles 考勤档案，含 startdate、enddate、bsed、bsled
     * @return 档案期间（startdate..enddate）与版本生效期间（bsed..bsled）都与 start..end 有交集的档案；空日期不设限
     */
    public List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFiles, Date start, Date end) {
        if (WTCCollections.isEmpty(attFiles)) {
            return new ArrayList<>(0);
        }
        return attFiles.stream()
                .filter(file -> overlaps(file.getDate("startdate"), file.getDate("enddate"), start, end)
                        && overlaps(file.getDate("bsed"), file.getDate("bsled"), start, end))
                .collect(Collectors.toList());
    }

    private static boolean overlaps(Date from, Date to, Date start, Date end) {
        return (from == null || end == null || !from.after(end)) && (to == null || start == null || !to.before(start));
    }
}
