/*
 * Plain statement for JDBC 4 callers on top of SStatement. It picks the JDBC 4 result set class
 * for each execution result, answers generated-key requests with an empty result set, and reports
 * closed, poolable and wrapper state.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.utilities.JDBCVersion;

import java.sql.ResultSet;
import java.sql.SQLException;

public class S4Statement extends SStatement {

    public S4Statement(IStatement statement, SConnection parentConnection, int concurrency) {

        super(statement, parentConnection, concurrency);

        // Assigned after the base constructor has run, marking this statement as JDBC 4.
        m_jdbcVersion = JDBCVersion.JDBC4;
    }

    /*
     * Statement Methods that need to be JDBC4ified
     */

    @Override
    protected ResultSet createResultSet(ExecutionResult result) throws SQLException {
        ResultSet resultSet = null;

        // Updatable statements get S4UpdatableForwardResultSet, others S4ForwardResultSet.
        // result.getResult() is cast to IResultSet either way, so any other result kind fails with
        // ClassCastException.
        if (createsUpdatableResults()) {
            resultSet = new S4UpdatableForwardResultSet(this, (IResultSet) result.getResult(), getLogger());
        } else {
            resultSet = new S4ForwardResultSet(this, (IResultSet) result.getResult(), getLogger());
        }

        // The statement's fetch size at creation time is copied onto the new result set.
        resultSet.setFetchSize(getFetchSize());

        return resultSet;
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // No keys are produced: after the open check, callers always get an empty forward-only
            // result set.
            return new S4ForwardResultSet(this, new DSIEmptyResultSet(), getLogger());
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    /*
     * JDBC 4 Methods.
     */

    @Override
    public boolean isClosed() throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger());

        // There is no open check, so this works after close. The statement counts as closed once
        // the wrapped IStatement or the parent connection reference is null.
        return (null == m_statement) || (null == getParentConnection());
    }
    
    @Override
    public boolean isPoolable() throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger());

        // A closed statement throws; an open one always answers false, since setPoolable below
        // only runs the open check and drops the flag.
        checkIfOpen();

        return false;
    }
    
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperUtilities.isWrapperFor(iface, this);
    }
    
    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger(), poolable);

        checkIfOpen();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return WrapperUtilities.unwrap(iface, this);
    }
}
