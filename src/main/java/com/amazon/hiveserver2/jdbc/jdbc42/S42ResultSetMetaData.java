/*
 * Gives the JDBC 4.2 layer its own result set metadata type. It adds no behavior and passes the
 * columns, logger and warning listener straight to the JDBC 4 superclass.
 */
package com.amazon.hiveserver2.jdbc.jdbc42;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.jdbc.jdbc4.S4ResultSetMetaData;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;

import java.util.List;

/**
 * JDBC 4.2 result set metadata.
 */
public class S42ResultSetMetaData extends S4ResultSetMetaData
{
    public S42ResultSetMetaData(List<? extends IColumn> columns, ILogger logger, IWarningListener warningListener)
    {
        super(columns, logger, warningListener);
    }
}
