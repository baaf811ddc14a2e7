package com.amazon.hive.jdbc.common;

import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * A javax.sql.PooledConnection over a driver connection (the physical connection). getConnection
 * hands out a handle of it: closing the handle tells the ConnectionEventListeners instead of
 * closing the physical connection, and the prepared statements made through the handle report
 * their close and their errors to onHandleStatementClose and onHandleStatementError. Subclasses
 * keep the statement event listeners.
 */
public abstract class SPooledConnection implements PooledConnection
{
    protected ILogger m_logger;

    /**
     * The physical connection.
     */
    private final SConnection m_connection;

    /**
     * The handle handed out last; null once it or this pooled connection is closed.
     */
    private Connection m_handle;

    private final List<ConnectionEventListener> m_connectionListeners = new ArrayList<ConnectionEventListener>();

    /**
     * @param connection
     *            The physical connection.
     * @throws SQLException
     *             If it is closed.
     */
    protected SPooledConnection(SConnection connection) throws SQLException
    {
        connection.checkIfOpen();
        m_connection = connection;
        m_logger = connection.getLogger();
    }

    /**
     * Tells the statement event listeners that a prepared statement of a handle was closed.
     */
    public abstract void onHandleStatementClose(PreparedStatement stmt);

    /**
     * Tells the statement event listeners that a prepared statement of a handle failed.
     */
    public abstract void onHandleStatementError(PreparedStatement stmt, SQLException exception);

    /**
     * @return A new handle of the physical connection; the handle handed out before is closed
     *         (without an event).
     * @throws SQLException
     *             If this pooled connection is closed.
     */
    @Override
    public synchronized Connection getConnection() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_connection.checkIfOpen();
        m_handle = (Connection) Proxy.newProxyInstance(
            SPooledConnection.class.getClassLoader(),
            new Class<?>[] { Connection.class },
            new ConnectionHandle());
        return m_handle;
    }

    /**
     * Closes the physical connection and its handle.
     */
    @Override
    public synchronized void close() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_handle = null;
        m_connection.close();
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        LogUtilities.logFunctionEntrance(m_logger, listener);
        if (null != listener)
        {
            synchronized (m_connectionListeners)
            {
                m_connectionListeners.add(listener);
            }
        }
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        LogUtilities.logFunctionEntrance(m_logger, listener);
        synchronized (m_connectionListeners)
        {
            m_connectionListeners.remove(listener);
        }
    }

    /**
     * Closes a handle if it is the open one, and then tells the connection event listeners.
     */
    private void closeHandle(Object handle)
    {
        synchronized (this)
        {
            if (handle != m_handle)
            {
                return;
            }
            m_handle = null;
        }
        List<ConnectionEventListener> listeners;
        synchronized (m_connectionListeners)
        {
            listeners = new ArrayList<ConnectionEventListener>(m_connectionListeners);
        }
        for (ConnectionEventListener listener : listeners)
        {
            listener.connectionClosed(new ConnectionEvent(this));
        }
    }

    /**
     * Answers the methods of Object for a handle: equal only to itself.
     */
    private Object invokeOnObject(Object handler, Object proxy, Method method, Object[] args) throws Exception
    {
        return "equals".equals(method.getName()) ? (proxy == args[0]) : method.invoke(handler, args);
    }

    /**
     * The calls of a connection handle: while it is open, they go to the physical connection.
     */
    private class ConnectionHandle implements InvocationHandler
    {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (Object.class == method.getDeclaringClass())
            {
                return invokeOnObject(this, proxy, method, args);
            }
            boolean isOpen;
            synchronized (SPooledConnection.this)
            {
                isOpen = (proxy == m_handle);
            }
            switch (method.getName())
            {
                case "close":
                    closeHandle(proxy);
                    return null;
                case "isClosed":
                    return !isOpen;
                case "isValid":
                    if (!isOpen)
                    {
                        return false;
                    }
                    break;
                default:
                    if (!isOpen)
                    {
                        throw m_connection.error(JDBCMessageKey.CONNECTION_CLOSED, ExceptionType.DEFAULT);
                    }
            }
            try
            {
                Object result = method.invoke(m_connection, args);
                if (result instanceof PreparedStatement)
                {
                    // A prepared or callable statement, which reports its close and errors.
                    return Proxy.newProxyInstance(
                        SPooledConnection.class.getClassLoader(),
                        new Class<?>[] { method.getReturnType() },
                        new StatementHandle((PreparedStatement) result, (Connection) proxy));
                }
                return result;
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
        }
    }

    /**
     * The calls of a prepared statement made through a handle: they go to the statement, and its
     * close and its errors are reported.
     */
    private class StatementHandle implements InvocationHandler
    {
        private final PreparedStatement m_statement;

        private final Connection m_connectionHandle;

        StatementHandle(PreparedStatement statement, Connection connectionHandle)
        {
            m_statement = statement;
            m_connectionHandle = connectionHandle;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (Object.class == method.getDeclaringClass())
            {
                return invokeOnObject(this, proxy, method, args);
            }
            if ("getConnection".equals(method.getName()))
            {
                return m_connectionHandle;
            }
            try
            {
                boolean isClose = "close".equals(method.getName()) && !m_statement.isClosed();
                Object result = method.invoke(m_statement, args);
                if (isClose)
                {
                    onHandleStatementClose((PreparedStatement) proxy);
                }
                return result;
            }
            catch (InvocationTargetException e)
            {
                if (e.getCause() instanceof SQLException)
                {
                    onHandleStatementError((PreparedStatement) proxy, (SQLException) e.getCause());
                }
                throw e.getCause();
            }
        }
    }
}
