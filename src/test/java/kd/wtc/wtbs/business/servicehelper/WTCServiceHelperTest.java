/*
 * Checks that WTCServiceHelper calls a method by name on a service registered for an app, passing
 * the arguments through and returning the result. Registering an Echo under "wtp" makes both the
 * "wtp" shortcut and the app-named form return text joined with count.
 */
package kd.wtc.wtbs.business.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import host.Services;
import kd.bos.exception.KDBizException;

class WTCServiceHelperTest {

    public static class Echo {
        public String echo(String text, Long count) {
            return text + count;
        }
    }

    @Test
    void reachesTheServiceRegisteredForTheApp() {
        // The service is registered only under app "wtp".
        Services.register("wtp", "IEchoService", new Echo());
        String viaWtp = WTCServiceHelper.invokeWtcWtpBizService("IEchoService", "echo", "x", 2L);
        String viaApp = WTCServiceHelper.invokeWtcBizService("wtp", "IEchoService", "echo", "y", 3L);
        assertEquals("x2", viaWtp);
        assertEquals("y3", viaApp);
        // The "wtbs" form finds nothing under that app and fails with KDBizException.
        assertThrows(KDBizException.class, () -> WTCServiceHelper.invokeWtcWtbsBizService("IEchoService", "echo", "x", 2L));
    }
}
