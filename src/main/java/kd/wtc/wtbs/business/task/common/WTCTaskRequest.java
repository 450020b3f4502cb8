/*
 * The request of an attendance task: the base of the requests that each kind of task carries.
 */
package kd.wtc.wtbs.business.task.common;

import java.io.Serializable;

public class WTCTaskRequest implements Serializable {

    private static final long serialVersionUID = 6215378806126432271L;
}
