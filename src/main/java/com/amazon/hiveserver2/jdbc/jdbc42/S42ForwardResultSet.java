/*
 * Gives JDBC 4.2 code its own forward-only result set class; every method is inherited from the
 * JDBC 4 one.
 */
package com.amazon.hiveserver2.jdbc.jdbc42;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.jdbc4.S4ForwardResultSet;
import com.amazon.hive.support.ILogger;

import java.sql.SQLException;

/**
 * JDBC 4.2 forward-only, read-only result set.
 */
public class S42ForwardResultSet extends S4ForwardResultSet
{
    public S42ForwardResultSet(SStatement statement, IResultSet results, ILogger logger) throws SQLException
    {
        // Arguments pass unchanged; a SQLException from the superclass propagates.
        super(statement, results, logger);
    }
}
