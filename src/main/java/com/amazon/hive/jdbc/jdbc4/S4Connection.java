/*
 * Connection for JDBC 4 clients: it overrides the factory methods of SConnection so that
 * statements, prepared and callable statements and database metadata are built as the S4 classes,
 * each given this connection.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.core.interfaces.IConnection;
import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.jdbc.common.SCallableStatement;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SPreparedStatement;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.common.SWarningListener;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * JDBC 4 connection: it hands out the JDBC 4 statement classes.
 */
public class S4Connection extends SConnection
{
    /**
     * HS1Driver.connect gives this the same SWarningListener it gave the HiveJDBCConnection, so
     * the DSI connection and this one share one warning chain.
     */
    public S4Connection(IConnection connection, SWarningListener warningListener, ILogger logger)
    {
        super(connection, warningListener, logger);
    }

    @Override
    protected SStatement createStatement(IStatement statement, int concurrency)
    {
        return new S4Statement(statement, this, concurrency);
    }

    @Override
    protected DatabaseMetaData createDatabaseMetaData() throws SQLException
    {
        return new S4DatabaseMetaData(this, m_logger);
    }

    @Override
    protected SPreparedStatement createPreparedStatement(String sql, IStatement statement, int concurrency)
        throws SQLException
    {
        return new S4PreparedStatement(sql, statement, this, concurrency);
    }

    @Override
    protected SCallableStatement createCallableStatement(String sql, IStatement statement, int concurrency)
        throws SQLException
    {
        return new S4CallableStatement(sql, statement, this, concurrency);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Through WrapperUtilities this is true only when iface is non-null and this object is an
        // instance of it; no inner object is ever unwrapped.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Returns this cast to iface, or throws an INVALID_ARGUMENT SQLException naming iface when
        // isWrapperFor is false.
        return WrapperUtilities.unwrap(iface, this);
    }
}
