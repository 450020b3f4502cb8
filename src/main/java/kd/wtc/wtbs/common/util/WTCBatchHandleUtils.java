/*
 * Handles a long list in consecutive batches: each batch, with one shared parameter, goes to a
 * handler, and the handlers' results are gathered in order.
 */
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.function.BiFunction;

import kd.wtc.wtbs.common.util.third.collect.Lists;

public class WTCBatchHandleUtils {

    /**
     * 分批处理集合
     *
     * @param result 结果集合，各批结果按序加入
     * @param source 待处理集合，为空时不处理
     * @param batchSize 每批数量
     * @param param 各批共用的参数
     * @param handler 处理一批的函数
     */
    public static <T, P, R> void batchHandleCollection(List<R> result, List<T> source, int batchSize, P param,
                                                       BiFunction<List<T>, P, List<R>> handler) {
        if (WTCCollections.isEmpty(source)) {
            return;
        }
        for (List<T> batch : Lists.partition(source, batchSize)) {
            List<R> batchResult = handler.apply(batch, param);
            if (batchResult != null) {
                result.addAll(batchResult);
            }
        }
    }
}
