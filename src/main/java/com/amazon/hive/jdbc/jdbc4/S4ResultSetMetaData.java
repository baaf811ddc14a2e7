/*
 * Result set column metadata for JDBC 4 callers, built from a list of IColumn entries handed
 * unchanged to SResultSetMetaData. The only added behavior is the wrapper pair, which passes this
 * object to WrapperUtilities.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.jdbc.common.SResultSetMetaData;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;

import java.sql.SQLException;
import java.util.List;

/**
 * Implementation of {@link java.sql.ResultSetMetaData} for result sets returned
 * from Hive.
 */
public class S4ResultSetMetaData extends SResultSetMetaData {

    /////////////////////////////////
    // Constructors

    public S4ResultSetMetaData(List<? extends IColumn> results, ILogger logger, IWarningListener warningListener) {
        // S4PreparedStatement.getMetaData builds one of these from the select columns of a single
        // result and caches it on the statement.
        super(results, logger, warningListener);
    }

    /*
     * JDBC 4 Methods 
     */

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return WrapperUtilities.unwrap(iface, this);
    }

}
