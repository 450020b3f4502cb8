/*
 * Queries the attendance-file entity, the one place that names it. Rows come back flat, holding
 * the selected properties, a reference as its id. A query by ids checks nothing else; a query by
 * parameter applies its filter, usable statuses, attendance status, current-version flag, persons
 * and date range, and, with the permission check, the current user's lookup data-rule filter on
 * attendance files.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
}
