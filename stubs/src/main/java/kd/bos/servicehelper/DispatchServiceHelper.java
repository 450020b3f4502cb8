/*
 * Host stand-in: calls another application's service by cloud, app, service and method name
 * through the service registry (host.Services); the cloud only routes and is not needed here.
 */
package kd.bos.servicehelper;

import host.Services;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
        Object... paras) {
        return Services.invoke(appId, serviceName, methodName, paras);
    }
}
