/*
 * Adapts a DSI connection to java.sql.Connection. Each statement factory checks the result-set
 * options, asks the DSI connection for a fresh statement, and wraps it through an abstract factory
 * the subclass supplies. It then records the wrapper in a set guarded by this object's monitor, so
 * close() can close every statement still open. m_connection doubles as the open flag: null means
 * closed. Errors raised by the DSI layer as ErrorException become SQLException through
 * ExceptionConverter, while refusals made here go through error() or notCapable(), which log
 * before returning. Transactions, savepoints, LOBs, schemas and timeouts are refused, and client
 * info is kept locally after its names are checked against the DSI connection's list.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.core.interfaces.IConnection;
import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A java.sql.Connection over a DSI connection. Hive has no transactions: the connection is always
 * in auto-commit mode. Subclasses create the JDBC-level statement classes.
 */
public abstract class SConnection implements Connection
{
    /**
     * The DSI connection; null once closed.
     */
    protected IConnection m_connection;

    protected ILogger m_logger;

    /**
     * Holds the warnings of the DSI connection, e.g. a schema that could not be used.
     */
    protected SWarningListener m_warningListener;

    /**
     * Statements made by this connection and not yet removed. Every access holds this object's
     * monitor, because statements may be created, removed and closed from different threads.
     */
    private final Set<SStatement> m_statements = new HashSet<SStatement>();

    /**
     * Only stored and returned by isReadOnly; nothing in this class changes how statements run
     * because of it.
     */
    private boolean m_isReadOnly = false;

    /**
     * The client info properties set.
     */
    private final Properties m_clientInfo = new Properties();

    /**
     * @param connection
     *            The DSI connection.
     * @param warningListener
     *            The listener the DSI connection posts its warnings to.
     * @param logger
     *            The log of the connection and its statements.
     */
    protected SConnection(IConnection connection, SWarningListener warningListener, ILogger logger)
    {
        // A non-null connection here is what makes the new object count as open; a null one would
        // leave it closed from the start.
        m_connection = connection;
        m_warningListener = warningListener;
        m_logger = logger;
    }

    /**
     * Creates the JDBC-level statement over a DSI statement.
     */
    protected abstract SStatement createStatement(IStatement statement, int concurrency) throws SQLException;

    /**
     * Creates the JDBC-level database metadata of this connection.
     */
    protected abstract DatabaseMetaData createDatabaseMetaData() throws SQLException;

    /**
     * Creates the JDBC-level prepared statement of a text over a DSI statement.
     */
    protected abstract SPreparedStatement createPreparedStatement(String sql, IStatement statement, int concurrency)
        throws SQLException;

    /**
     * Creates the JDBC-level callable statement of a call over a DSI statement.
     */
    protected abstract SCallableStatement createCallableStatement(String sql, IStatement statement, int concurrency)
        throws SQLException;

    /**
     * @return The DSI connection.
     * @throws SQLException
     *             If the connection is closed.
     */
    public IConnection getConnection() throws SQLException
    {
        // Guarding here means a closed connection throws CONNECTION_CLOSED instead of handing out
        // null.
        checkIfOpen();
        return m_connection;
    }

    public ILogger getLogger()
    {
        return m_logger;
    }

    protected void checkIfOpen() throws SQLException
    {
        // Null is the only closed marker; close() sets it in a finally block, so it is set even
        // when disconnecting fails.
        if (null == m_connection)
        {
            throw error(JDBCMessageKey.CONNECTION_CLOSED, ExceptionType.DEFAULT);
        }
    }

    protected SQLException error(JDBCMessageKey key, ExceptionType type, String... params)
    {
        // Returns rather than throws, so callers write "throw error(...)" and the compiler sees
        // that control ends there; the exception is logged once, here.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(key, m_warningListener, type, params);
        LogUtilities.logError(exception, m_logger);
        return exception;
    }

