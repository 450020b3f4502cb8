/*
 * Host stand-in: opens transaction scopes on the current thread. required() joins the open scope
 * or starts one; requiresNew() always starts its own. SQL run through HRDBUtil inside a scope
 * uses that scope's connections, which commit when the scope that started them closes, or roll
 * back when it was marked. The in-memory store (host.Store) is not transactional.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

public final class TX {

    private static final ThreadLocal<Deque<TXHandle>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    private TX() {
    }

    public static TXHandle required() {
        TXHandle current = SCOPES.get().peek();
        return current == null ? requiresNew() : new TXHandle(current);
    }

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle(null);
        SCOPES.get().push(handle);
        return handle;
    }

    /**
     * The scope that SQL on this thread runs in, or null outside any scope.
     */
    public static TXHandle current() {
        TXHandle handle = SCOPES.get().peek();
        return handle == null ? null : handle.owner();
    }

    static void end(TXHandle handle) {
        SCOPES.get().remove(handle);
    }
}
