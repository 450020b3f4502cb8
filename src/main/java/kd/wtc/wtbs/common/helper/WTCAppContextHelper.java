/*
 * Gives the single instance of a service class: the one registered for it, or else one made with
 * its no-arg constructor on first use and kept. It may be called from that class's own static
 * initializer. It also gives the attendance settings (WTCParam).
 */
package kd.wtc.wtbs.common.helper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.param.WTCParam;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    /**
     * 获取实例
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getBean(Class<T> beanClass) {
        Object bean = BEANS.get(beanClass);
        if (bean == null) {
            try {
                Constructor<T> constructor = beanClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                bean = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new KDBizException("cannot create " + beanClass.getName() + ": " + e);
            }
            BEANS.put(beanClass, bean);
        }
        return (T) bean;
    }

    /**
     * The system parameters of the attendance cloud, set in the server's configuration (its
     * system properties).
     */
    public static WTCParam getSysParams() {
        return new WTCParam(System.getProperties());
    }

    /**
     * The parameters of the project deployment; they are set in the same configuration.
     */
    public static WTCParam getProjectParams() {
        return getSysParams();
    }

    /**
     * The attendance cloud's own parameters (switches such as kd.wtc.wtbs.UseUnifiedThreadPool).
     */
    public static WTCParam getWTCParams() {
        return getSysParams();
    }

    /**
     * 考勤参数（项目兼容）
     */
    public static WTCParam getWTCParamWithProjectCompat() {
        return getSysParams();
    }

    /**
     * 考勤参数（系统兼容）
     */
    public static WTCParam getWTCParamWithSystemCompat() {
        return getSysParams();
    }
}
