/*
 * Gives the objects an attendance task request runs with, through the task object factory.
 */
package kd.wtc.wtbs.business.helper;

import kd.wtc.wtbs.business.task.WTCTaskObjectFactory;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class WTCTaskInstanceHelper {

    /**
     * The object factory for the request; one factory serves every kind of request.
     */
    public static WTCTaskObjectFactory getObjectFactory(WTCTaskRequest taskRequest) {
        return WTCAppContextHelper.getBean(WTCTaskObjectFactory.class);
    }
}
