/*
 * Host stand-in: one transaction scope. A handle from TX.required() that joined an open scope
 * only marks that scope for rollback; the handle that started the scope commits or rolls back its
 * connections (one per route) when it closes.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class TXHandle implements AutoCloseable {

    private final TXHandle joined;
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private boolean rollback;

    TXHandle(TXHandle joined) {
        this.joined = joined;
    }

    TXHandle owner() {
        return joined == null ? this : joined;
    }

    public void markRollback() {
        owner().rollback = true;
    }

    public boolean isRollback() {
        return owner().rollback;
    }

    /**
     * The scope's connection to the route, opened with auto-commit off on first use.
     */
    public Connection connection(String routeKey, Function<String, Connection> open) {
        return owner().connections.computeIfAbsent(routeKey, key -> {
            Connection connection = open.apply(key);
            try {
                connection.setAutoCommit(false);
            } catch (SQLException e) {
                throw new KDBizException(e.toString());
            }
            return connection;
        });
    }

    @Override
    public void close() {
        if (joined != null) {
            return;
        }
        TX.end(this);
        try {
            for (Connection connection : connections.values()) {
                if (rollback) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                connection.close();
            }
        } catch (SQLException e) {
            throw new KDBizException(e.toString());
        } finally {
            connections.clear();
        }
    }
}
