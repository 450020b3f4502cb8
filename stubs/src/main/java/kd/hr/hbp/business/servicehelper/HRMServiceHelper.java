/*
 * Host stand-in: the HR platform's call of another HR application's service by app, service and
 * method name, through the service registry (host.Services).
 */
package kd.hr.hbp.business.servicehelper;

import host.Services;

public class HRMServiceHelper {

    @SuppressWarnings("unchecked")
    public static <T> T invokeHRMPService(String appId, String serviceName, String methodName, Object... args) {
        return (T) Services.invoke(appId, serviceName, methodName, args);
    }
}
