/*
 * Wraps one condition-expression control on a form, sending each call either to the custom rule
 * control through RuleCusCacheService or to the platform TargetCondition. The choice depends on
 * the scene configuration found for wtcKey. Callers get an instance, then must call setView first,
 * since every other method reads the view and its configuration. When the configuration is
 * enabled, values are cached and pushed to the control only once it is initialised; when disabled,
 * they go straight to the TargetCondition named by the HR control number. With no configuration,
 * the routed calls do nothing.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlCfgInfo;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;

public class RuleConditionService implements RuleCusControlConstants {
    /**
     * 视图对象
     */
    private IFormView view;
    /**
     * 控件识别号
     */
    private String wtcKey;

    /**
     * 获取规则控制-条件类型处理类实例
     * @param wtcKey 控件识别号
     */
    public static RuleConditionService getInstance(String wtcKey) {
        // Each call creates a new instance; instances share state only through the view's caches.
        return new RuleConditionService(wtcKey);
    }

    /**
     * 设置视图
     * @param view 视图
     */
    public RuleConditionService setView(IFormView view) {
        this.view = view;
        // The scene configuration is initialised once per view, so repeated setView calls on the
        // same view don't rebuild it.
        if(!RuleCusCacheService.isUseCfgInited(view)){
            RuleCusCacheService.initSceneUseCfg(view);
        }
        return this;
    }

    /**
     * 构造规则控制-条件类型处理类
     * @param wtcKey 控件标识
     */
    private RuleConditionService(String wtcKey) {
        this.wtcKey = wtcKey;
    }

    /**
     * setValue api
     * 设置值：设置条件达式值，同TargetCondition的api setValue
     * @param express 表达式
     */
    public void setValue(String express) {
        // The rule id is cached before the configuration check, so this happens even when no
        // configuration exists.
        RuleCusCacheService.cacheConditionRuleIdByExpression(view, wtcKey, express);
        RuleControlCfgInfo sceneUseCfg = RuleCusCacheService.getSceneUseCfgByKey(view, wtcKey);
        if(sceneUseCfg == null){
            return;
        }

        if(sceneUseCfg.isEnable()){
            // 启用
            boolean inited = RuleCusCacheService.isInited(view, wtcKey);
            // Replacement text is applied before both the push and the cache, so getValue later
            // returns the replaced expression.
            express = RuleCusCacheService.replaceText(view, wtcKey, express);
            // If the control is not yet initialised, only the cached value below is kept.
            if(inited){
                // 若控件初始化，则直接更新到控件
                RuleCusControlService.updateControlData(view, sceneUseCfg.getWtcControlNumber(), "value", express);
            }
            // 进行缓存
            RuleCusCacheService.cacheControlValue(view, wtcKey, express);
        }else{
            // 不启用
            if(HRStringUtils.isNotEmpty(sceneUseCfg.getHrControlNumber())){
                TargetCondition targetCondition = (TargetCondition) view.getControl(sceneUseCfg.getHrControlNumber());
                if(targetCondition != null){
                    targetCondition.setValue(express);
                }
            }
        }
    }

    /**
     * getValue api
     * 获得值：获取条件达式的值，同TargetCondition的api getValue
     */
    public String getValue() {
        RuleControlCfgInfo sceneUseCfg = RuleCusCacheService.getSceneUseCfgByKey(view, wtcKey);
        String express = "";
        if(sceneUseCfg == null){
            return express;
        }

        if(sceneUseCfg.isEnable()){
            // 启用
            express = RuleCusCacheService.getControlValue(view, wtcKey);
        }else{
            // 不启用
            if(HRStringUtils.isNotEmpty(sceneUseCfg.getHrControlNumber())){
                TargetCondition targetCondition = (TargetCondition) view.getControl(sceneUseCfg.getHrControlNumber());
                if(targetCondition != null){
                    express = targetCondition.getValue();
                }
            }
        }

        return express;
    }

    /**
     * setReplaceText api
     * 设置占位符/替换文本：缓存给规则控制控件传入的占位符/替换文本
     * @param replaceMap 替换文本Map
     */
    public void setReplaceText(Map<String, String> replaceMap) {
        RuleCusCacheService.cacheReplaceText(view, wtcKey, replaceMap);
    }

    /**
     * setCusComparisonOperators api
     * 个性化比较运算符：缓存规则控制控件的个性化比较运算符
     * @param operators 比较运算符
     */
    public void setCusComparisonOperators(Map<String, List<Map<String, String>>> operators) {
        RuleCusCacheService.cacheCusComparisonOperators(view, wtcKey, operators);
    }

    /**
     * setDate api
     * 设置日期：给规则控制控件设置日期，同TargetCondition的api setDate
     * @param date 当前日期
     */
    public void setDate(String date) {
        RuleControlCfgInfo sceneUseCfg = RuleCusCacheService.getSceneUseCfgByKey(view, wtcKey);
        if(sceneUseCfg == null){
            return;
        }

        // Unlike setValue and setPageState, the date is pushed without checking whether the
        // control is initialised.
        if(sceneUseCfg.isEnable()){
            // 启用
            RuleCusControlService.updateControlData(view, wtcKey, "date", date);
        }else{
            // 不启用
            if(HRStringUtils.isNotEmpty(sceneUseCfg.getHrControlNumber())){
                TargetCondition targetCondition = (TargetCondition) view.getControl(sceneUseCfg.getHrControlNumber());
                if(targetCondition != null){
                    targetCondition.setDate(date);
                }
            }
        }
    }

    /**
     * setPageState api
     * 设置页面状态：设置规则控制控件界面状态
     * @param pageState 页面状态
     */
    public void setPageState(String pageState) {
        RuleControlCfgInfo sceneUseCfg = RuleCusCacheService.getSceneUseCfgByKey(view, wtcKey);
        if(sceneUseCfg == null){
            return;
        }

        if(sceneUseCfg.isEnable()){
            // 启用
            pageState = pageState.toUpperCase(Locale.ROOT);
            if(!RuleCusCacheService.isInited(view, wtcKey)){
                // 控件还未初始化，将页面状态进行缓存
                RuleCusCacheService.cachePageState(view, sceneUseCfg.getWtcControlNumber(), pageState);
            }else{
                // 控件已初始化，直接更新控件对应的页面状态
                RuleCusControlService.updateControlData(view, wtcKey, "pageState", pageState);
            }
        }else{
            // 不启用
            if(HRStringUtils.isNotEmpty(sceneUseCfg.getHrControlNumber())){
                TargetCondition targetCondition = (TargetCondition) view.getControl(sceneUseCfg.getHrControlNumber());
                if(targetCondition != null){
                    targetCondition.setPageState(pageState);
                }
            }
        }
    }

    /**
     * Caches custom assignment logic types for this key without consulting the configuration.
     */
    public void setCusAssignLogicType(List<String> logicTypes) {
        RuleCusCacheService.cacheCusAssignLogicType(view, wtcKey, logicTypes);
    }

    /**
     * clear api
     * 清除字段值：将字段设置为空。
     */
    public void clear() {
        // Clearing reuses setValue, so it follows the same routing and also caches a rule id for
        // the empty expression.
        setValue("");
    }
}
