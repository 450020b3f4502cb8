/*
 * Checks that plugins are built by reflection from a class path, given directly or read from a
 * wtbs_pluginregister row by id, and that a class which cannot be found or does not fit the
 * requested type gives null.
 */
package kd.wtc.wtbs.business.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;

class PluginServiceHelperTest {

    @Test
    void createsTheRegisteredClassAndCachesItsPath() {
        Store.clear();
        DynamicObject row = PluginManagementService.pluginRegisterService.generateEmptyDynamicObject();
        row.set("classpath", "java.util.ArrayList");
        PluginManagementService.pluginRegisterService.saveOne(row);
        long pluginId = row.getLong("id");

        assertTrue(PluginServiceHelper.getPluginObject(List.class, pluginId) instanceof ArrayList);
        DeleteServiceHelper.delete("wtbs_pluginregister", new QFilter[]{new QFilter("id", "=", pluginId)});
        // The row is deleted but its path stays cached, so the object is still built.
        assertTrue(PluginServiceHelper.getPluginObject(List.class, pluginId) instanceof ArrayList);
        // The cache is read by the requested type's name and the plugin id.
        assertEquals("java.util.ArrayList", PluginServiceHelper.getPluginPathById(List.class.getName(), pluginId));
    }

    @Test
    void unknownOrUnfitClassGivesNull() {
        assertNull(PluginServiceHelper.getObject(Runnable.class, "no.Such"));
        assertNull(PluginServiceHelper.getPluginObject(Runnable.class, -1L));
        // ArrayList is not Runnable, so null; Thread is Runnable and has a public no-arg
        // constructor.
        assertNull(PluginServiceHelper.getObject(Runnable.class, "java.util.ArrayList"));
        assertTrue(PluginServiceHelper.getObject(Runnable.class, "java.lang.Thread") instanceof Thread);
    }
}
