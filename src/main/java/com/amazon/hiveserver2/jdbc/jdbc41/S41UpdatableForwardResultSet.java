package com.amazon.hiveserver2.jdbc.jdbc41;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.common.SUpdatableForwardResultSet;
import com.amazon.hiveserver2.jdbc.jdbc41.utilities.ResultSetUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.utilities.JDBCVersion;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * JDBC 4.1 form of the updatable forward-only result set, adding the typed getObject overloads and
 * returning S41ResultSetMetaData.
 */
public class S41UpdatableForwardResultSet extends SUpdatableForwardResultSet
{
  /**
   * Constructs a new forward-only result set that can be updated.
   * @param statement The statement that creates the forward-only result set 
   *                  that can be updated.
   * @param resultSet The result set contains the results in the data engine.
   * @param logger    The logger to use.
   * @throws SQLException 
   *         Failed to create a new forward-only result set that can be 
   *         updated.
   */
  public S41UpdatableForwardResultSet( SStatement statement,
                                       IResultSet resultSet,
                                       ILogger logger ) throws SQLException
  {
    super( statement, resultSet, logger );
    // Assigned after the super call, so this version is the one in effect once construction
    // finishes, whatever the base constructor set.
    m_jdbcVersion = JDBCVersion.JDBC41;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Public methods implement ResultSet interface.
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Retrieves the number, types and properties of this ResultSet object's columns.
   * @return  The ResultSetMetaData object that describes the ResultSet object's columns.
   * @throws SQLException  Failed to get the ResultSetMetaData object.
   */
  @Override
  public ResultSetMetaData getMetaData() throws SQLException
  {
    try
    {
      LogUtilities.logFunctionEntrance( getLogger() );
      checkIfOpen();

      // Metadata is built on the first call and cached, so later calls return the same object.
      if ( null == getResultSetMetaData() )
      {
        // Columns must be initialized first, because the metadata constructor is given
        // getResultSetColumns().
        initializeResultSetColumns();
        setResultSetMetadata( new S41ResultSetMetaData(
            getResultSetColumns(), getLogger(), getWarningListener() ) );
      }
      return getResultSetMetaData();
    }
    catch ( Exception e )
    {
      // Every failure, including runtime exceptions, reaches the caller as a SQLException routed
      // through the warning listener and logger.
      throw ExceptionConverter.getInstance().toSQLException( e, 
          getWarningListener(), getLogger() );
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // JDBC 4.1 methods.
  //////////////////////////////////////////////////////////////////////////////
  
  /**
   * Retrieves the value of the designated column in the current row of this 
   * S41UpdatableForwardResultSet object as an Object in the Java programming 
   * language. If the value is an SQL NULL, the driver returns a Java null.
   * @param columnIndex  The first column is 1, the second column is 2, and so 
   *                     on.
   * @param type
   *        A Class defining the type of the column value and the type of the 
   *        requested object.
   * @return  An Object in the Java programming language representing the SQL 
   *          value.
   * @throws SQLException
   *         Failed to get the value of the designated column as an Object in 
   *         the Java programming language. 
   */
  @Override
  public <T> T getObject( int columnIndex, Class<T> type ) throws SQLException
  {
    try
    {
      LogUtilities.logFunctionEntrance( m_logger, columnIndex, type );
      checkIfOpen();
  
      // The open check above makes a closed result set fail before any value is read or converted.
      return ResultSetUtilities.getObjectByType( this, columnIndex, type );
    }
    catch ( Exception e )
    {
      throw ExceptionConverter.getInstance().toSQLException( e, 
          getWarningListener(), getLogger() );
    }
  }

  /**
   * Retrieve the value of the designate column in the current row of this
   * ResultSet object as an Object in the Java programming language. 
   * @param columnLabel  The name of the column.
   * @param type
   *        A Class defining the type of the column value and the type of the 
   *        requested object.
   * @return  An Object in the Java programming language representing the SQL 
   *          value.
   * @throws SQLException
   *         Failed to get the value of the designate column as an Object in 
   *         the Java programming language.
   */
  @Override
  public <T> T getObject( String columnLabel, Class<T> type ) throws SQLException
  {
    LogUtilities.logFunctionEntrance( m_logger, columnLabel, type );
    // The label is resolved to its 1-based index, and the index overload does the open check and
    // error conversion. Function entrance is therefore logged twice.
    return getObject( findColumn( columnLabel ), type );
  }
  
}
