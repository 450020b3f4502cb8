/*
 * Host stand-in for the hbpm position service (IHBPMPositionService), on the rows of
 * hbpm_positionhr (versions: id, boid, name, bsed, bsled): the versions of given positions in force
 * on some day of a date window.
 */
package host.services;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HBPMPositionService {

    public Map<Long, List<Map<String, Object>>> queryPositionHisVersion(Date start, Date end, List<Long> positionIds) {
        return Rows.versions("hbpm_positionhr", positionIds, start, end);
    }
}