    protected SQLException notCapable() throws SQLException
    {
        // The open check comes first, so a closed connection reports CONNECTION_CLOSED (thrown
        // from here) rather than DRIVER_NOT_CAPABLE.
        checkIfOpen();
        return error(JDBCMessageKey.DRIVER_NOT_CAPABLE, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    /**
     * Forgets a statement that was closed.
     */
    synchronized void removeStatement(SStatement statement)
    {
        // Package-private and synchronized like addStatement, so removal cannot race the snapshot
        // taken in close().
        m_statements.remove(statement);
    }

    // Statements.

    @Override
    public Statement createStatement() throws SQLException
    {
        // Default chain: no arguments becomes forward-only, read-only, then
        // HOLD_CURSORS_OVER_COMMIT is added by the two-argument form.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return createStatement(resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    /**
     * @param resultSetType
     *            Only ResultSet.TYPE_FORWARD_ONLY.
     * @param resultSetConcurrency
     *            ResultSet.CONCUR_READ_ONLY or CONCUR_UPDATABLE.
     * @param resultSetHoldability
     *            Only ResultSet.HOLD_CURSORS_OVER_COMMIT.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, resultSetType, resultSetConcurrency, resultSetHoldability);
        checkIfOpen();
        // Only one type and one holdability are accepted, but both concurrencies pass. For
        // example, TYPE_SCROLL_INSENSITIVE is refused, while CONCUR_UPDATABLE passes and is handed
        // on to the subclass unchanged.
        if ((ResultSet.TYPE_FORWARD_ONLY != resultSetType)
            || ((ResultSet.CONCUR_READ_ONLY != resultSetConcurrency) && (ResultSet.CONCUR_UPDATABLE != resultSetConcurrency))
            || (ResultSet.HOLD_CURSORS_OVER_COMMIT != resultSetHoldability))
        {
            throw notCapable();
        }
        try
        {
            // The DSI statement is created and wrapped outside the lock; only the finished wrapper
            // is registered, so close() never sees a half-built statement.
            SStatement statement = createStatement(m_connection.createStatement(), resultSetConcurrency);
            synchronized (this)
            {
                m_statements.add(statement);
            }
            return statement;
        }
        catch (ErrorException e)
        {
            // Failures from the DSI layer keep their own message; they are converted with the
            // shared warning listener and logged.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }


    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        // Same default chain as createStatement: forward-only, read-only, then holdability over
        // commit.
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        return prepareStatement(sql, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    /**
     * @see #createStatement(int, int, int)
     */
    @Override
    public PreparedStatement prepareStatement(
        String sql,
        int resultSetType,
        int resultSetConcurrency,
        int resultSetHoldability) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // Also performs the open check, so m_connection is non-null when the next line runs on
        // this thread.
        checkStatementOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
        try
        {
            // addStatement returns its argument typed as given, so the registered object comes
            // back as an SPreparedStatement with no cast.
            return addStatement(createPreparedStatement(sql, m_connection.createStatement(), resultSetConcurrency));
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        // RETURN_GENERATED_KEYS is refused; NO_GENERATED_KEYS falls through to the plain default
        // options.
        if (Statement.NO_GENERATED_KEYS != autoGeneratedKeys)
        {
            throw notCapable();
        }
        return prepareStatement(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        // Refused for any column list, empty included; notCapable still reports a closed
        // connection first.
        throw notCapable();
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        // Same default chain as createStatement, ending in the four-argument form.
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        return prepareCall(sql, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    /**
     * @see #createStatement(int, int, int)
     */
    @Override
    public CallableStatement prepareCall(
        String sql,
        int resultSetType,
        int resultSetConcurrency,
        int resultSetHoldability) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        checkStatementOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
        try
        {
            // Registered like prepared statements, so close() also closes callable statements.
            return addStatement(createCallableStatement(sql, m_connection.createStatement(), resultSetConcurrency));
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * @throws SQLException
     *             If the connection is closed or the options are not those createStatement takes.
     */
    private void checkStatementOptions(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        checkIfOpen();
        // The same rules createStatement applies: forward-only, either concurrency, cursors held
        // over commit.
        if ((ResultSet.TYPE_FORWARD_ONLY != resultSetType)
            || ((ResultSet.CONCUR_READ_ONLY != resultSetConcurrency) && (ResultSet.CONCUR_UPDATABLE != resultSetConcurrency))
            || (ResultSet.HOLD_CURSORS_OVER_COMMIT != resultSetHoldability))
        {
            throw notCapable();
        }
    }

    /**
     * Keeps a new statement, which close() closes.
     */
    private synchronized <T extends SStatement> T addStatement(T statement)
    {
        // Because this is a set, registering a statement already present has no further effect.
        m_statements.add(statement);
        return statement;
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        // The subclass is asked again on each call; nothing here caches the metadata.
        return createDatabaseMetaData();
    }

    // State.

    @Override
    public void close() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // A second close returns at once without logging an error, as JDBC expects.
        if (null == m_connection)
        {
            return;
        }
        SStatement[] statements;
        synchronized (this)
        {
            // Closing iterates a copy taken under the lock. That lets removeStatement change the
            // set while statements close, without disturbing the loop, and the lock is not held
            // during the closes.
            statements = m_statements.toArray(new SStatement[0]);
        }
        try
        {
            for (SStatement statement : statements)
            {
                // If a statement's close or the disconnect throws, the remaining steps are
                // skipped, but the finally block still marks the connection closed.
                statement.close();
            }
            m_connection.disconnect();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        finally
        {
            // Done in finally so every later call sees a closed connection, even after a failed
            // disconnect.
            m_connection = null;
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        // No open check, so it can be asked after close.
        return null == m_connection;
    }

    /**
     * @return Whether the connection is open; the server is not asked.
     */
    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        // Only a negative value is rejected, with the value in the message (-1 gives
        // INVALID_ARGUMENT with "-1"). Otherwise the timeout is unused, so 0 and 30 give the same
        // answer.
        if (timeout < 0)
        {
            throw error(JDBCMessageKey.INVALID_ARGUMENT, ExceptionType.DEFAULT, String.valueOf(timeout));
        }
        return null != m_connection;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        // The same listener is handed to every ExceptionConverter call, so warnings gathered while
        // converting errors show up here.
        return m_warningListener.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_warningListener.clearWarnings();
    }

    /**
     * @return The text as given: JDBC escapes are not translated.
     */
    @Override
    public String nativeSQL(String sql) throws SQLException
    {
        checkIfOpen();
        return sql;
    }

    // Transactions: Hive has none.

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkIfOpen();
        // True is accepted without effect, since the connection is already in auto-commit; only
        // false is refused.
        if (!autoCommit)
        {
            throw notCapable();
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        checkIfOpen();
        return true;
    }

    @Override
    public void commit() throws SQLException
    {
        // Refused even though auto-commit is on, rather than being ignored; likewise for rollback
        // and savepoints below.
        throw notCapable();
    }

    @Override
    public void rollback() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException
    {
        checkIfOpen();
        // TRANSACTION_NONE is accepted without effect; every other level is refused.
        if (TRANSACTION_NONE != level)
        {
            throw notCapable();
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        checkIfOpen();
        return TRANSACTION_NONE;
    }

    @Override
    public void setHoldability(int holdability) throws SQLException
    {
        checkIfOpen();
        // Only the one holdability that statements are created with is accepted.
        if (ResultSet.HOLD_CURSORS_OVER_COMMIT != holdability)
        {
            throw notCapable();
        }
    }

    @Override
    public int getHoldability() throws SQLException
    {
        checkIfOpen();
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    // Hints and settings.

    /**
     * @param readOnly
     *            A hint only, given back by isReadOnly.
     */
    @Override
    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkIfOpen();
        // Accepted in either direction and only remembered.
        m_isReadOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        checkIfOpen();
        return m_isReadOnly;
    }

    /**
     * Ignored, as JDBC allows: Hive has the one catalog.
     */
    @Override
    public void setCatalog(String catalog) throws SQLException
    {
        // The name is neither checked nor stored, so getCatalog still gives null afterwards.
        checkIfOpen();
    }

    @Override
    public String getCatalog() throws SQLException
    {
        checkIfOpen();
        // Null is JDBC's answer when no catalog applies.
        return null;
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkIfOpen();
        // A fresh empty map on each call, so a caller filling it changes nothing here.
        return new HashMap<String, Class<?>>();
    }

    /**
     * @param map
     *            Only an empty map: Hive has no user-defined types.
     */
    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        checkIfOpen();
        // Both null and an empty map pass as no-ops; any entry is refused.
        if ((null != map) && !map.isEmpty())
        {
            throw notCapable();
        }
    }

    /**
     * Keeps the value of a client info property that the DSI connection lists
     * (getClientInfoProperties); a null value removes it.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        // Does not call checkIfOpen, because this method may only throw SQLClientInfoException; a
        // closed connection therefore reports the name as an unknown property.
        if ((null == m_connection) || !m_connection.getClientInfoProperties().containsKey(name))
        {
            throw new SQLClientInfoException(
                Collections.singletonMap(name, ClientInfoStatus.REASON_UNKNOWN_PROPERTY));
        }
        if (null == value)
        {
            // A null value clears the name, so getClientInfo then returns null for it.
            m_clientInfo.remove(name);
        }
        else
        {
            m_clientInfo.setProperty(name, value);
        }
    }

    /**
     * Keeps the values of all the properties or, if one is not listed, of none.
     */
    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus>();
        // Every name is checked before anything changes. For example, with "a" listed and "b" not,
        // the exception maps only "b" and the stored values stay as they were.
        for (String name : properties.stringPropertyNames())
        {
            if ((null == m_connection) || !m_connection.getClientInfoProperties().containsKey(name))
            {
                failed.put(name, ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
            }
        }
        if (!failed.isEmpty())
        {
            throw new SQLClientInfoException(failed);
        }
        // Replaces the whole set: a name stored earlier but missing from the new properties is
        // dropped.
        m_clientInfo.clear();
        m_clientInfo.putAll(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException
    {
        checkIfOpen();
        // Null for a name that was never set or was removed.
        return m_clientInfo.getProperty(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        checkIfOpen();
        Properties properties = new Properties();
        // A copy, so the caller can change it without changing this connection's values.
        properties.putAll(m_clientInfo);
        return properties;
    }

    // Not capable.

    @Override
    public Clob createClob() throws SQLException
    {
        // The methods from here on always refuse. They go through notCapable, so a closed
        // connection reports CONNECTION_CLOSED instead.
        throw notCapable();
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setSchema(String schema) throws SQLException
    {
        // Refused rather than ignored, unlike setCatalog.
        throw notCapable();
    }

    @Override
    public String getSchema() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void abort(Executor executor) throws SQLException
    {
        // Refusing here leaves the connection open; only close() releases it.
        throw notCapable();
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        // Refused for any executor and value, zero included.
        throw notCapable();
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        throw notCapable();
    }
}
