/*
 * Host stand-in for the hbjm job service (IHBJMJobService), on the rows of hbjm_jobhr (versions:
 * id, boid, name, bsed, bsled): the versions of given jobs in force on some day of a date window.
 */
package host.services;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HBJMJobService {

    public Map<Long, List<Map<String, Object>>> getJobVersionChangeInfoByEventId(Date start, Date end, List<Long> jobIds) {
        return Rows.versions("hbjm_jobhr", jobIds, start, end);
    }
}
