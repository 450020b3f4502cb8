/*
 * Tuples of fixed size whose items are read as public fields.
 */
package kd.wtc.wtbs.common.util;

public final class Tuples {

    private Tuples() {
    }

    /**
     * 二元组
     */
    public static final class Tuple2<T1, T2> {

        public final T1 item1;
        public final T2 item2;

        public Tuple2(T1 item1, T2 item2) {
            this.item1 = item1;
            this.item2 = item2;
        }
    }
}
