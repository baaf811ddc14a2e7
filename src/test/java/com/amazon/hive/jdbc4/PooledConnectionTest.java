/*
 * Wraps a physical driver connection in S4PooledConnection and checks the pooled-connection
 * contract. Handles from getConnection are logical: closing one fires listener events but leaves
 * the physical connection open, and only closing the pooled connection closes it. One Listener
 * records connection and statement events in arrival order, and after each stage the test compares
 * that record as text.
 */
package com.amazon.hive.jdbc4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.jdbc4.S4PooledConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import org.junit.Test;

/**
 * A pooled connection made from a driver connection to HiveServer1 on localhost:$HIVE_PORT.
 */
public class PooledConnectionTest
{
    private static final String URL = "jdbc:hive://localhost:"
        + ((null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT")) + "/default";

    /**
     * Records the events it hears as "closed", "error" or "statementClosed"/"statementError".
     */
    private static class Listener implements ConnectionEventListener, StatementEventListener
    {
        /**
         * ArrayList.toString gives the "[a, b]" form that the test compares against.
         */
        final List<String> m_events = new ArrayList<String>();

        public void connectionClosed(ConnectionEvent event)
        {
            m_events.add("closed");
        }

        public void connectionErrorOccurred(ConnectionEvent event)
        {
            m_events.add("error");
        }

        public void statementClosed(StatementEvent event)
        {
            m_events.add("statementClosed");
        }

        public void statementErrorOccurred(StatementEvent event)
        {
            // The SQLSTATE is appended so the record shows which error the statement reported.
            m_events.add("statementError " + event.getSQLException().getSQLState());
        }
    }

    @Test
    public void handleCloseTellsListenersAndPooledCloseClosesThePhysicalConnection() throws Exception
    {
        Class.forName(HS1Driver.class.getName());
        Connection physical = DriverManager.getConnection(URL);
        // The pooled connection is built on the driver's own connection object, reached through
        // unwrap.
        S4PooledConnection pooled = new S4PooledConnection(physical.unwrap(SConnection.class));
        Listener listener = new Listener();
        pooled.addConnectionEventListener(listener);
        pooled.addStatementEventListener(listener);

        Connection handle = pooled.getConnection();
        assertTrue(handle.createStatement().executeQuery("SHOW DATABASES").next());
        handle.close();
        // A second close on a closed handle adds no event, so the record holds a single "closed".
        handle.close();
        assertEquals("[closed]", listener.m_events.toString());
        assertTrue(handle.isClosed());
        assertFalse(physical.isClosed());
        expectState("08003", handle::createStatement);

        // Asking for a new handle closes the previous one, so only the latest handle is live.
        Connection first = pooled.getConnection();
        Connection second = pooled.getConnection();
        assertTrue(first.isClosed());
        assertFalse(second.isClosed());

        PreparedStatement statement = second.prepareStatement("SELECT * FROM no_such_table WHERE x = ?");
        statement.setInt(1, 1);
        // The missing table makes the query fail with HY000, which the statement listener also
        // records as a statementError event.
        expectState("HY000", statement::executeQuery);
        statement.close();
        pooled.removeStatementEventListener(listener);
        // The statement listener is removed by now, so this close adds nothing and the record ends
        // with the first statement's close.
        second.prepareStatement("SHOW TABLES").close();
        assertEquals("[closed, statementError HY000, statementClosed]", listener.m_events.toString());

        // Closing the pooled connection also closes the live handle, and no new handle can be had
        // afterwards (08003).
        pooled.close();
        assertTrue(physical.isClosed());
        assertTrue(second.isClosed());
        expectState("08003", pooled::getConnection);
    }

    private interface Call
    {
        void run() throws Exception;
    }

    private static void expectState(String sqlState, Call call) throws Exception
    {
        try
        {
            call.run();
            fail();
        }
        catch (SQLException e)
        {
            assertEquals(e.getMessage(), sqlState, e.getSQLState());
        }
    }
}
