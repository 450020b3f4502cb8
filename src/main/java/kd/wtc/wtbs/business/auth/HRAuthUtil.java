/*
 * Defines the attendance-file property paths used for permission control and turns attendance
 * files into small maps of permission values. ATT_FILE_SHARD_TASK_PROPERTY joins these paths into
 * one select string, so rows queried with it carry every path that getAuthFieldByAttFileDyn reads.
 * The same six map keys are filled either from a queried DynamicObject or from an AttFileAuth
 * model, and the batch variants map each element in input order.
 */
package kd.wtc.wtbs.business.auth;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class HRAuthUtil {

    /**
     * Capacity hint passed to newHashMapWithExpectedSize for the maps built below.
     */
    private static final Integer MAP_SIZE = 18;
    public static final String ATT_FILE_ID = "id";
    public static final String ATT_FILE_BO_ID = "boid";
    public static final String ATT_PERSON_ID = "attperson.id";
    public static final String ATT_TAG_ID = "atttag.id";
    public static final String DEP_EMP_JOB_ID = "empposorgrel.id";
    public static final String POSITION = "empposorgrel.position.id";
    public static final String JOB = "empposorgrel.job.id";
    public static final String MANAGING_SCOPE = "cmpemp.managingscope.id";
    public static final String COMPANY = "empposorgrel.company.id";
    public static final String ADMIN_ORG = "empposorgrel.adminorg.id";
    public static final String AGREED_WORKPLACE = "attperson.agreedlocation.id";
    public static final String ORG = "org.id";
    public static final String AFFILIATE_ADMIN_ORG = "affiliateadminorg.id";
    public static final String EMP_GROUP = "empgroup.id";
    public static final String DEPENDENCY = "dependency.id";
    public static final String DEPENDENCY_TYPE = "dependencytype.id";
    public static final String WORKPLACE = "workplace.id";
    public static final String EFF_START_DATE = "bsed";

    /**
     * Comma-joined select list of the eighteen path constants plus attperson.number and number,
     * beginning "id,boid,attperson.id,atttag.id,...".
     */
    public static final String ATT_FILE_SHARD_TASK_PROPERTY =
            String.join(",", ATT_FILE_ID, ATT_FILE_BO_ID, ATT_PERSON_ID, ATT_TAG_ID, DEP_EMP_JOB_ID, POSITION, JOB,
            MANAGING_SCOPE, COMPANY, ADMIN_ORG, AGREED_WORKPLACE, ORG, AFFILIATE_ADMIN_ORG, EMP_GROUP, DEPENDENCY,
            DEPENDENCY_TYPE, WORKPLACE, EFF_START_DATE,"attperson.number","number");



    /**
     * 通过考勤档案动态对象集合，
     * 获取权限控制字段对象
     *
     *
     * @param attFileList 带有权限字段的考勤档案集合
     *
     * @return 权限控制字段Map集合
     */
    @SdkDeprecated
    public static List<Map<String, Object>> getAuthFieldByAttFileDynBatch(List<DynamicObject> attFileList) {
        // Produces one map per file, in the same order as the input list.
        return attFileList.stream().map(HRAuthUtil::getAuthFieldByAttFileDyn).collect(Collectors.toList());
    }

    /**
     * 通过考勤档案动态对象，
     * 获取权限控制字段对象
     *
     * @param attFileDyn 考勤档案动态对象
     *
     * @return 权限控制字段Map
     */
    public static Map<String, Object> getAuthFieldByAttFileDyn(DynamicObject attFileDyn) {
        // 权限控制字段集合
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(MAP_SIZE);
        // Values are read by dotted path from the queried row, while the map keys are fixed
        // camelCase names that do not depend on the paths.
        param.put("attFileId", attFileDyn.getLong(ATT_FILE_ID));
        param.put("attFileBoId", attFileDyn.getLong(ATT_FILE_BO_ID));
        param.put("attPersonId", attFileDyn.getLong(ATT_PERSON_ID));
        param.put("attTagId", attFileDyn.getLong(ATT_TAG_ID));
        param.put("depEmpJobId", attFileDyn.getLong(DEP_EMP_JOB_ID));
        param.put("org", attFileDyn.getLong(ORG));
        return param;
    }


    /**
     * 通过考勤档案权限对象，
     * 获取权限控制字段对象
     *
     * @param attFile 考勤档案权限对象
     *
     * @return 权限控制字段Map
     */
    public static Map<String, Object> getAuthFieldByAttFile(AttFileAuth attFile) {
        // 权限控制字段集合
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(MAP_SIZE);
        // From the model, attFileId takes the file's vid, while the person, tag, assignment and
        // org entries take boid values. The DynamicObject variant reads attperson.id instead.
        param.put("attFileId", attFile.getAttFile().getVid());
        param.put("attFileBoId", attFile.getAttFile().getBoid());
        param.put("attPersonId", attFile.getAttPerson().getBoid());
        param.put("attTagId", attFile.getAttFile().getAttTag().getBoid());
        param.put("depEmpJobId", attFile.getAssign().getBoid());
        param.put("org", attFile.getAttFile().getOrg().getBoid());
        return param;
    }

    @Deprecated
    public static List<Map<String, Object>> getAuthFieldByAttFileBatch(List<AttFileAuth> attFileAuthList) {
        // Maps each AttFileAuth in order through getAuthFieldByAttFile.
        return attFileAuthList.stream().map(HRAuthUtil::getAuthFieldByAttFile).collect(Collectors.toList());
    }
}
