/*
 * How a bill form checks the attendance files its picker offers: the permission field, and the app
 * and entity whose permission is checked. For the bill checks also where the bills come from, whether
 * warnings are checked, the admin org a batch applies under, the bills on the page and the entry
 * being checked.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;

public class UnifyBillApplyAttr {

    private String attFileAuthField;
    private String attFileF7AuthAppId;
    private String attFileF7AuthEntity;
    private BillSourceTypeEnum sourceType;
    private boolean checkWarning;
    private Long adminOrgId = 0L;
    private List<DynamicObject> billDys = new ArrayList<>(0);
    private UnifyBillEntityCheckContext billEntityCheckContext;

    public String getAttFileAuthField() {
        return attFileAuthField;
    }

    public void setAttFileAuthField(String attFileAuthField) {
        this.attFileAuthField = attFileAuthField;
    }

    public String getAttFileF7AuthAppId() {
        return attFileF7AuthAppId;
    }

    public void setAttFileF7AuthAppId(String attFileF7AuthAppId) {
        this.attFileF7AuthAppId = attFileF7AuthAppId;
    }

    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    public UnifyBillApplyAttr() {
    }

    /**
     * @param appId               考勤档案F7权限应用
     * @param attFileF7AuthEntity 考勤档案F7权限实体
     */
    public UnifyBillApplyAttr(String appId, String attFileF7AuthEntity) {
        this.attFileF7AuthAppId = appId;
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    /**
     * 单据来源，没有特殊来源时为null
     */
    public BillSourceTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(BillSourceTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 是否校验预警信息
     */
    public boolean isCheckWarning() {
        return checkWarning;
    }

    public void setCheckWarning(boolean checkWarning) {
        this.checkWarning = checkWarning;
    }

    /**
     * 批量申请所选的行政组织，0表示未选
     */
    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    /**
     * 页面上的单据（其打开方式决定提示格式）
     */
    public List<DynamicObject> getBillDys() {
        return billDys;
    }

    /**
     * 当前校验的分录上下文
     */
    public UnifyBillEntityCheckContext getBillEntityCheckContext() {
        return billEntityCheckContext;
    }

    public void setBillEntityCheckContext(UnifyBillEntityCheckContext billEntityCheckContext) {
        this.billEntityCheckContext = billEntityCheckContext;
    }
}
