/*
 * Host stand-in: the platform's services by contract; only the permission service is held.
 */
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.permission.api.PermissionService;
import kd.bos.permission.service.PermissionServiceImpl;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(PermissionService.class, new PermissionServiceImpl());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
