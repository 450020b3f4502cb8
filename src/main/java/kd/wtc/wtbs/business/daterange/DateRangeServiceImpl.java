/*
 * Decides whether a person, a business object or a content list falls within a time range. A time
 * range is a saved row of wtbd_daterange, found by its key (number), that holds its condition as
 * AccessDto JSON. The data the condition is judged against is read per condition parameter, whose
 * first segment names the entity and whose rest is the path in that entity's row: for a person, the
 * rows of the person in force on the date (through the hrpi person data service); for a business
 * object, its own row. "Is or is below" conditions get the admin orgs' long numbers of that date.
 * A range that is not found, or whose condition does not parse, is not satisfied. The bills' base
 * set conditions are judged the same way (judge).
 */
package kd.wtc.wtbs.business.daterange;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchAdminOrgParam;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionV2Service;
import kd.wtc.wtbs.business.rulecondition.RuleConditionAdminOrgService;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 时间范围服务
 */
public class DateRangeServiceImpl implements IDateRangeService {

    /**
     * 时间范围实体：number 时间范围标识，condition 条件（AccessDto JSON）
     */
    private static final String DATE_RANGE_ENTITY = "wtbd_daterange";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final Long RULE_ID = 0L;

    /**
     * The business object's own row judged today; the condition's parameters name its entity.
     */
    @Override
    public Boolean isSatisfyDateRange(Long boId, String dateRangeKey, String boFullName, Long orgId) {
        DynamicObject boDy = new HRBaseServiceHelper(boFullName).queryOne(boId);
        return judge(getCondition(dateRangeKey), WTCDateUtils.getDayBegin(),
                (entity, paths) -> Collections.singletonList(boDy != null && WTCStringUtils.equals(entity, boFullName.toLowerCase()) ? boDy : null));
    }

    /**
     * Every parameter of the range's condition is given the whole content list as its value.
     */
    @Override
    public Boolean isContentDateRange(List<String> contentList, String dateRangeKey) {
        String condition = getCondition(dateRangeKey);
        AccessDto accessDto = JudgeConditionV2Service.getRuleCondition(condition);
        if (accessDto == null) {
            return Boolean.FALSE;
        }
        Map<String, Object> data = new HashMap<>(16);
        if (accessDto.getConditionList() != null) {
            accessDto.getConditionList().forEach(dto -> data.put(dto.getParam().toLowerCase(), contentList));
        }
        return judgeByData(condition, data, null);
    }

    /**
     * Each model id is given the range's condition; a range that is not found gives an empty map.
     */
    @Override
    public Map<Long, String> queryDateRangeCondition(String dateRangeKey, Collection<Long> boIds) {
        String condition = getCondition(dateRangeKey);
        if (condition == null || WTCCollections.isEmpty(boIds)) {
            return Collections.emptyMap();
        }
        Map<Long, String> conditions = new LinkedHashMap<>(boIds.size());
        boIds.forEach(boId -> conditions.put(boId, condition));
        return conditions;
    }

    @Override
    public Boolean isSatisfyDateRange(Long userId, String dateStr, String dateRangeKey) {
        Date date = parse(dateStr);
        return judge(getCondition(dateRangeKey), date, personRows(userId, date));
    }

    @Override
    public Boolean isSatisfyDateRange(Long userId, String dateStr, AccessDto accessDto) {
        return isSatisfyDateRange(userId, dateStr, Boolean.TRUE, accessDto);
    }

    /**
     * With isUseVc false the person's data of today is used instead of the data of the date.
     */
    @Override
    public Boolean isSatisfyDateRange(Long userId, String dateStr, Boolean isUseVc, AccessDto accessDto) {
        Date date = parse(dateStr);
        Date dataDate = Boolean.FALSE.equals(isUseVc) ? WTCDateUtils.getDayBegin() : date;
        return judge(accessDto, date, personRows(userId, dataDate), new HashMap<>(16));
    }

