/*
 * Holds one rule control item configuration as a mutable bean, with private fields and matching
 * getters and setters and no logic of its own. Nothing is validated or derived: each setter stores
 * its argument as given and each getter returns the stored value. Until set, the numeric fields
 * read 0, the flags read false, and the strings and org list read null.
 */
package kd.wtc.wtbs.business.rulecontrol.entity;

import java.util.List;

/**
 * 规则控制项配置表bean
 */
public class RuleControlCfgInfo {
    // 主键
    private long id;
    // 场景ID
    private long sceneId;
    // 默认勾选行数
    private int defaultRows;
    // 仅一行显示删除按钮
    private boolean onlyOneShowDelete;
    // 规则列表显示控制|默认值类型列
    private boolean showValueTypeColumn;
    // 启用开关
    private boolean enable;
    // 规则控制项标识
    private String wtcControlNumber;
    // 规则引擎的控制项标识
    private String hrControlNumber;
    // 申请单组织
    private List<Long> applyOrgIds;
    // 适用条件
    private String ruleEnable;

    /**
     * @return  主键
     */
    public long getId() {
        // Returns 0 on a fresh instance, because the field is a primitive long and cannot be null.
        return id;
    }

    /**
     * @param id  主键
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return  场景ID
     */
    public long getSceneId() {
        return sceneId;
    }

    /**
     * @param sceneId  场景ID
     */
    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * @return 默认勾选行数
     */
    public int getDefaultRows() {
        // No range check is made anywhere in the bean, so a zero or negative row count comes back
        // exactly as it was set.
        return defaultRows;
    }

    /**
     * @param defaultRows 默认勾选行数
     */
    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    /**
     * @return 仅一行显示删除按钮
     */
    public boolean isOnlyOneShowDelete() {
        return onlyOneShowDelete;
    }

    /**
     * @param onlyOneShowDelete 仅一行显示删除按钮
     */
    public void setOnlyOneShowDelete(boolean onlyOneShowDelete) {
        this.onlyOneShowDelete = onlyOneShowDelete;
    }

    /**
     * @return 规则列表显示控制|默认值类型列
     */
    public boolean isShowValueTypeColumn() {
        return showValueTypeColumn;
    }

    /**
     * @param showValueTypeColumn 规则列表显示控制|默认值类型列
     */
    public void setShowValueTypeColumn(boolean showValueTypeColumn) {
        this.showValueTypeColumn = showValueTypeColumn;
    }

    /**
     * @return 启用开关
     */
    public boolean isEnable() {
        // Reads false until setEnable(true) is called, so an enable flag that was never set cannot
        // be told apart from one set to false.
        return enable;
    }

    /**
     * @param enable 启用开关
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @return 规则控制项标识
     */
    public String getWtcControlNumber() {
        // Null until set, and returned without trimming or case change.
        return wtcControlNumber;
    }

    /**
     * @param wtcControlNumber 规则控制项标识
     */
    public void setWtcControlNumber(String wtcControlNumber) {
        this.wtcControlNumber = wtcControlNumber;
    }

    /**
     * @return 规则引擎的控制项标识
     */
    public String getHrControlNumber() {
        return hrControlNumber;
    }

    /**
     * @param hrControlNumber 规则引擎的控制项标识
     */
    public void setHrControlNumber(String hrControlNumber) {
        this.hrControlNumber = hrControlNumber;
    }

    /**
     * @return 申请单组织
     */
    public List<Long> getApplyOrgIds() {
        // Returns the same list object that was passed to setApplyOrgIds, not a copy, so changes
        // made through it alter this bean; it is null if the setter was never called.
        return applyOrgIds;
    }

    /**
     * @param applyOrgIds 申请单组织ID
     */
    public void setApplyOrgIds(List<Long> applyOrgIds) {
        // Keeps the caller's reference, so later edits the caller makes to that list show up in
        // this bean too.
        this.applyOrgIds = applyOrgIds;
    }

    /**
     * @return 适用条件
     */
    public String getRuleEnable() {
        // Null until set; the string is stored as given and is not parsed or checked here.
        return ruleEnable;
    }

    /**
     * @param ruleEnable 适用条件
     */
    public void setRuleEnable(String ruleEnable) {
        this.ruleEnable = ruleEnable;
    }
}
