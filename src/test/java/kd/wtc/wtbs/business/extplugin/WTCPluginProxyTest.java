/*
 * Checks how a plugin proxy chooses between registered plugins and a default implementation.
 * Plugins registered under the same interface and name run in registration order, and the default
 * is skipped. With no plugins registered, only the replace calls run the default, and a proxy
 * without a default runs nothing.
 */
package kd.wtc.wtbs.business.extplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Plugins;

class WTCPluginProxyTest {

    interface Greeter {
        String hi();
    }

    /**
     * Records the word of each greeter call in order. A new list is made per test, since JUnit
     * creates a test instance for each method.
     */
    private final List<String> called = new ArrayList<>();

    @BeforeEach
    void setUp() {
        // Clears all registrations so plugins from one test do not reach the next.
        Plugins.clear();
    }

    private Greeter greeter(String word) {
        return () -> {
            called.add(word);
            return word;
        };
    }

    @Test
    void registeredPluginsReplaceTheDefaultAndTheLastResultIsKept() {
        Plugins.register(Greeter.class, "g", greeter("a"));
        Plugins.register(Greeter.class, "g", greeter("b"));
        WTCPluginProxy<Greeter> proxy = WTCPluginProxyFactory.create(greeter("default"), Greeter.class, "g");

        assertTrue(proxy.hasPlugin());
        assertEquals("b", proxy.invokeReplaceAndGetLast(Greeter::hi));
        assertEquals("b", proxy.invokeReplaceIfPresentAndGetLast(Greeter::hi));
        proxy.invokeReplace(Greeter::hi);
        // Three calls, each running a then b; the default is never called.
        assertEquals(List.of("a", "b", "a", "b", "a", "b"), called);
    }

    @Test
    void withoutPluginsOnlyTheDefaultRunsAndOnlyForReplace() {
        WTCPluginProxy<Greeter> withDefault = WTCPluginProxyFactory.create(greeter("default"), Greeter.class, "g", null);
        assertFalse(withDefault.hasPlugin());
        assertEquals("default", withDefault.invokeReplaceAndGetLast(Greeter::hi));
        // The IfPresent calls run nothing when there are no plugins and return null, so only the
        // one replace call adds "default".
        assertNull(withDefault.invokeReplaceIfPresentAndGetLast(Greeter::hi));
        withDefault.invokeReplaceIfPresent(Greeter::hi);

        WTCPluginProxy<Greeter> none = WTCPluginProxyFactory.create(Greeter.class, "g");
        // With neither a default nor plugins, replace runs nothing and returns null.
        none.invokeReplace(Greeter::hi);
        assertNull(none.invokeReplaceAndGetLast(Greeter::hi));
        assertEquals(List.of("default"), called);
    }
}
