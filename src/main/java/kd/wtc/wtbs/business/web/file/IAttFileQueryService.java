/*
 * Declares the queries of attendance files: by ids, and by the conditions of a query parameter.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * 考勤档案查询服务
 */
public interface IAttFileQueryService {

    /**
     * @param selectFields 查询属性，可带别名（path as key）
     * @param ids 考勤档案id集合
     * @return 考勤档案，不做权限校验
     */
    List<DynamicObject> queryAttFileByIds(String selectFields, List<?> ids);

    /**
     * @param param 查询参数
     * @return 满足条件的考勤档案
     */
    List<DynamicObject> queryAttFiles(AttFileQueryParam param);
}
