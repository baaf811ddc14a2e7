/*
 * Gives JDBC 4.1 code its own result set metadata class; it declares no methods, so every call
 * runs the JDBC 4 superclass's code.
 */
package com.amazon.hiveserver2.jdbc.jdbc41;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.jdbc.jdbc4.S4ResultSetMetaData;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;

import java.util.List;

/**
 * JDBC 4.1 form of the result set metadata; JDBC 4.1 adds nothing to ResultSetMetaData.
 */
public class S41ResultSetMetaData extends S4ResultSetMetaData
{
  public S41ResultSetMetaData( List<? extends IColumn> columns,
                               ILogger logger,
                               IWarningListener warningListener )
  {
    // The columns, logger and listener pass on unchanged; this class keeps no state.
    super( columns, logger, warningListener );
  }
}
