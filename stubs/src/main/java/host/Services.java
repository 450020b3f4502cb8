/*
 * Host stand-in: the registry of services called by name, (app, service) -> an object whose method
 * is called by name and arguments through reflection. It stands behind
 * DispatchServiceHelper.invokeBizService and HRMServiceHelper.invokeHRMPService.
 */
package host;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.services.AdminOrgService;
import host.services.BillBatchCheckService;
import host.services.HBJMJobService;
import host.services.HBPMPositionService;
import host.services.HRCSBizDataPermissionService;
import host.services.HRCSDataPermissionService;
import host.services.HRCSPrivacyService;
import host.services.HRCSService;
import host.services.HRPIChargeService;
import host.services.HRPIDepempService;
import host.services.HRPIEmployeeService;
import host.services.HRPIPersonService;
import host.services.HRPIPersonSyncService;
import host.services.HRPIWorkRoleService;
import host.services.VaApplyBillService;
import host.services.WTTEExRecordService;
import kd.bos.exception.KDBizException;

public final class Services {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private Services() {
    }

    public static void register(String appId, String serviceName, Object service) {
        SERVICES.put(appId + "/" + serviceName, service);
    }

    /**
     * Calls the named method of the registered service with the arguments and returns its answer.
     */
    public static Object invoke(String appId, String serviceName, String methodName, Object... args) {
        Object service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new KDBizException("service not found: " + appId + "/" + serviceName);
        }
        Object[] params = args == null ? new Object[0] : args;
        Method method = find(service.getClass(), methodName, params);
        try {
            method.setAccessible(true);
            return method.invoke(service, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDBizException(cause.toString());
        } catch (IllegalAccessException e) {
            throw new KDBizException(e.toString());
        }
    }

    private static Method find(Class<?> type, String methodName, Object[] args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new KDBizException("method not found: " + type.getName() + "." + methodName);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        return MethodType.methodType(type).wrap().returnType();
    }

    /*
     * The other applications' services that the project calls, as stand-ins (host.services).
     */
    static {
        register("hrcs", "IHRCSDataPermissionService", new HRCSDataPermissionService());
        register("hrcs", "IHRCSBizDataPermissionService", new HRCSBizDataPermissionService());
        register("hrcs", "IHRCSService", new HRCSService());
        register("hrcs", "IHRCSPrivacyService", new HRCSPrivacyService());
        register("hrpi", "IHRPIPersonService", new HRPIPersonService());
        register("hrpi", "IHRPIPersonSyncService", new HRPIPersonSyncService());
        register("hrpi", "IHRPIWorkRoleService", new HRPIWorkRoleService());
        register("hrpi", "IHRPIEmployeeService", new HRPIEmployeeService());
        register("hrpi", "IHRPIDepempService", new HRPIDepempService());
        register("hrpi", "IHRPIChargeService", new HRPIChargeService());
        register("haos", "IAdminOrgService", new AdminOrgService());
        register("wtabm", "IBillBatchCheckService", new BillBatchCheckService());
        register("hbpm", "IHBPMPositionService", new HBPMPositionService());
        register("hbjm", "IHBJMJobService", new HBJMJobService());
        register("wtte", "IExRecordService", new WTTEExRecordService());
        register("wtabm", "IVaApplyBillService", new VaApplyBillService());
    }
}
