/*
 * The attendance switches of the server's configuration (its system properties) as one bean,
 * read with the typed getters of WTCParam.
 */
package kd.wtc.wtbs.common.param;

public class WTCProperties extends WTCParam {

    private static final long serialVersionUID = 1L;

    public WTCProperties() {
        super(System.getProperties());
    }
}
