/*
 * Host stand-in: runs SQL on a route's database. Each route key is an H2 in-memory database in
 * MySQL mode; on a route's first use the tables of the product's schema file for that route
 * (classpath db/<route>.sql, shipped in src/main/resources) are created. A script of several
 * statements runs as it is, with the driver's escapes {ts'...'} turned into timestamp literals.
 * Inside a TX scope the scope's connection is used, else each call commits on its own.
 */
package kd.hr.hbp.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;

public class HRDBUtil {

    private static final Pattern TS_ESCAPE = Pattern.compile("\\{ts\\s*'\\s*([^']*?)\\s*'\\s*}");

    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    /**
     * Runs the SQL (a script of statements when params is null or empty, else one statement with
     * its ? parameters) and returns the update count the driver reports for it.
     */
    public static int execute(DBRoute route, String sql, Object[] params) {
        TXHandle tx = TX.current();
        Connection connection = tx == null ? open(route.getRouteKey()) : tx.connection(route.getRouteKey(), HRDBUtil::open);
        try {
            if (params == null || params.length == 0) {
                try (Statement statement = connection.createStatement()) {
                    statement.setEscapeProcessing(false);
                    statement.execute(unescape(sql));
                    return Math.max(statement.getUpdateCount(), 0);
                }
            }
            try (PreparedStatement statement = connection.prepareStatement(unescape(sql))) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                return statement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        } finally {
            if (tx == null) {
                close(connection);
            }
        }
    }

    private static String unescape(String sql) {
        Matcher matcher = TS_ESCAPE.matcher(sql);
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {
            String value = matcher.group(1).replaceAll("\\s+", " ");
            matcher.appendReplacement(text, Matcher.quoteReplacement("TIMESTAMP '" + value + "'"));
        }
        return matcher.appendTail(text).toString();
    }

    private static synchronized Connection open(String routeKey) {
        try {
            Connection connection =
                DriverManager.getConnection("jdbc:h2:mem:" + routeKey + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
            if (READY.add(routeKey) && HRDBUtil.class.getResource("/db/" + routeKey + ".sql") != null) {
                try (Statement statement = connection.createStatement()) {
                    statement.execute("RUNSCRIPT FROM 'classpath:/db/" + routeKey + ".sql'");
                }
            }
            return connection;
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static void close(Connection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
