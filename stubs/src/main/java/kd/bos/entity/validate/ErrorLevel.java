/*
 * Host stand-in: the levels of an operation's error infos.
 */
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError, Error, Warning
}
