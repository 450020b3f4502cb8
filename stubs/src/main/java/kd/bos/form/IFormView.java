/*
 * Host stand-in: a form view: the entity (form) it shows, its controls by key and its page cache,
 * keeping what is set so that a job's result can be read back.
 */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public class IFormView {

    private String entityId;
    private final Map<String, Control> controls = new HashMap<>();
    private final IPageCache pageCache = new IPageCache();

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * The control with that key on the form, or null.
     */
    public Control getControl(String key) {
        return controls.get(key);
    }

    /**
     * Puts a control on the form under its key, as the form's layout would.
     */
    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public IPageCache getPageCache() {
        return pageCache;
    }
}
