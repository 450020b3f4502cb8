/*
 * Host stand-in for the wtte application's clock-exception record service (IExRecordService): the
 * exception records of a person, or of an attendance file (business id), on a day, from the
 * store's "wtte_exrecord" rows (person, attfile, recorddate, exconfig), limited to the given
 * abnormal configs when there are any (a set of ids, or their ids joined by commas). Each record
 * comes back as texts by field, a reference as its id and a date as yyyy-MM-dd.
 */
package host.services;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class WTTEExRecordService {

    private static final String EX_RECORD = "wtte_exrecord";

    public List<Map<String, String>> getExInfoByPersonDay(Long personId, String chooseDate, Set<Long> abnormalConfig) {
        return query("person", personId, chooseDate, abnormalConfig);
    }

    public List<Map<String, String>> getExInfoByPersonDay(Long personId, String chooseDate, String abnormalConfig) {
        return query("person", personId, chooseDate,
            abnormalConfig == null || abnormalConfig.isEmpty() ? null : Arrays.asList(abnormalConfig.split(",")));
    }

    public List<Map<String, String>> getExInfoByAttFileBidDay(Long attFileBid, String chooseDate,
        Set<Long> abnormalConfig) {
        return query("attfile", attFileBid, chooseDate, abnormalConfig);
    }

    private static List<Map<String, String>> query(String key, Long id, String day, Collection<?> configs) {
        Date date = Date.from(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant());
        QFilter config = configs == null || configs.isEmpty() ? null : new QFilter("exconfig", "in", configs);
        List<Map<String, String>> records = new ArrayList<>();
        for (DynamicObject row : Store.query(EX_RECORD, new QFilter(key, "=", id), new QFilter("recorddate", "=", date),
            config)) {
            Map<String, String> record = new LinkedHashMap<>();
            Rows.toMap(row).forEach((field, value) -> record.put(field, value == null ? null
                : value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(value) : value.toString()));
            records.add(record);
        }
        return records;
    }
}
