/*
 * A pair whose left and right values can be changed.
 */
package kd.wtc.wtbs.common.util.third.tuple;

/**
 * MutablePair keeps its own left and right fields and overrides both getters of Pair, so a value
 * set through setLeft or setRight shows in every later read, also through a Pair reference.
 */
public class MutablePair<L, R> extends Pair<L, R> {

    private static final long serialVersionUID = 1L;

    private L left;
    private R right;

    public MutablePair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public L getLeft() {
        return left;
    }

    public void setLeft(L left) {
        this.left = left;
    }

    @Override
    public R getRight() {
        return right;
    }

    public void setRight(R right) {
        this.right = right;
    }
}
