/*
 * Where a bill to check comes from, where it changes the checks or their messages: an import, an
 * OpenAPI call, a batch bill or the SDK.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

public enum BillSourceTypeEnum {

    /**
     * 导入
     */
    IMPORT,
    /**
     * OpenAPI
     */
    OPENAPI,
    /**
     * 批量单据
     */
    BATCH,
    /**
     * 二开SDK
     */
    SDK
}
