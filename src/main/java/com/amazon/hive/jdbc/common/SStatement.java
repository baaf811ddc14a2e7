package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/**
 * A java.sql.Statement over a DSI statement: each SQL text is prepared by the statement's data
 * engine and run by the executor it returns. A statement has one result at a time: a result set
 * or an update count. Subclasses give createResultSet (the JDBC-level result set classes) and the
 * JDBC 4 methods; a prepared statement runs its own executor through executeWith.
 */
public abstract class SStatement implements Statement
{
    protected JDBCVersion m_jdbcVersion;

    /**
     * The DSI statement; null once closed.
     */
    protected IStatement m_statement;

    protected ILogger m_logger;

    protected SWarningListener m_warningListener = new SWarningListener();

    private final SConnection m_parentConnection;

    private final int m_concurrency;

    private IDataEngine m_dataEngine;

    /**
     * The executor of the last text run by execute(String), executeQuery(String) or
     * executeUpdate(String).
     */
    private IQueryExecutor m_queryExecutor;

    /**
     * The current result set, or null.
     */
    private ResultSet m_resultSet;

    /**
     * The current update count; -1 when the current result is a result set or there is none.
     */
    private long m_updateCount = -1;

    private int m_fetchSize = 0;

    private int m_maxRows = 0;

    private int m_maxFieldSize = 0;

    /**
     * @param statement
     *            The DSI statement.
     * @param parentConnection
     *            The connection, whose log the statement writes to.
     * @param concurrency
     *            ResultSet.CONCUR_READ_ONLY or CONCUR_UPDATABLE.
     */
    protected SStatement(IStatement statement, SConnection parentConnection, int concurrency)
    {
        m_statement = statement;
        m_parentConnection = parentConnection;
        m_concurrency = concurrency;
        m_logger = parentConnection.getLogger();
    }

    /**
     * Creates the JDBC result set of a RESULT_SET result.
     */
    protected abstract ResultSet createResultSet(ExecutionResult result) throws SQLException;

    protected boolean createsUpdatableResults()
    {
        return ResultSet.CONCUR_UPDATABLE == m_concurrency;
    }

    public ILogger getLogger()
    {
        return m_logger;
    }

    public SWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    /**
     * @return The connection that made this statement.
     */
    protected SConnection getParentConnection()
    {
        return m_parentConnection;
    }

    /**
     * @throws SQLException
     *             If the statement is closed.
     */
    protected void checkIfOpen() throws SQLException
    {
        if (null == m_statement)
        {
            throw error(JDBCMessageKey.STATEMENT_CLOSED, ExceptionType.DEFAULT);
        }
    }

    /**
     * Creates, logs and returns the SQLException of a message key.
     */
    protected SQLException error(JDBCMessageKey key, ExceptionType type, String... params)
    {
        SQLException exception = ExceptionConverter.getInstance().toSQLException(key, m_warningListener, type, params);
        LogUtilities.logError(exception, m_logger);
        return exception;
    }

