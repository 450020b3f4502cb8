/*
 * Thin static wrappers that forward a call to DispatchServiceHelper.invokeBizService. The hr, odc
 * and hrmp methods fix only the cloud id and take the app id from the caller. The wtc methods fix
 * the cloud id as "wtc", and all but invokeWtcBizService also fix the app id, so callers pass only
 * the service name, method name and arguments. Each result is cast to the caller's T without a
 * check, and nothing here catches errors, so whatever the dispatcher throws reaches the caller.
 */
package kd.wtc.wtbs.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 集合考勤专用调用服务工具类
 *
 */
public class WTCServiceHelper {

    /**
     * 调用人力云服务接口
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    public static <T> T invokeHRService(String appId,String serviceName, String methodName, Object... paras) {
        // Fixes the cloud id to "hr" and hands the caller's app id, service name, method name and
        // arguments to invokeBizService unchanged.
        return invokeBizService("hr", appId, serviceName, methodName, paras);
    }

    /**
     * 调用组织发展云服务接口
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    public static <T> T invokeODCService(String appId,String serviceName, String methodName, Object... paras) {
        // Same routing as invokeHRService, but with the cloud id "odc".
        return invokeBizService("odc", appId, serviceName, methodName, paras);
    }

    /**
     * 调用hrmp云服务接口
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    public static <T> T invokeHRMPService(String appId,String serviceName, String methodName, Object... paras) {
        // Same routing with the cloud id "hrmp"; the app id still comes from the caller.
        return invokeBizService("hrmp", appId, serviceName, methodName, paras);
    }

    /**
     * 调用业务接口的公共方法
     * @param <T> 泛型
     * @param cloudId 云ID
     * @param appId 应用ID
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeBizService(String cloudId, String appId, String serviceName, String methodName,
        Object... paras) {
        // The cast to T is unchecked, so if the returned object does not fit the type the caller
        // assigns it to, the ClassCastException is raised at the caller's assignment rather than
        // here.
        return (T)DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, methodName, paras);
    }
	
    /**
     * 调用集合考勤云下所有APPID对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcBizService(String appId,String serviceName, String methodName, Object... paras) {
    	// The cloud is fixed to "wtc" while the app id is the caller's choice; each app-specific
    	// method below behaves like this call with its app id filled in.
    	return (T)DispatchServiceHelper.invokeBizService("wtc", appId, serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtp对应的服务 弃用
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    @SdkDeprecated
	public static <T> T invokeWtcWtpBizService(String serviceName, String methodName, Object... paras) {
    	// Marked SdkDeprecated; it still routes to cloud "wtc" and app "wtp" in exactly the same
    	// way as the other wrappers.
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtp", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtbs对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtbsBizService(String serviceName, String methodName, Object... paras) {
    	// Behaves the same as invokeWtcBizService("wtbs", serviceName, methodName, paras).
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtbs", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wtbd对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtbdBizService(String serviceName, String methodName, Object... paras) {
    	// Routes to app "wtbd" under cloud "wtc".
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtbd", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wtte对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtteBizService(String serviceName, String methodName, Object... paras) {
    	// Routes to app "wtte" under cloud "wtc". Calling it with no trailing arguments passes an
    	// empty array, not null.
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtte", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wtpm对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtpmBizService(String serviceName, String methodName, Object... paras) {
    	// Routes to app "wtpm" under cloud "wtc". An explicit null for paras is passed on as a
    	// null array.
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtpm", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wts对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtsBizService(String serviceName, String methodName, Object... paras) {
    	// Routes to app "wts" under cloud "wtc".
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wts", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wtis对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
	public static <T> T invokeWtcWtisBizService(String serviceName, String methodName, Object... paras) {
    	// Routes to app "wtis" under cloud "wtc".
    	return (T)DispatchServiceHelper.invokeBizService("wtc", "wtis", serviceName, methodName, paras);
    }
    
    /**
     * 调用集合考勤wtabm对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtabmBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtabm" under cloud "wtc". The varargs array is forwarded as the same
        // object, so the dispatcher sees the caller's own array.
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtabm", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtam对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtamBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtam" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtam", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtdtd对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtdtdBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtdtd" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtdtd", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtctd对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtctdBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtctd" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtctd", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtom对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtomBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtom" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtom", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtes对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtesBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtes" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtes", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtpd对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeWtcWtpdBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtpd" under cloud "wtc".
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtpd", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtss对应的服务
     * @param <T> 泛型
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     * @return 返回结果
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T invokeWtcWtssBizService(String serviceName, String methodName, Object... paras) {
        // Routes to app "wtss" under cloud "wtc". As with the others, the result type is whatever
        // the caller's assignment declares.
        return (T)DispatchServiceHelper.invokeBizService("wtc", "wtss", serviceName, methodName, paras);
    }

    /**
     * 调用集合考勤wtda对应的服务
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param paras 参数
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T invokeWtcWtdaBizService(String serviceName, String methodName, Object... paras) {
         // Routes to app "wtda" under cloud "wtc", with the same unchecked cast and no error
         // handling as the other wrappers.
         return (T)DispatchServiceHelper.invokeBizService("wtc", "wtda", serviceName, methodName, paras);
    }
    
}