    @Override
    public Boolean isSatisfyDateRange(String userId, TimeInterval timeInterval, String dateRangeKey, Long orgId) {
        return isSatisfyDateRange(userId, timeInterval, dateRangeKey);
    }

    /**
     * The person is judged at the interval's start, or now when it has none.
     */
    @Override
    public Boolean isSatisfyDateRange(String userId, TimeInterval timeInterval, String dateRangeKey) {
        Date start = timeInterval == null || timeInterval.getStartDate() == null ? new Date() : timeInterval.getStartDate();
        Date date = WTCDateUtils.getDayStart(start);
        return judge(getCondition(dateRangeKey), date, personRows(Long.parseLong(userId), date));
    }

    /**
     * The condition JSON of the range with the key, or null when there is none.
     */
    private String getCondition(String dateRangeKey) {
        DynamicObject range = new HRBaseServiceHelper(DATE_RANGE_ENTITY).queryOne("condition",
                new QFilter[]{new QFilter("number", "=", dateRangeKey)});
        return range == null ? null : range.getString("condition");
    }

    /**
     * The person's rows of an entity in force on the date, with the paths selected.
     */
    private BiFunction<String, Set<String>, List<DynamicObject>> personRows(Long userId, Date date) {
        long personId = getPersonId(userId);
        return (entity, paths) -> entity.isEmpty() ? null : HRPIMServiceImpl.getInstance().listIntersectDataInfo(entity,
                String.join(",", paths), date, date, Collections.singletonList(personId), null, null);
    }

    @SuppressWarnings("unchecked")
    private long getPersonId(Long userId) {
        Map<String, Object> answer = HRPIMServiceImpl.getInstance().queryPersonInfoByUserIds(Collections.singletonList(userId));
        Map<Object, Map<String, Object>> models = answer == null ? null : (Map<Object, Map<String, Object>>) answer.get("data");
        Map<String, Object> model = models == null ? null : models.get(userId);
        if (model == null || model.get("person") == null) {
            throw new KDBizException(String.format("no person for user %s", userId));
        }
        return Long.parseLong(model.get("person").toString());
    }

    private Boolean judge(String condition, Date date, BiFunction<String, Set<String>, List<DynamicObject>> rowsOf) {
        return judge(JudgeConditionV2Service.getRuleCondition(condition), date, rowsOf, new HashMap<>(16));
    }

    /**
     * Reads the values of the condition's parameters through the rows and judges the condition on
     * the date. A parameter "entity.path" is read at the path of the entity's row, one without a
     * dot from the row of entity ""; where an entity has several rows the condition is met when it
     * is met on one of them, the other entities' first rows kept. The values read (of the row that
     * met it, else of the first rows) are put into paramValues by parameter. No condition is not
     * satisfied.
     */
    public static boolean judge(AccessDto accessDto, Date date, BiFunction<String, Set<String>, List<DynamicObject>> rowsOf,
            Map<String, Object> paramValues) {
        if (accessDto == null) {
            return false;
        }
        // 参数 -> 取值路径，按实体分组
        Map<String, Set<String>> entityPaths = new LinkedHashMap<>(16);
        RuleConditionAdminOrgService adminOrgService = RuleConditionAdminOrgService.getInstance();
        List<ConditionDto> conditions = accessDto.getConditionList() == null ? Collections.emptyList() : accessDto.getConditionList();
        Set<String> keys = new LinkedHashSet<>(16);
        for (ConditionDto dto : conditions) {
            String key = dto.getParam().toLowerCase();
            keys.add(key);
            if (adminOrgService.containsSubOrg(dto)) {
                keys.add(adminOrgService.convertNumberToIdKey(key));
            }
            if (WTCStringUtils.equals(dto.getValueType(), "1") && dto.getValue() != null) {
                keys.add(dto.getValue().toLowerCase());
            }
        }
        keys.forEach(key -> entityPaths.computeIfAbsent(key.indexOf('.') < 0 ? "" : key.substring(0, key.indexOf('.')),
                entity -> new LinkedHashSet<>(4)).add(key.substring(key.indexOf('.') + 1)));
        Map<String, List<DynamicObject>> entityRows = new LinkedHashMap<>(16);
        entityPaths.forEach((entity, paths) -> {
            List<DynamicObject> rows = rowsOf.apply(entity, paths);
            entityRows.put(entity, WTCCollections.isEmpty(rows) ? Collections.singletonList(null) : rows);
        });
        String condition = WTCSerializationUtils.toJsonString(accessDto);
        Map<String, Object> data = readData(entityPaths, entityRows, null, 0);
        boolean matched = judgeByData(condition, data, adminOrgContext(accessDto, date, data));
        for (Map.Entry<String, List<DynamicObject>> rows : entityRows.entrySet()) {
            for (int i = 1; !matched && i < rows.getValue().size(); i++) {
                Map<String, Object> rowData = readData(entityPaths, entityRows, rows.getKey(), i);
                matched = judgeByData(condition, rowData, adminOrgContext(accessDto, date, rowData));
                if (matched) {
                    data.putAll(rowData);
                }
            }
        }
        conditions.forEach(dto -> paramValues.put(dto.getParam(), data.get(dto.getParam().toLowerCase())));
        return matched;
    }

