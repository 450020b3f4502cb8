/*
 * Keeps the custom rule controls' state in the page cache of their form view. Once per view it
 * loads the form's rule control configuration (one saved row per control: its key, the HR rule
 * engine control it stands for and whether the custom control is enabled). Per control key it
 * caches the expression value, the rule id found in the expression, the replacement texts, the
 * comparison operators, the page state and the assignment logic types, and it answers whether the
 * client control has reported that it is initialised.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlCfgInfo;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class RuleCusCacheService {

    public static boolean isUseCfgInited(IFormView view) {
        return view.getPageCache().get(RuleCusControlConstants.CACHE_USE_CFG) != null;
    }

    /**
     * Loads the rule control configuration rows of the view's form and caches them, an empty list
     * when the form has none.
     */
    public static void initSceneUseCfg(IFormView view) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(RuleCusControlConstants.ENTITY_RULE_CONTROL_CFG);
        DynamicObject[] rows = helper.query("id,sceneid,defaultrows,onlyoneshowdelete,showvaluetypecolumn,enable,"
                + "wtccontrolnumber,hrcontrolnumber,ruleenable", new QFilter[]{new QFilter("formid", "=", view.getEntityId())});
        List<RuleControlCfgInfo> cfgs = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            RuleControlCfgInfo cfg = new RuleControlCfgInfo();
            cfg.setId(row.getLong("id"));
            cfg.setSceneId(row.getLong("sceneid"));
            cfg.setDefaultRows(row.getInt("defaultrows"));
            cfg.setOnlyOneShowDelete(row.getBoolean("onlyoneshowdelete"));
            cfg.setShowValueTypeColumn(row.getBoolean("showvaluetypecolumn"));
            cfg.setEnable(row.getBoolean("enable"));
            cfg.setWtcControlNumber(row.getString("wtccontrolnumber"));
            cfg.setHrControlNumber(row.getString("hrcontrolnumber"));
            cfg.setRuleEnable(row.getString("ruleenable"));
            cfgs.add(cfg);
        }
        view.getPageCache().put(RuleCusControlConstants.CACHE_USE_CFG, JSON.toJSONString(cfgs));
    }

    /**
     * The configuration of the control with that key, or null when the form has none for it.
     */
    public static RuleControlCfgInfo getSceneUseCfgByKey(IFormView view, String wtcKey) {
        String cfgs = view.getPageCache().get(RuleCusControlConstants.CACHE_USE_CFG);
        if (HRStringUtils.isEmpty(cfgs)) {
            return null;
        }
        for (RuleControlCfgInfo cfg : JSON.parseArray(cfgs, RuleControlCfgInfo.class)) {
            if (WTCStringUtils.equals(cfg.getWtcControlNumber(), wtcKey)) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * Caches the condition rule id of an expression given as a condition in JSON; any other
     * expression, the empty one included, has none and caches "".
     */
    public static void cacheConditionRuleIdByExpression(IFormView view, String wtcKey, String express) {
        String ruleId = null;
        if (HRStringUtils.isNotEmpty(express)) {
            try {
                AccessDto accessDto = SerializationUtils.fromJsonString(express, AccessDto.class);
                ruleId = accessDto == null ? null : accessDto.getConditionRuleId();
            } catch (RuntimeException e) {
                // not a condition in JSON form, so it names no rule
            }
        }
        view.getPageCache().put(RuleCusControlConstants.CACHE_RULE_ID + wtcKey, ruleId == null ? "" : ruleId);
    }

    /**
     * Whether the client control has reported that it is initialised.
     */
    public static boolean isInited(IFormView view, String wtcKey) {
        return "true".equals(view.getPageCache().get(RuleCusControlConstants.CACHE_INITED + wtcKey));
    }

    /**
     * The expression with each cached placeholder replaced by its text.
     */
    public static String replaceText(IFormView view, String wtcKey, String express) {
        String replaceText = view.getPageCache().get(RuleCusControlConstants.CACHE_REPLACE_TEXT + wtcKey);
        if (express == null || HRStringUtils.isEmpty(replaceText)) {
            return express;
        }
        Map<String, String> replaceMap = JSON.parseObject(replaceText, new TypeReference<Map<String, String>>() {
        });
        if (replaceMap != null) {
            for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
                express = express.replace(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return express;
    }

    public static void cacheControlValue(IFormView view, String wtcKey, String express) {
        view.getPageCache().put(RuleCusControlConstants.CACHE_VALUE + wtcKey, express);
    }

    public static String getControlValue(IFormView view, String wtcKey) {
        return view.getPageCache().get(RuleCusControlConstants.CACHE_VALUE + wtcKey);
    }

    public static void cacheReplaceText(IFormView view, String wtcKey, Map<String, String> replaceMap) {
        put(view.getPageCache(), RuleCusControlConstants.CACHE_REPLACE_TEXT + wtcKey, replaceMap);
    }

    public static void cacheCusComparisonOperators(IFormView view, String wtcKey, Map<String, List<Map<String, String>>> operators) {
        put(view.getPageCache(), RuleCusControlConstants.CACHE_OPERATORS + wtcKey, operators);
    }

    public static void cachePageState(IFormView view, String controlKey, String pageState) {
        view.getPageCache().put(RuleCusControlConstants.CACHE_PAGE_STATE + controlKey, pageState);
    }

    public static void cacheCusAssignLogicType(IFormView view, String wtcKey, List<String> logicTypes) {
        put(view.getPageCache(), RuleCusControlConstants.CACHE_ASSIGN_LOGIC + wtcKey, logicTypes);
    }

    private static void put(IPageCache pageCache, String key, Object value) {
        pageCache.put(key, value == null ? null : JSON.toJSONString(value));
    }
}
