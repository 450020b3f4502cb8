/*
 * Queries the attendance-file entity for the bill and permission services. Rows come back flat,
 * holding the selected properties, a reference as its id, or, with no properties named, whole, a
 * reference as its row. A query by ids checks nothing else; a query by parameter applies its
 * filter, usable statuses, attendance status, current-version flag, persons and date range,
 * business ids, numbers (a given set of persons, ids or numbers limits even when empty) and
 * left-out persons, and, with the permission check, the current user's lookup data-rule filter on
 * attendance files. A picker query also applies its business id, admin org and searched text, and
 * either the permission of the app, entity and field it names (data rule and permitted orgs),
 * paged, or, by custom permission, only its own filter. Files already read can be narrowed to
 * those in effect within a date range.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class AttFileQueryServiceImpl implements IAttFileQueryService {

    /**
     * 考勤档案实体
     */
    private static final String ATT_FILE_ENTITY = "wtp_attfilebase";

    /**
     * 查看权限项
     */
    private static final String VIEW_PERM = "47150e89000000ac";

    public static AttFileQueryServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(AttFileQueryServiceImpl.class);
    }

    @Override
    public List<DynamicObject> queryAttFileByIds(String selectFields, List<?> ids) {
        if (WTCCollections.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return query(selectFields, Collections.singletonList(new QFilter("id", "in", ids)));
    }

    @Override
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = filters(param);
        if (!Boolean.FALSE.equals(param.getAuthCheck())) {
            HRAuthService.getInstance().getF7PermQFilterByDataRule(ATT_FILE_ENTITY).ifPresent(filters::add);
        }
        return query(param.getProperties(), filters);
    }

    private List<QFilter> filters(AttFileQueryParam param) {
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
        if (param.getAttPersonSetIds() != null) {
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
        if (param.getSetBoIds() != null) {
            filters.add(new QFilter("boid", "in", param.getSetBoIds()));
        }
        if (param.getSetFileNumber() != null) {
            filters.add(new QFilter("number", "in", param.getSetFileNumber()));
        }
        if (WTCCollections.isNotEmpty(param.getAttPersonDelSetIds())) {
            filters.add(new QFilter("attperson.id", "not in", param.getAttPersonDelSetIds()));
        }
        return filters;
    }

    private List<DynamicObject> query(String selectFields, List<QFilter> filters) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ATT_FILE_ENTITY);
        QFilter[] qFilters = filters.toArray(new QFilter[0]);
        return new ArrayList<>(selectFields == null ? Arrays.asList(helper.query(null, qFilters))
                : helper.queryOriginalCollection(selectFields, qFilters));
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

    /**
     * 考勤档案F7查询（带权限，分页）
     *
     * @param pageNum  页码，从0开始
     * @param pageSize 每页条数
     */
    public Page<DynamicObject> queryAttFileF7WithPerm(AttFileF7QueryParam param, int pageNum, int pageSize) {
        List<QFilter> filters = f7Filters(param);
        if (Boolean.TRUE.equals(param.getAuthCheck())) {
            filters.add(HRCSMServiceImpl.getInstance().getDataRuleForBdProp(RequestContext.get().getCurrUserId(),
                    param.getAppId(), param.getFormId(), param.getPermField(), VIEW_PERM, null));
        }
        if (param.isOrgAuthCheck()) {
            HasPermOrgResult permOrgs = WTCBizDataPermissionServiceImpl.getInstance()
                    .getAllPermOrgs(param.getAppId(), param.getFormId());
            if (!permOrgs.hasAllOrgPerm()) {
                filters.add(new QFilter("org", "in", permOrgs.getHasPermOrgs()));
            }
        }
        List<DynamicObject> attFiles = query(param.getProperties(), filters);
        int from = Math.min(pageNum * pageSize, attFiles.size());
        return new Page<>(new ArrayList<>(attFiles.subList(from, Math.min(from + pageSize, attFiles.size()))));
    }

    /**
     * 考勤档案F7查询，权限由参数的过滤条件给出
     */
    public List<DynamicObject> queryAttFilesByCustomAuth(AttFileF7QueryParam param) {
        return query(param.getProperties(), f7Filters(param));
    }

    private List<QFilter> f7Filters(AttFileF7QueryParam param) {
        List<QFilter> filters = filters(param);
        if (param.getBoId() != null) {
            filters.add(new QFilter("boid", "=", param.getBoId()));
        }
        if (param.getAffiliateAdminOrgId() != null) {
            filters.add(new QFilter("affiliateadminorg", "=", param.getAffiliateAdminOrgId()));
        }
        if (WTCStringUtils.isNotEmpty(param.getFuzzyQueryValue()) && param.getFuzzyQueryProperties() != null) {
            QFilter fuzzy = null;
            for (String property : param.getFuzzyQueryProperties()) {
                QFilter like = new QFilter(property, "like", "%" + param.getFuzzyQueryValue() + "%");
                fuzzy = fuzzy == null ? like : fuzzy.or(like);
            }
            filters.add(fuzzy);
        }
        return filters;
    }
}