    /**
     * The values at the paths of each entity's first row, or of its row at index for the entity
     * given.
     */
    private static Map<String, Object> readData(Map<String, Set<String>> entityPaths, Map<String, List<DynamicObject>> entityRows,
            String indexedEntity, int index) {
        Map<String, Object> data = new HashMap<>(16);
        entityPaths.forEach((entity, paths) -> {
            DynamicObject row = entityRows.get(entity).get(entity.equals(indexedEntity) ? index : 0);
            paths.forEach(path -> data.put(entity.isEmpty() ? path : entity + "." + path, row == null ? null : row.get(path)));
        });
        return data;
    }

    /**
     * The admin orgs' long numbers of the date, for the "is or is below" conditions.
     */
    private static RuleMatchContext adminOrgContext(AccessDto accessDto, Date date, Map<String, Object> data) {
        RuleConditionAdminOrgService adminOrgService = RuleConditionAdminOrgService.getInstance();
        List<String> subOrgKeys = adminOrgService.getContainsSubOrgKey(Collections.singletonList(accessDto));
        if (subOrgKeys.isEmpty()) {
            return null;
        }
        Set<Long> targetOrgIds = new HashSet<>(4);
        for (String key : subOrgKeys) {
            Object orgId = data.get(adminOrgService.convertNumberToIdKey(key.toLowerCase()));
            if (orgId != null) {
                targetOrgIds.add(Long.parseLong(orgId.toString()));
            }
        }
        LocalDate day = WTCDateUtils.toLocalDate(date);
        RuleMatchAdminOrgParam param = new RuleMatchAdminOrgParam();
        param.setEffectDate(day);
        param.setAccessDtoList(Collections.singletonList(accessDto));
        param.setTargetAdminOrgBoIds(targetOrgIds);
        RuleMatchContext context = new RuleMatchContext();
        context.setUseDate(day);
        context.setRuleMatchAdminOrgInfos(adminOrgService.getAdminOrgInfo(Collections.singletonList(param)));
        return context;
    }

    private static Boolean judgeByData(String condition, Map<String, Object> data, RuleMatchContext context) {
        LinkedHashMap<Long, String> conditions = new LinkedHashMap<>(1);
        conditions.put(RULE_ID, condition);
        return JudgeConditionV2Service.judgeByData(conditions, data, context).isMatched();
    }

    private static Date parse(String dateStr) {
        try {
            return WTCDateUtils.str2Date(dateStr, DATE_FORMAT);
        } catch (ParseException e) {
            throw new KDBizException(String.format("date %s is not in the form %s", dateStr, DATE_FORMAT));
        }
    }
}
