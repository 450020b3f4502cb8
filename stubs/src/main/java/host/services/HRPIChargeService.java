/*
 * Host stand-in for the hrpi charge service (IHRPIChargeService): the charges (hrpi_charge:
 * person, startdate, enddate) of persons in force on a date, by person.
 */
package host.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRPIChargeService {

    public Map<Long, List<Map<String, Object>>> queryChargeByPersonId(List<Long> personIds, Date date) {
        Map<Long, List<Map<String, Object>>> charges = new LinkedHashMap<>();
        for (DynamicObject row : Store.query("hrpi_charge", new QFilter("person", "in", personIds))) {
            if (Rows.overlaps(row, "startdate", "enddate", date, date)) {
                charges.computeIfAbsent(row.getLong("person.id"), id -> new ArrayList<>()).add(Rows.toMap(row));
            }
        }
        return charges;
    }
}
