/*
 * Host stand-in: one info of an operation's result.
 */
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();
}
