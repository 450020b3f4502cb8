/*
 * Holds the data helper of the plug-in register, whose rows give a plug-in id its class path.
 */
package kd.wtc.wtbs.business.web.pluginmgt;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 插件管理服务
 */
public class PluginManagementService {

    /**
     * 插件注册
     */
    public static final HRBaseServiceHelper pluginRegisterService = new HRBaseServiceHelper("wtbs_pluginregister");
}
