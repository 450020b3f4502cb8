/*
 * Host stand-in: names a logical database by its route key ("wtc", "hmp", "sys", ...). Each route
 * key is one H2 in-memory database in the stand-in (see HRDBUtil).
 */
package kd.bos.db;

public class DBRoute {

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
