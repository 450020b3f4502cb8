/*
 * Host stand-in: a form view: the entity (form) it shows, its controls by key and its page cache,
 * keeping what is set so that a job's result can be read back. It also has a page id (views are
 * found by it), its show parameter, data model and parent view; a shown form becomes a child view
 * whose custom parameters come through as the client hands them over (JSON), and notifications,
 * confirms, operation results, visibility, invoked operations, form actions and closing are
 * recorded.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.id.ID;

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

    private static final Map<String, IFormView> VIEWS = new ConcurrentHashMap<>();

    private String pageId;
    private FormShowParameter formShowParameter = new FormShowParameter();
    private IDataModel model;
    private IFormView parentView;
    private boolean closed;
    private final List<IFormView> shownViews = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Object[]> confirms = new ArrayList<>();
    private final List<OperationResult> operationResults = new ArrayList<>();
    private final Map<String, Boolean> visibles = new HashMap<>();
    private final List<Object[]> invokedOperations = new ArrayList<>();
    private final List<IFormView> formActions = new ArrayList<>();

    public synchronized String getPageId() {
        if (pageId == null) {
            pageId = String.valueOf(ID.genLongId());
            VIEWS.put(pageId, this);
        }
        return pageId;
    }

    /**
     * The view with that page id, or null.
     */
    public IFormView getViewNoPlugin(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public IFormView getParentView() {
        return parentView;
    }

    /**
     * Opens the form as a child view of this one.
     */
    public void showForm(FormShowParameter parameter) {
        Map<String, Object> handedOver = JSON.parseObject(JSON.toJSONString(parameter.getCustomParams()));
        parameter.getCustomParams().clear();
        parameter.getCustomParams().putAll(handedOver);
        parameter.setParentPageId(getPageId());
        IFormView child = new IFormView();
        child.setFormShowParameter(parameter);
        FormConfig config = parameter.getFormConfig();
        child.setEntityId(config == null ? parameter.getFormId() : config.getEntityTypeId());
        child.parentView = this;
        shownViews.add(child);
    }

    public List<IFormView> getShownViews() {
        return shownViews;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void sendFormAction(IFormView view) {
        formActions.add(view);
    }

    public List<IFormView> getFormActions() {
        return formActions;
    }

    public void showTipNotification(String message) {
        notifications.add(message);
    }

    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public void showConfirm(String message, MessageBoxOptions options) {
        confirms.add(new Object[]{null, message, null, options, null, null, null, null});
    }

    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
        ConfirmCallBackListener listener) {
        confirms.add(new Object[]{null, message, detail, options, types, listener, null, null});
    }

    public void showConfirm(String title, String message, String detail, MessageBoxOptions options, ConfirmTypes types,
        ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        confirms.add(new Object[]{title, message, detail, options, types, listener, buttonNames, customValue});
    }

    /**
     * Each shown confirm: title, message, detail, options, type, listener, button names, custom value.
     */
    public List<Object[]> getConfirms() {
        return confirms;
    }

    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
    }

    public List<OperationResult> getOperationResults() {
        return operationResults;
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibles.put(key, visible);
        }
    }

    public Boolean getVisible(String key) {
        return visibles.get(key);
    }

    public void invokeOperation(String operateKey) {
        invokedOperations.add(new Object[]{operateKey, null});
    }

    public void invokeOperation(String operateKey, OperateOption option) {
        invokedOperations.add(new Object[]{operateKey, option});
    }

    /**
     * Each invoked operation: its key and its option (null for none).
     */
    public List<Object[]> getInvokedOperations() {
        return invokedOperations;
    }
}
