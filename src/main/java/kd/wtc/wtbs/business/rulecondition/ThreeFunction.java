/*
 * A function of three arguments that returns nothing; the rule-condition match functions take the
 * condition, the value it is checked against and the map that receives the result.
 */
package kd.wtc.wtbs.business.rulecondition;

@FunctionalInterface
public interface ThreeFunction<A, B, C> {

    void apply(A a, B b, C c);
}
