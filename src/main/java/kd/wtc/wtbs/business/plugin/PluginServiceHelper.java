/*
 * Resolves a plugin id to an implementation class name and creates an instance of it by
 * reflection. getPluginObject gets the class path from getPluginPathById, which checks a
 * distributed cache first and falls back to the plugin register query, then passes that path to
 * getObject. getObject returns a new instance only when it is of the requested type. Every handled
 * failure is logged and returns null, so callers must check the result.
 */
package kd.wtc.wtbs.business.plugin;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;
import kd.wtc.wtbs.common.util.WTCCacheUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 获取插件工具类
 */
public class PluginServiceHelper {
    /**
     * All members are static, so the only instance is the one held in pluginServiceHelper.
     */
    private PluginServiceHelper() {
    }

    /**
     * 实例
     */
    private static PluginServiceHelper pluginServiceHelper = new PluginServiceHelper();

    /**
     * 获取PluginServiceHelper实例
     */
    public static PluginServiceHelper getInstance() {
        return pluginServiceHelper;
    }

    /**
     * 日志类
     */
    private static final Log LOG = LogFactory.getLog(PluginServiceHelper.class);

    /**
     * 获取对象指定类型
     */
    public static <T> T getObject(Class<T> classType, String classPath) {
        if (WTCStringUtils.isEmpty(classPath)) {
            LOG.warn("ClassNotFound : {}", classPath);
            return null;
        }
        try {
            Class newClass = Class.forName(classPath);
            // The class needs an accessible no-argument constructor, and a new object is built on
            // every call with nothing reused.
            Object obj = newClass.newInstance();
            if (classType.isInstance(obj)) {
                return (T) obj;
            }
            // An object of the wrong type falls through to return null, just like the caught
            // failures.
            LOG.info("{} is not implements {}", classPath, classType.getName());
        } catch (ClassNotFoundException e) {
            LOG.warn("ClassNotFound : {}", classPath);
        } catch (IllegalAccessException e) {
            LOG.warn("ClassNotPublic : {}", classPath);
        } catch (InstantiationException e) {
            LOG.warn("Class Can't newInstance : {}", classPath);
        }
        return null;
    }

    /**
     * 获取插件对象
     */
    public static <T> T getPluginObject(Class<T> classType, Long pluginId) {
        String classPath = getPluginPathById(classType.getName(), pluginId);
        return getObject(classType, classPath);
    }

    /**
     * 根据插件ID获取插件path
     */
    public static String getPluginPathById(String className, Long pluginId) {
        DistributeSessionlessCache cache = WTCCacheUtils.getCache();
        // The key joins the requested type name and the id, so type a.B with id 5 gives a.B_5; the
        // same plugin requested as two types gets two cache entries.
        String cacheKey = WTCCacheUtils.getKey("wtbs", className + "_" + pluginId);
        String classPath = (String) cache.get(cacheKey);
        if (WTCStringUtils.isEmpty(classPath)) {
            QFilter qf = new QFilter("id", "=", pluginId);
            DynamicObject pluginObj = PluginManagementService.pluginRegisterService.queryOne(new QFilter[]{qf});
            classPath = pluginObj == null ? null : pluginObj.getString("classpath");
            if (WTCStringUtils.isNotEmpty(classPath)) {
                // Only non-empty paths are cached, so an empty classpath is queried again on every
                // call.
                cache.put(cacheKey, classPath);
            }
        }
        return classPath;
    }

}
