/*
 * Helpers of the unified bill services: the versions of a history entity in force between two
 * dates and the one in force on a date, and the matching results of a bill entry, found by its
 * attendance file, time and type or by its bill and index.
 */
package kd.wtc.wtbs.business.web.applybill.commonhelper;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.util.WTCCollections;

public class UnifyBillCommonHelper {

    /**
     * 获取业务对象在日期范围内生效的全部历史版本（bsed..bsled与范围有交集）
     */
    public static DynamicObject[] getAllSeqHisDys(String entityNumber, Date minDate, Date maxDate, Set<Long> boIds) {
        if (WTCCollections.isEmpty(boIds)) {
            return new DynamicObject[0];
        }
        return new HRBaseServiceHelper(entityNumber).query("", new QFilter[]{new QFilter("boid", "in", boIds),
            maxDate == null ? null : new QFilter("bsed", "<=", maxDate), minDate == null ? null : new QFilter("bsled", ">=", minDate)});
    }

    /**
     * 获取业务对象某天生效的历史版本，没有时为null
     */
    public static DynamicObject getSeqHisDyByDate(long boId, Date date, List<DynamicObject> versions) {
        for (DynamicObject version : versions) {
            if (version.getLong("boid") == boId && !version.getDate("bsed").after(date)
                    && (version.getDate("bsled") == null || !version.getDate("bsled").before(date))) {
                return version;
            }
        }
        return null;
    }

    /**
     * 按考勤档案、分录开始结束时间及类型匹配分录的归属日期信息，没有时为null
     */
    public static List<UnifyBillDutyInfoResult> matchOneBillDutyDateInfo(long attFileBoId, Date startTime, Date endTime, Long typeId,
            List<UnifyBillResult> billResults) {
        UnifyBillEntryResult entryResult = matchOneBillEntry(attFileBoId, startTime, endTime, typeId, billResults);
        return entryResult == null ? null : entryResult.getDutyInfos();
    }

    /**
     * 按单据id与分录行号匹配分录的归属日期信息，没有时为null
     */
    public static List<UnifyBillDutyInfoResult> matchDutyInfoByBillIdAndIndex(long billId, int entryIndex, List<UnifyBillResult> billResults) {
        for (UnifyBillResult billResult : billResults) {
            if (billResult.getBillDy() == null || billResult.getBillDy().getLong("id") != billId) {
                continue;
            }
            for (UnifyBillEntryResult entryResult : billResult.getEntryResultList()) {
                if (entryResult.getEntryIndex() == entryIndex) {
                    return entryResult.getDutyInfos();
                }
            }
        }
        return null;
    }

    /**
     * The first entry of a bill of the file with exactly this time (and this type, when one is
     * given), or null.
     */
    public static UnifyBillEntryResult matchOneBillEntry(long attFileBoId, Date startTime, Date endTime, Long typeId,
            List<UnifyBillResult> billResults) {
        for (UnifyBillResult billResult : billResults) {
            if (billResult.getAttFileBoId() != attFileBoId) {
                continue;
            }
            for (UnifyBillEntryResult entryResult : billResult.getEntryResultList()) {
                if (Objects.equals(entryResult.getDutyDateQueryStartTime(), startTime) && Objects.equals(entryResult.getDutyDateQueryEndTime(), endTime)
                        && (typeId == null || typeId == entryResult.getTypeId())) {
                    return entryResult;
                }
            }
        }
        return null;
    }
}
