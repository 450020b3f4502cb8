/*
 * The request that dispatches one sub-task of an attendance task.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.io.Serializable;

public class WTCTaskDispatchRequest implements Serializable {

    private static final long serialVersionUID = -4550213839024170283L;
}
