/*
 * The parts of an advance/after limit, each read from the base-set field the caller names: its
 * unit, its number of units and its on/off switch.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillAdvanceAfterFieldEnum {

    /**
     * 单位
     */
    UNIT,
    /**
     * 数量
     */
    OFFSET,
    /**
     * 是否控制
     */
    CTRL
}
