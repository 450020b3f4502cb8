/*
 * A pair of a left and a right value.
 */
package kd.wtc.wtbs.common.util.third.tuple;

import java.io.Serializable;

public abstract class Pair<L, R> implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract L getLeft();

    public abstract R getRight();
}
