/*
 * Static helpers for evaluating rule conditions on bills. They build underscore-joined keys for a
 * bill entry row (optionally per day) or for a condition, and strip prefixes from parameter codes.
 * They group retrieval results by dimension key and fill a name-to-boolean match map for one
 * condition. They also load employee records overlapping a date span for a set of persons, grouped
 * by person id, and test whether any condition parameter mentions given item codes. No state is
 * shared: apart from logging, the only side effect is writing a generated id back onto a bill.
 */
package kd.wtc.wtbs.business.rulecondition.bill;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.model.attendperson.HRPIEntityPropertyConst;
import kd.wtc.wtbs.business.rulecondition.RuleConditionResultMatchService;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecondition.RuleConditionValues;
import kd.wtc.wtbs.business.rulecondition.ThreeFunction;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

public class RuleConditionCommonService {
    private final static Log LOG = LogFactory.getLog(RuleConditionCommonService.class);

    /**
     * 单据id为空时生成并回写id
     * @param billDy          单据
     * @param entryKey        分录实体编码
     * @param seq             第n行
     */
    public static String getBillEntrySeqKey(DynamicObject billDy, String entryKey, int seq) {
        // A null bill gives an empty key, so callers must treat "" as meaning no bill.
        if (billDy == null) {
            return "";
        }
        long pkId = billDy.getLong("id");
        // An unsaved bill has id 0; writing the generated id back makes later calls on the same
        // object reuse it. For example, id 123, entry "entry" and seq 2 give "123_entry_2".
        if (pkId == 0) {
            pkId = ID.genLongId();
            billDy.set("id", pkId);
        }
        return pkId + "_" + entryKey + "_" + seq;
    }

    /**
     *
     * @param conditionDto 条件
     * @return name_param
     */
    public static String getConditionParamUniqueKey(ConditionDto conditionDto) {
        if (conditionDto != null) {
            // A null condition gives "", so two null conditions share the same key.
            return conditionDto.getName() + "_" + conditionDto.getParam();
        }
        return "";
    }

    /**
     * param移除第二个“.”及之前的前缀
     *
     * @param param 参数标识
     */
    public static String getParamNoPrefix(String param) {
        String noPrefixParam = "";
        if (HRStringUtils.isNotEmpty(param)) {
            // Cuts everything up to and including the second dot: "a.b.c.d" has fi=1 and its
            // second dot at 3, giving "c.d". With only one dot, as in "a.b", the inner indexOf
            // returns -1, so the substring starts at 0 and the whole string is kept. Without a dot
            // the param is returned as is; null or empty gives "".
            int fi = param.indexOf(".");
            if (fi != -1) {
                noPrefixParam = param.substring(param.indexOf(".", fi + 1) + 1);
            } else {
                noPrefixParam = param;
            }
        }
        return noPrefixParam;
    }

    /**
     *
     * @param retrievals
     * @return key: dimensionKey
     */
    public static Map<String, List<RuleConditionRetrieval>> groupByRetrievalResult(List<RuleConditionRetrieval> retrievals) {
        if (WTCCollections.isNotEmpty(retrievals)) {
            // Collectors.groupingBy rejects null keys, so every retrieval must have a non-null
            // dimension key; an empty or null list gives an immutable empty map.
            return retrievals.stream().collect(Collectors.groupingBy(RuleConditionRetrieval::getDimensionKey));
        }
        return Collections.emptyMap();
    }

