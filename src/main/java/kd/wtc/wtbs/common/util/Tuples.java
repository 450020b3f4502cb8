/*
 * Immutable value tuples: Tuple2 holds two values in public final fields.
 */
package kd.wtc.wtbs.common.util;

import java.io.Serializable;
import java.util.Objects;

public class Tuples {

    /**
     * 二元组
     */
    public static class Tuple2<A, B> implements Serializable {

        private static final long serialVersionUID = 1L;

        public final A item1;
        public final B item2;

        public Tuple2(A item1, B item2) {
            this.item1 = item1;
            this.item2 = item2;
        }

        @Override
        public boolean equals(Object o) {
            // Null or any non-Tuple2 object is unequal; type arguments are erased, so items alone
            // decide equality.
            if (!(o instanceof Tuple2)) {
                return false;
            }
            Tuple2<?, ?> other = (Tuple2<?, ?>) o;
            // Objects.equals treats two null items as equal, so (null, x) equals (null, x).
            return Objects.equals(item1, other.item1) && Objects.equals(item2, other.item2);
        }

        @Override
        public int hashCode() {
            // Built from the same two items as equals, so equal tuples hash alike and work as map
            // or set keys.
            return Objects.hash(item1, item2);
        }

        @Override
        public String toString() {
            return "(" + item1 + ", " + item2 + ")";
        }
    }
}
