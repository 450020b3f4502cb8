/*
 * Attendance files as bills read them: every version of files by business id.
 */
package kd.wtc.wtbs.business.web.billservice.attfile;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class BillAttFileService {

    public static BillAttFileService getInstance() {
        return WTCAppContextHelper.getBean(BillAttFileService.class);
    }

    /**
     * 档案全部版本，按档案boid分组，不校验权限
     */
    public Map<Long, List<DynamicObject>> getAllAttFileVersion(Set<Long> attFileBoIds) {
        AttFileQueryParam param = new AttFileQueryParam(
                AttFileQueryParam.baseProperties + ",iscurrentversion,datastatus");
        param.setAuthCheck(Boolean.FALSE);
        param.setAttStatus(null);
        param.setUsableStatus(null);
        param.setSetBoIds(attFileBoIds);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(param).stream()
                .collect(Collectors.groupingBy(attFile -> attFile.getLong("boid")));
    }
}
