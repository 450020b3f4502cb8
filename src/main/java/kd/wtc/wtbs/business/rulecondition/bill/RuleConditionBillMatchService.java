/*
 * Matches the conditions of bills' base sets. A date-range condition is matched against the
 * roster day of a bill entry on a duty date: its parameters are the properties of that day's time
 * interval (dateattribute, datetype, rosterdate, rosterid, startdate, enddate) and dutydate. A
 * person-info condition is matched against the person of the entry's attendance file on its day:
 * a parameter "entity.path" is read from the attendance file version when it names the attendance
 * file entity, else from the person's rows of that entity in force on the day (through the hrpi
 * person data service), the condition being met when one of those rows meets it. An entry with no
 * condition matches.
 */
package kd.wtc.wtbs.business.rulecondition.bill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecontrol.ConditionValidateService;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.util.WTCCollections;

public class RuleConditionBillMatchService {

    /**
     * 考勤档案实体
     */
    private static final String ATT_FILE_ENTITY = "wtp_attfilebase";

    /**
     * 日期范围条件匹配：每个dto一条结果，维度key相同
     */
    public static List<RuleConditionRetrieval> billDateRangeMatch(List<RuleConditionBillDateRangeDto> dateRangeDtos) {
        List<RuleConditionRetrieval> retrievals = new ArrayList<>(dateRangeDtos.size());
        for (RuleConditionBillDateRangeDto dateRangeDto : dateRangeDtos) {
            RuleConditionRetrieval retrieval = new RuleConditionRetrieval();
            retrieval.setDimensionKey(dateRangeDto.getDimensionKey());
            retrieval.setOwnDate(dateRangeDto.getDutyDate());
            AccessDto accessDto = dateRangeDto.getAccessDto() != null ? dateRangeDto.getAccessDto()
                    : ConditionValidateService.getRuleConditionInfo(dateRangeDto.getCondition());
            retrieval.setAccessDto(accessDto);
            if (accessDto == null) {
                retrieval.setMatchResult(true);
            } else {
                DynamicObject day = dayRow(dateRangeDto.getTimeInterval(), dateRangeDto.getDutyDate());
                retrieval.setMatchResult(DateRangeServiceImpl.judge(accessDto, dateRangeDto.getDutyDate(),
                        (entity, paths) -> Collections.singletonList(entity.isEmpty() ? day : null), retrieval.getParamValueMap()));
            }
            retrievals.add(retrieval);
        }
        return retrievals;
    }

    /**
     * 人员条件匹配：读取条件参数的取值并判断
     */
    public static void beginRetrievalMatch(List<RuleConditionRetrieval> retrievals) {
        for (RuleConditionRetrieval retrieval : retrievals) {
            AccessDto accessDto = retrieval.getAccessDto();
            if (accessDto == null || WTCCollections.isEmpty(accessDto.getConditionList())) {
                retrieval.setMatchResult(true);
                continue;
            }
            Date ownDate = retrieval.getOwnDate();
            DynamicObject attFileV = retrieval.getAttFileV();
            retrieval.setMatchResult(DateRangeServiceImpl.judge(accessDto, ownDate, (entity, paths) -> {
                if (ATT_FILE_ENTITY.equals(entity)) {
                    return Collections.singletonList(attFileV);
                }
                if (entity.isEmpty()) {
                    return null;
                }
                return HRPIMServiceImpl.getInstance().listIntersectDataInfo(entity, String.join(",", paths),
                        ownDate, ownDate, Collections.singletonList(retrieval.getPersonId()), null, null);
            }, retrieval.getParamValueMap()));
        }
    }

    /**
     * The roster day's values by their parameter names.
     */
    private static DynamicObject dayRow(TimeInterval interval, Date dutyDate) {
        DynamicObject day = new DynamicObject(new DynamicObjectType("timeinterval"));
        day.set("dutydate", dutyDate);
        if (interval != null) {
            day.set("dateattribute", interval.getDateAttribute());
            day.set("datetype", interval.getDateType());
            day.set("rosterdate", interval.getRosterDate());
            day.set("rosterid", interval.getRosterId());
            day.set("startdate", interval.getStartDate());
            day.set("enddate", interval.getEndDate());
        }
        return day;
    }
}
