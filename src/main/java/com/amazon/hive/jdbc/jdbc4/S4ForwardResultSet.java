/*
 * Forward-only, read-only result set for JDBC 4: the constructor marks the version as JDBC4, and
 * getMetaData builds S4ResultSetMetaData once from the DSI result set's columns, then keeps it.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.jdbc.common.SForwardResultSet;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.utilities.JDBCVersion;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * JDBC 4 forward-only, read-only result set: it returns S4ResultSetMetaData.
 */
public class S4ForwardResultSet extends SForwardResultSet
{
    public S4ForwardResultSet(SStatement statement, IResultSet results, ILogger logger) throws SQLException
    {
        super(statement, results, logger);
        // Assigned after super(...), which a constructor must run first.
        m_jdbcVersion = JDBCVersion.JDBC4;
    }

    /**
     * Built on the first call, then the same object is returned.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();
            if (null == getResultSetMetaData())
            {
                // Loads the columns before getResultSetColumns is read, since the metadata is
                // built from them.
                initializeResultSetColumns();
                setResultSetMetadata(new S4ResultSetMetaData(getResultSetColumns(), getLogger(), getWarningListener()));
            }
            return getResultSetMetaData();
        }
        catch (Exception e)
        {
            // Every failure, the SQLException of a closed result set included, goes through
            // ExceptionConverter with this result set's warning listener and logger.
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Same wrapper rules as the connection: this object wraps only itself.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
