/*
 * Stores attendance tasks: a main task is a row of wtbs_maintask (business task id, the request
 * serialised as Base64 in taskreqstr_tag, the number of sub-tasks), a sub-task a row of
 * wtbs_subtask (its id, the business task id, its index and its detail rows as JSON).
 */
package kd.wtc.wtbs.business.task.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;

public class WTCTaskRepository {

    private final HRBaseServiceHelper mainTaskHelper = new HRBaseServiceHelper("wtbs_maintask");
    private final HRBaseServiceHelper subTaskHelper = new HRBaseServiceHelper("wtbs_subtask");

    /**
     * Saves the task as a new row and gives it the row's id.
     */
    public void saveTask(WTCTaskEntity task) {
        DynamicObject row = toRow(task);
        task.setId((Long) ((DynamicObject) mainTaskHelper.saveOne(row)).getPkValue());
    }

    public void updateTask(WTCTaskEntity task) {
        mainTaskHelper.saveOne(toRow(task));
    }

    public void batchSaveSubTask(List<WTCSubTaskEntity> subTasks) {
        DynamicObject[] rows = new DynamicObject[subTasks.size()];
        for (int i = 0; i < rows.length; i++) {
            WTCSubTaskEntity subTask = subTasks.get(i);
            rows[i] = subTaskHelper.generateEmptyDynamicObject();
            rows[i].set("id", subTask.getId());
            rows[i].set("biztaskid", subTask.getTaskId());
            rows[i].set("serialnum", subTask.getIndex());
            rows[i].set("detail_tag", SerializationUtils.toJsonString(subTask.getDetails()));
        }
        subTaskHelper.save(rows);
    }

    /**
     * The converter used when the caller sets none.
     */
    public WTCTaskConverter getWTCTaskConverter() {
        return new WTCTaskConverter();
    }

    private DynamicObject toRow(WTCTaskEntity task) {
        DynamicObject row = mainTaskHelper.generateEmptyDynamicObject();
        row.set("id", task.getId());
        row.set("biztaskid", task.getBizTaskId());
        row.set("taskreqstr_tag", SerializationUtils.serializeToBase64(task.getRequest()));
        row.set("totalsubtask", task.getTotalSubTask());
        return row;
    }
}