    /**
     * 对于控制项目的取值
     * @param dto
     * @param map
     * @param retrievalDimension 控制依据项的筛选值取值
     */
    public static void configItemRetrieval(ConditionDto dto, Map<String, Boolean> map, RuleConditionValues retrievalDimension) {
        // With no retrieval values at all, the condition counts as matched and is stored as true
        // under its name.
        if (retrievalDimension == null) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("AttfileLimitScopeServiceImpl.configItemRetrieval,参数名称：{}，参数标识：{}，itemUnicodeValues is empty", dto.getDisplayParam(), dto.getParam());
            }
            //未筛选项目设置默认值true
            map.put(dto.getName(), true);
            return;
        }
        String uniqueCode = dto.getUniqueCode();
        Object uniqueCodeValue = null;
        // A missing unique code leaves the value null, and null is still passed to the match
        // function, which decides how an absent value matches.
        if (!retrievalDimension.isValueExist(uniqueCode)) {
            if (LOG.isInfoEnabled()) {
                LOG.info("AttfileLimitScopeServiceImpl.configItemRetrieval,参数名称：{}，参数标识：{}，itemUnicodeValues not containsKey", dto.getDisplayParam(), dto.getParam());
            }
        } else {
            uniqueCodeValue = retrievalDimension.getValue(uniqueCode);
        }
        String paramType = dto.getParamType();
        // The match function is chosen by parameter type and writes its result into the map
        // itself; a type with no function falls back to true.
        ThreeFunction<ConditionDto, Object, Map<String, Boolean>> paramMatchFunc = RuleConditionResultMatchService.getParamMatchFunc(paramType);
        if (paramMatchFunc != null) {
            //控制项目检索，构造控制项目的取值
            paramMatchFunc.apply(dto, uniqueCodeValue, map);
            if (LOG.isInfoEnabled()) {
                LOG.info("AttfileLimitScopeServiceImpl.configItemRetrieval,参数名称：{}，参数标识：{}，参数值：{}", dto.getDisplayParam(), dto.getParam(), uniqueCodeValue);
            }
        } else {
            //未筛选项目设置默认值true
            map.put(dto.getName(), true);
        }
    }

    /**
     * @param billDyId 主表id
     * @param entryKey 分录编码
     * @param entryIndex 第n条
     * @param date 日期
     */
    public static String getBillEntrySeqKey(Long billDyId, String entryKey, int entryIndex, Date date) {
        // Same key as the three-argument overload plus the day formatted as yyyy-MM-dd, so one
        // entry row yields a distinct key per date.
        return billDyId + "_" + entryKey + "_" + entryIndex + "_" + WTCDateUtils.date2Str(date, "yyyy-MM-dd");
    }

    public static String getBillEntrySeqKey(Long billDyId, String entryKey, int entryIndex) {
        return billDyId + "_" + entryKey + "_" + entryIndex;
    }

    /**
     * 构造员工一段日期的任职资格数据
     */
    public static Map<Long /*人员id*/, List<DynamicObject>> getEmployee(List<Date> dates, Set<Long> attPersonIds){
        // Returns a modifiable map so callers can add to it.
        if(WTCCollections.isEmpty(attPersonIds)){
            return WTCCollections.modifiableEmptyMap();
        }
        // The dates list itself must be non-null; null elements are dropped before the range is
        // computed.
        List<Date> nonNullDates = dates.stream().filter(Objects::nonNull).collect(Collectors.toList());
        Date beginDate;
        Date endDate;
        // When no usable dates remain, today serves as both range bounds.
        if(WTCCollections.isEmpty(nonNullDates)){
            beginDate = WTCDateUtils.toDate(LocalDate.now());
            endDate = beginDate;
        }else{
            // Sorting makes the earliest and latest dates the query bounds, so records valid
            // anywhere between them are fetched.
            List<Date> sorted = nonNullDates.stream().sorted().collect(Collectors.toList());
            beginDate = sorted.get(0);
            endDate = sorted.get(sorted.size() - 1);
        }

        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();

        // Fetches hrpi_employee rows with the EMPLOYEE_FIELDS columns whose validity intersects
        // the range, for all given persons in one call.
        List<DynamicObject> employeeDys = hrpimService.listIntersectDataInfo("hrpi_employee",
                StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPLOYEE_FIELDS), ","),
                beginDate, endDate, Lists.newArrayList(attPersonIds), null, null);
        if (WTCCollections.isEmpty(employeeDys)) {
            return WTCCollections.modifiableEmptyMap();
        }
        // A person may have several records across the range, hence a list per person id.
        return employeeDys.stream().collect(Collectors.groupingBy(item -> item.getLong("person.id")));
    }

    /**
     * 条件是否配置了某项目
     * @param accessDtos 控制依据项
     * @param itemCodes 要检查的参数标识列表
     */
    public static boolean conditionContainsItem(List<AccessDto> accessDtos, List<String> itemCodes) {
        if(WTCCollections.isEmpty(accessDtos) || WTCCollections.isEmpty(itemCodes)) {
            return false;
        }

        for (AccessDto accessDto : accessDtos) {
            List<ConditionDto> conditionList = accessDto.getConditionList();
            if(WTCCollections.isEmpty(conditionList)) {
                continue;
            }
            for (ConditionDto conditionDto : conditionList) {
                String param = conditionDto.getParam();
                if(HRStringUtils.isEmpty(param)){
                    continue;
                }
                for (String itemCode : itemCodes) {
                    // This is a substring test, not equality: code "b" matches param "a.b.c".
                    if(param.contains(itemCode)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
