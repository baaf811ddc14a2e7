/*
 * Pooled connection for JDBC 4 callers that keeps a list of statement event listeners beside the
 * connection managed by SPooledConnection. Callers register and drop listeners through the public
 * add and remove methods. The two onHandle methods are the hooks that fan a closed or failed
 * prepared statement out to every registered listener, in registration order.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SPooledConnection;
import com.amazon.hive.support.LogUtilities;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

public class S4PooledConnection extends SPooledConnection {

    private List<StatementEventListener> m_statementlisteners;

    public S4PooledConnection(SConnection conn) throws SQLException {
        super(conn);
        // The event loops walk a copy, so a listener may add or remove listeners meanwhile.
        m_statementlisteners = new CopyOnWriteArrayList<StatementEventListener>();
    }

    /*
     * JDBC 4 Methods 
     */

    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        LogUtilities.logFunctionEntrance(m_logger, listener);

        // Null listeners are ignored. A listener added twice stays in the list twice and hears
        // each event twice.
        if (null != listener) {
            synchronized (m_statementlisteners) {
                m_statementlisteners.add(listener);
            }
        }
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        LogUtilities.logFunctionEntrance(m_logger, listener);

        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        if (null != listener) {
            synchronized (m_statementlisteners) {
                m_statementlisteners.remove(listener);
            }
        }
    }

    /*
     * Internal Methods 
     */

    public void onHandleStatementClose(PreparedStatement stmt) {
        LogUtilities.logFunctionEntrance(m_logger);

        // Each listener gets its own StatementEvent with this connection as source. An exception
        // from one listener ends the loop, so later listeners are not told.
        for (StatementEventListener l : m_statementlisteners) {
            l.statementClosed(new StatementEvent(this, stmt));
        }
    }

    public void onHandleStatementError(PreparedStatement stmt, SQLException exception) {
        LogUtilities.logFunctionEntrance(m_logger);

        // Same loop as the close case, but each event also carries the SQLException.
        for (StatementEventListener l : m_statementlisteners) {
            l.statementErrorOccurred(new StatementEvent(this, stmt, exception));
        }
    }

}