    protected SQLException notCapable() throws SQLException
    {
        checkIfOpen();
        return error(JDBCMessageKey.DRIVER_NOT_CAPABLE, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    /**
     * @return The data engine of the DSI statement, created on first use.
     */
    protected IDataEngine getDataEngine() throws ErrorException
    {
        if (null == m_dataEngine)
        {
            m_dataEngine = m_statement.createDataEngine();
        }
        return m_dataEngine;
    }

    /**
     * Runs an executor and makes its first result the current result.
     *
     * @param executor
     *            The executor.
     * @param parameters
     *            The values of its parameter markers.
     * @return True if the result is a result set.
     */
    protected boolean executeWith(IQueryExecutor executor, List<DataWrapper> parameters) throws SQLException
    {
        closeCurrentResult();
        try
        {
            executor.execute(parameters);
            ExecutionResult result = executor.getResults().getResultItr().next();
            if (ExecutionResultType.RESULT_SET == result.getType())
            {
                m_resultSet = createResultSet(result);
                return true;
            }
            m_updateCount = (Long) result.getResult();
            return false;
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * @return The result set of the last execution; an empty one when it gave an update count, as
     *         a Hive LOAD or DDL statement run as a query does.
     */
    protected ResultSet getQueryResult() throws SQLException
    {
        if (null == m_resultSet)
        {
            m_resultSet = createResultSet(new ExecutionResult(new DSIEmptyResultSet()));
        }
        return m_resultSet;
    }

    /**
     * @return The update count of the last execution.
     * @throws SQLException
     *             If it gave a result set.
     */
    protected int getUpdateResult() throws SQLException
    {
        if (null != m_resultSet)
        {
            throw error(JDBCMessageKey.RESULTSET_RETURNED, ExceptionType.DEFAULT);
        }
        return (int) m_updateCount;
    }

    private void closeCurrentResult() throws SQLException
    {
        m_updateCount = -1;
        if (null != m_resultSet)
        {
            ResultSet resultSet = m_resultSet;
            m_resultSet = null;
            resultSet.close();
        }
    }

    // java.sql.Statement

    @Override
    public boolean execute(String sql) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, sql);
        checkIfOpen();
        try
        {
            closeCurrentResult();
            if (null != m_queryExecutor)
            {
                m_queryExecutor.close();
            }
            m_queryExecutor = getDataEngine().prepare(sql);
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        return executeWith(m_queryExecutor, Collections.<DataWrapper> emptyList());
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        if (NO_GENERATED_KEYS != autoGeneratedKeys)
        {
            throw notCapable();
        }
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException
    {
        execute(sql);
        return getQueryResult();
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        execute(sql);
        return getUpdateResult();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        execute(sql, autoGeneratedKeys);
        return getUpdateResult();
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        checkIfOpen();
        return m_resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        checkIfOpen();
        return (int) m_updateCount;
    }

    /**
     * A statement has one result, so this closes it and answers false.
     */
    @Override
    public boolean getMoreResults() throws SQLException
    {
        checkIfOpen();
        closeCurrentResult();
        return false;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException
    {
        return getMoreResults();
    }

    @Override
    public void close() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        if (null == m_statement)
        {
            return;
        }
        try
        {
            closeCurrentResult();
            if (null != m_queryExecutor)
            {
                m_queryExecutor.close();
            }
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        finally
        {
            m_statement.close();
            m_statement = null;
            m_parentConnection.removeStatement(this);
        }
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        checkIfOpen();
        return m_parentConnection;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        return m_warningListener.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_warningListener.clearWarnings();
    }

    /**
     * @param rows
     *            A hint only, handed to each result set.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException
    {
        checkIfOpen();
        if (rows < 0)
        {
            throw error(JDBCMessageKey.INVALID_ARGUMENT, ExceptionType.DEFAULT, String.valueOf(rows));
        }
        m_fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        checkIfOpen();
        return m_fetchSize;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        checkIfOpen();
        if (ResultSet.FETCH_FORWARD != direction)
        {
            throw notCapable();
        }
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        checkIfOpen();
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * @param max
     *            The most rows a result set gives; 0 for no limit.
     */
    @Override
    public void setMaxRows(int max) throws SQLException
    {
        checkIfOpen();
        if (max < 0)
        {
            throw error(JDBCMessageKey.INVALID_ARGUMENT, ExceptionType.DEFAULT, String.valueOf(max));
        }
        m_maxRows = max;
    }

    @Override
    public int getMaxRows() throws SQLException
    {
        checkIfOpen();
        return m_maxRows;
    }

    /**
     * @param max
     *            The most characters or bytes read of a character or binary value; 0 for no limit.
     */
    @Override
    public void setMaxFieldSize(int max) throws SQLException
    {
        checkIfOpen();
        if (max < 0)
        {
            throw error(JDBCMessageKey.INVALID_ARGUMENT, ExceptionType.DEFAULT, String.valueOf(max));
        }
        m_maxFieldSize = max;
    }

    @Override
    public int getMaxFieldSize() throws SQLException
    {
        checkIfOpen();
        return m_maxFieldSize;
    }

    /**
     * HiveServer1 cannot time a query out, so only 0 (no limit) is accepted.
     */
    @Override
    public void setQueryTimeout(int seconds) throws SQLException
    {
        checkIfOpen();
        if (0 != seconds)
        {
            throw notCapable();
        }
    }

    @Override
    public int getQueryTimeout() throws SQLException
    {
        checkIfOpen();
        return 0;
    }

    /**
     * The text is sent to Hive as written: JDBC escapes are not processed, so only false is
     * accepted.
     */
    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        checkIfOpen();
        if (enable)
        {
            throw notCapable();
        }
    }

    @Override
    public int getResultSetConcurrency() throws SQLException
    {
        checkIfOpen();
        return m_concurrency;
    }

    @Override
    public int getResultSetType() throws SQLException
    {
        checkIfOpen();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Hive has no transactions, so nothing closes a result set but its statement.
     */
    @Override
    public int getResultSetHoldability() throws SQLException
    {
        checkIfOpen();
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public void setCursorName(String name) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void cancel() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void addBatch(String sql) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void clearBatch() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        checkIfOpen();
        return false;
    }
}
