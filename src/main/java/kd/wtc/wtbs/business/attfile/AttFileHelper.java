/*
 * Resolves, for a batch of attendance file version ids, the employment relation each file points
 * to, and clips that relation's dates to the file's own effective window. Files are read through
 * the attendance-file query service without permission checks. Their relation ids are looked up in
 * one call to the HR personnel service, and the two result sets are joined in memory by id. Files
 * whose relation is not found, or whose dates do not overlap the file's, are left out of the
 * returned map.
 */
package kd.wtc.wtbs.business.attfile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class AttFileHelper {

    /**
     * 批量获取考勤档案的任职关系，有效范围取任职关系与档案生效失效日期的交集。
     * @param attFileVids 考勤档案vid id
     * @return key: 考勤档案vid id；value：任职关系 dto
     */
    public static Map<Long, FileEmpPosOrgRelDto> getAttFileEmpPosOrgRels(Set<Long> attFileVids) {
        // Returns null rather than an empty map here, and also when no files or no relations are
        // found, so callers must null-check the result.
        if (HRCollUtil.isEmpty(attFileVids)) {
            return null;
        }

        String queryFields = "id,boid,bsed,bsled,enddate,empposorgrel.id";
        AttFileQueryParam queryParam = new AttFileQueryParam();
        queryParam.setqFilter(new QFilter("id", "in", attFileVids));
        queryParam.setAuthCheck(Boolean.FALSE);
        queryParam.setProperties(queryFields);
        queryParam.setAttStatus(null);
        // Only files with usable status "0" or "-1" are read, and the attendance status criterion
        // is cleared on the parameter.
        queryParam.setUsableStatus(Sets.newHashSet(new String[]{"0", "-1"}));
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
        if (HRCollUtil.isEmpty(attFileList)) {
            return null;
        }

        // 组装返回，组装考勤档案和任职关系的映射
        List<Long> empPosOrgRelIds = attFileList.stream().map(dy -> dy.getLong("empposorgrel.id")).collect(Collectors.toList());
        // Rows are grouped by file id and only the first row of each group is used below, so
        // duplicate rows for one id collapse to the first.
        Map<Long, List<DynamicObject>> attFileMap = attFileList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("id")));
        // A single batch lookup of hrpi_empposorgrel rows; the id list may repeat an id when
        // several files share one relation.
        List<DynamicObject> empPosOrgRelDyList = HRPIMServiceImpl.getInstance().listInfoById(empPosOrgRelIds, "hrpi_empposorgrel");
        if (HRCollUtil.isEmpty(empPosOrgRelDyList)) {
            return null;
        }

        Map<Long, FileEmpPosOrgRelDto> result = new HashMap<>(attFileMap.size());
        // Relation rows are indexed by id so each file resolves its relation in constant time; as
        // with files, the first row per id wins.
        Map<Long, List<DynamicObject>> empPosOrgRelMap = empPosOrgRelDyList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("id")));
        for (Map.Entry<Long, List<DynamicObject>> attFile : attFileMap.entrySet()) {
            DynamicObject attFileDy = attFile.getValue().get(0);
            long empPosOrgRelId = attFileDy.getLong("empposorgrel.id");
            Date bsed = attFileDy.getDate("bsed");
            Date bsled = attFileDy.getDate("bsled");
            List<DynamicObject> empPosOrgRelList = empPosOrgRelMap.get(empPosOrgRelId);
            if (HRCollUtil.isEmpty(empPosOrgRelList)) {
                continue;
            }

            DynamicObject empPosOrgRelDy = empPosOrgRelList.get(0);
            Date startDate = empPosOrgRelDy.getDate("startdate");
            Date endDate = empPosOrgRelDy.getDate("enddate");
            // 判断有效任职范围是否和考勤档案生效失效日期有交集
            if (startDate.after(bsled) || endDate.before(bsed)) {
                continue;
            }

            FileEmpPosOrgRelDto dto = new FileEmpPosOrgRelDto();
            dto.setAttFileId(attFile.getKey());
            dto.setAttFileBoId(attFileDy.getLong("boid"));
            // The clipped range takes the later start and the earlier end, so file days 10–20 with
            // relation days 15–30 give 15–20.
            dto.setStartDate(startDate.before(bsed) ? bsed : startDate);
            dto.setEndDate(endDate.after(bsled) ? bsled : endDate);
            result.put(attFile.getKey(), dto);
        }

        return result;
    }

}
