/*
 * Serves client-info-property rows as a forward-only result set whose metadata is built on first
 * request from a fixed column layout, then cached.
 */
package com.amazon.hiveserver2.jdbc.jdbc42.utilities;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hiveserver2.jdbc.jdbc42.S42ForwardResultSet;
import com.amazon.hiveserver2.jdbc.jdbc42.S42ResultSetMetaData;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hiveserver2.utilities.MetaDataFactory;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ClientInfoPropertiesResultSet extends S42ForwardResultSet {
  public ClientInfoPropertiesResultSet(
      SStatement parentStatement, IResultSet backingResultSet, ILogger logger)
      throws SQLException {
    super(parentStatement, backingResultSet, logger);
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    try {
      LogUtilities.logFunctionEntrance(m_logger);

      // Runs before the null check so any column setup the base class does happens first.
      initializeColumnsIfNeeded();
      if (null == m_resultMetaData) {
        // Columns and metadata are set together so both describe one layout; later calls skip this
        // once m_resultMetaData is non-null.
        m_resultSetColumns = MetaDataFactory.createClientInfoPropertiesMetadata();
        m_resultMetaData = new S42ResultSetMetaData(m_resultSetColumns, m_logger, m_warningListener);
      }

      return m_resultMetaData;
    } catch (Exception e) {
      // Any exception, including runtime ones, surfaces as a SQLException.
      throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
    }
  }
}
