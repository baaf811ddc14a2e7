package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.common.SUpdatableForwardResultSet;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;

/**
 * The JDBC 4 implementation of the UpdatableForwardResultSet.
 * Calls the JDBC 3 implementation and add the JDBC 4 specific implementation (JDBC 4 specific functions).
 *
 */
public class S4UpdatableForwardResultSet extends SUpdatableForwardResultSet
{
    /**
     * Requires a parent statement and an Instance of IResultset.
     *
     * @param statement -
     *            The parent statement.
     * @param results -
     *            Interface of IResultset.
     * @param logger -
     *            The ILogger of this resultset.
     * @throws SQLException
     */
    public S4UpdatableForwardResultSet(SStatement statement, IResultSet results, ILogger logger) throws SQLException 
    {
        // The parent constructor runs before anything else here, so any read of m_jdbcVersion made
        // during it sees the value set before this class assigns JDBC4.
        super(statement, results, logger);
        // Assigned only after the parent constructor has returned; code that runs later, including
        // the metadata call below, sees JDBC4.
        m_jdbcVersion = JDBCVersion.JDBC4;

        try
        {         
      	  // This call goes to this class's own getMetaData override. It builds and caches an
      	  // S4ResultSetMetaData, so later callers get that same object. It also runs checkIfOpen,
      	  // so a result set that is not open fails construction here.
      	  ResultSetMetaData rsMetaData = getMetaData();
          // The column count decides how many update slots are added. With zero columns the loop
          // body never runs and both lists keep whatever the parent constructor left in them.
          int numColumns = rsMetaData.getColumnCount();
          // Reserve one empty update slot per column.
          while(numColumns>0) 
          {
        	  // The two lists are appended to in step, so each grows by exactly the column count.
        	  // For example, three columns add three nulls to m_updateValues and three to
        	  // m_updateStreamValues. Entries already present stay in front of the new ones.
        	  m_updateValues.add(null);
        	  m_updateStreamValues.add(null);
        	  // Counting down to zero ends the loop after one pass per column. A negative count
        	  // would skip the loop, just like zero.
        	  numColumns--;
          }
        }
        catch (Exception e)
        {
            // Any failure while reading metadata is turned into a SQLException through the shared
            // converter, and the constructor throws it. A checkIfOpen failure is rethrown this way
            // as well, so no partly built instance is returned.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
      
    }

    /**
     * Retrieves the holdability for ResultSet objects created using the Connection object that created
     * this Statement object.
     *
     * @return - Either ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT.
     * @throws SQLException - Occurs when the ResultSet is closed.
     */
    @Override
    public int getHoldability() throws SQLException 
    {
      try 
      {
        LogUtilities.logFunctionEntrance(getLogger());	
        // The open check has to come before m_parentStatement is used.
        checkIfOpen();
        // Holdability is read from the parent statement each time rather than stored on the result
        // set, so it follows the statement's setting.
        return m_parentStatement.getResultSetHoldability();
      }
      catch (Exception e)
      {
        // A checkIfOpen failure and any error from the statement both go through the converter, so
        // the caller gets a SQLException with the warning listener and logger attached.
        throw ExceptionConverter.getInstance().toSQLException(e, this.getWarningListener(), getLogger());
      }
    }

    /**
     * Retrieves a ResultSetMetaData Object that contains info about the ResultSet columns.
     *
     * @return - ResultSetMetaData
     * @throws SQLException - Occurs when the ResultSet has been closed.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
      try
      {
      	LogUtilities.logFunctionEntrance(getLogger());
      	// The open check runs before the cache is consulted, so a closed result set fails even
      	// when metadata was already built.
      	checkIfOpen();
      	// Metadata is built on the first call only. Later calls return the cached object without
      	// rebuilding the column list.
      	if (null == getResultSetMetaData())
      	{
      		// The columns must be initialized before getResultSetColumns is read on the next line;
      		// otherwise the metadata object would be built from columns that were never set up.
      		initializeResultSetColumns();
      		// Stores a JDBC 4 metadata object, so both getMetaData and the constructor's column
      		// count work from the same column list.
      		setResultSetMetadata(new S4ResultSetMetaData(getResultSetColumns(),getLogger(), getWarningListener()));
      	}
      	return getResultSetMetaData();
      }
      catch (Exception e)
      {
        // Every exception is rethrown through the converter, including the SQLException from
        // checkIfOpen, so callers only ever see SQLException here.
        throw ExceptionConverter.getInstance().toSQLException(e, this.getWarningListener(), getLogger());
      }
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * Reader Object in the Java programming language.
     *
     *
     * @param columnIndex - 1-based column index.
     * @return Returns a Reader Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed, or
     *                        the columnIndex is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
      // The open check runs first, so a closed result set reports that it is closed rather than
      // the not-capable error. The column index is not range-checked before the error.
      checkIfOpen();

      // Every call that passes the open check ends here with DRIVER_NOT_CAPABLE and
      // ExceptionType.FEATURE_NOT_IMPLEMENTED. No value is ever returned.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      // The error is logged before it is thrown, so each rejected call leaves a log entry.
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * Reader Object in the Java programming language.
     *
     *
     * @param columnLabel - The name of the column.
     * @return Returns a Reader Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed, or
     *                        the columnLabel is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
      // findColumn runs before the index overload is reached, so an unknown label fails in
      // findColumn. The open check and the not-capable error come from the index overload.
      return getNCharacterStream(findColumn(columnLabel));
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * NClob Object in the Java programming language.
     *
     * @param columnIndex -  1-based column index.
     * @return Returns a NClob Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed, or
     *                        the columnIndex is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public NClob getNClob(int columnIndex) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
      // The open check comes first, so a closed result set reports that instead of the not-capable
      // error. As with the other getters, the column index is not range-checked.
      checkIfOpen();

      // Always ends with DRIVER_NOT_CAPABLE once the result set is open. There is no path that
      // returns an NClob.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * NClob Object in the Java programming language.
     *
     * @param columnLabel - The name of the column.
     * @return Returns a NClob Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *                        or the columnLabel is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public NClob getNClob(String columnLabel) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
      // The label is resolved first, so a bad label fails in findColumn before the index overload
      // runs its own checks.
      return getNClob(findColumn(columnLabel));
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * String Object in the Java programming language.
     *
     * @param columnIndex - 1-based column index.
     * @return Returns a String Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *                        or the columnIndex is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public String getNString(int columnIndex) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
      // The open check runs before the error is raised. The index itself is not validated here.
      checkIfOpen();

      // Always raises DRIVER_NOT_CAPABLE for an open result set. No string value is ever read from
      // the row.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * String Object in the Java programming language.
     *
     * @param columnLabel - The name of the column.
     * @return Returns a String Object that contains the column value.
     *         If the value is SQL NULL the value returned is null in the Java programming language.
     * @throws SQLException - Occurs when the ResultSet has been closed
     *                        or the columnLabel is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public String getNString(String columnLabel) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
      // findColumn runs first, and the index overload supplies the open check and the not-capable
      // error.
      return getNString(findColumn(columnLabel));
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * RowId object in the Java programming language.
     *
     * @param columnIndex - 1-based column index.
     * @return Returns the column value.
     *         If the value is a SQL NULL the value returned is null.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *                        or the columnIndex is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
      // The open check comes before the error, so a closed result set reports that it is closed.
      // The index is not range-checked.
      checkIfOpen();

      // Always raises DRIVER_NOT_CAPABLE for an open result set. No RowId is ever produced.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * RowId object in the Java programming language.
     *
     * @param columnLabel - The name of the column.
     * @return Returns the column value.
     *         If the value is a SQL NULL the value returned is null.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *                        or the columnLabel is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public RowId getRowId(String columnLabel) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
      // Label lookup happens before the index overload, so an unknown label fails there first.
      return getRowId(findColumn(columnLabel));
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * SQLXML object in the Java programming language.
     *
     * @param columnIndex - 1-based column index.
     * @return Returns the column value.
     *         If the value is a SQL NULL the value returned is null.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *             or the columnIndex is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
      // The open check comes before the error. The index is not validated in this getter.
      checkIfOpen();

      // Always raises DRIVER_NOT_CAPABLE for an open result set. No SQLXML object is ever
      // returned.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet Object as a
     * SQLXML object in the Java programming language.
     *
     * @param columnLabel - The name of the column.
     * @return Returns the column value.
     *         If the value is a SQL NULL the value returned is null.
     * @throws SQLException - Occurs when the ResultSet has been closed,
     *                        or the columnLabel is not valid.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
      // Label lookup runs first, and the remaining checks and the error come from the index
      // overload.
      return getSQLXML(findColumn(columnLabel));
    }

    /**
     * Gets whether or not this ResultSet is closed. A ResultSet is closed if the close method has been
     * called on it, or if it is automatically closed.
     *
     * @return Returns true if the ResultSet is closed or false if it is still open.
     * @throws SQLException
     */
    @Override
    public boolean isClosed() throws SQLException
    {
      LogUtilities.logFunctionEntrance(getLogger());
      // Reports closed when m_isOpen is false or the parent statement reference is null. Either
      // condition alone is enough. This method does not call checkIfOpen and does not throw on a
      // closed result set, so it can be used to test state before other calls.
      return (!m_isOpen || null == m_parentStatement);
    }

    /**
     * Returns true if this either implements the interface argument or is directly or indirectly a
     * wrapper for an object that does. Returns false otherwise. If this implements the interface
     * then return true, else if this is a wrapper then return the result of recursively calling
     * isWrapperFor on the wrapped object. If this does not implement the interface and is not a
     * wrapper, return false.
     *
     * @param iface - A Class defining an interface.
     * @return true - If this implements the interface or directly or indirectly wraps an object that does.
     * @throws SQLException - If an error occurs while determining whether this is a wrapper for an object
     *                        with the given interface.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
      // Delegates to WrapperUtilities with this result set as the object being tested against
      // iface.
      return WrapperUtilities.isWrapperFor(iface, this);
    }

    /**
     * Returns an object that implements the given interface to allow access to non-standard
     * methods, or standard methods not exposed by the proxy.
     * If the receiver implements the interface then the result is the receiver or a proxy for
     * the receiver. If the receiver is a wrapper and the wrapped object implements the interface
     * then the result is the wrapped object or a proxy for the wrapped object. Otherwise return
     * the the result of calling unwrap recursively on the wrapped object or a proxy for that result.
     * If the receiver is not a wrapper and does not implement the interface, then an SQLException is thrown.
     *
     * @param iface - A Class defining an interface that the result must implement.
     * @return An object that implements the interface.
     *         Maybe a proxy for the actual implementing object.
     * @throws SQLException -  If no object found that implements the interface.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
      // Delegates to WrapperUtilities with this result set as the object to unwrap. Whatever that
      // helper returns or throws reaches the caller unchanged.
      return WrapperUtilities.unwrap(iface, this);
    }

    /**
     * Updates the designated column with an ascii stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - This feature is not supported.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateAsciiStream(columnIndex, x, -1);
    }

    /**
     * Updates the designated column with an ascii stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @param length - The number of bytes in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - This feature is not supported.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateAsciiStreamImpl(columnIndex, x, length);
    }

    /**
     * Updates the designated column with an ascii stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - This feature is not supported.
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      LogUtilities.logFunctionEntrance(m_logger, columnLabel, x);
      // Resolves the label to an index and reuses the index overload, so the label and index forms
      // take the same no-length path.
      updateAsciiStream(findColumn(columnLabel), x);
    }

    /**
     * Updates the designated column with an ascii stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @param length - The number of bytes in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - This feature is not supported.
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      LogUtilities.logFunctionEntrance(m_logger, columnLabel, x, length);
      // The long length argument selects the long-length index overload, which passes the length
      // on unchanged. It is never narrowed to int along this path.
      updateAsciiStream(findColumn(columnLabel), x, length);
    }

    /**
     * Updates the designated column with a binary stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateBinaryStream(columnIndex, x, -1);
    }

    /**
     * Updates the designated column with a binary stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @param length - The number of bytes in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateBinaryStreamImpl(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a binary stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateBinaryStream(findColumn(columnLabel), x, -1);
    }

    /**
     * Updates the designated column with a binary stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param x - The Inputstream that contains the updated value for the column.
     * @param length - The number of bytes in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateBinaryStreamImpl(findColumn(columnLabel), x, length);
    }

    /**
     * Updates the designated column with a Blob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param inputStream - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                 the updater method has not been called on a valid column,
     *                 the columnIndex is not valid,
     *                 or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, inputStream);
      // The checks run in order: open first, then the column number. A closed result set or an
      // out-of-range column reports its own error before the not-capable one. The stream is never
      // read.
      checkIfOpen();
      // Rejects a column number outside the result set before the unsupported-feature error.
      // Unlike the getters, the update methods validate the index.
      checkIfValidColumnNumber(columnIndex);

      // Every call that passes both checks ends here. Nothing is stored in the update slots, so a
      // later updateRow sees no Blob value from this call.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }


    /**
     * Updates the designated column with a Blob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param inputStream - An Object that contains the updated value for the column.
     * @param length -  The length of the blob.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                 the updater method has not been called on a valid column,
     *                 the columnIndex is not valid,
     *                 or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
   @Override
   public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, inputStream, length);
      // Same order as the no-length form: open check, then column number. The length is only
      // logged.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE after the checks. Neither the stream nor the length is
      // used.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a Blob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param inputStream - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                 the updater method has not been called on a valid column,
     *                 the columnLabel is not valid,
     *                 or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, inputStream);
      // Resolves the label and reuses the index overload, which does the open check, the column
      // check and the error.
      updateBlob(findColumn(columnLabel), inputStream);
    }

    /**
     * Updates the designated column with a Blob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param inputStream - An Object that contains the updated value for the column.
     * @param length -  The length of the blob.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                 the updater method has not been called on a valid column,
     *                 the columnLabel is not valid,
     *                 or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
   @Override
   public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException,
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, inputStream, length);
      // Dispatches to the long-length index overload, so the length form keeps its own checks and
      // log entry.
      updateBlob(findColumn(columnLabel), inputStream, length);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Reader that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateCharacterStream(columnIndex, x, -1);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - The Reader that contains the updated value for the column.
     * @param length -  The number of characters in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateCharacterStreamImpl(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - The Reader that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateCharacterStream(findColumn(columnLabel), reader, -1);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - The Reader that contains the updated value for the column.
     * @param length - The number of characters in the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: JDBC 4 specific implementation
      super.updateCharacterStreamImpl(findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, reader);
      // The open check runs before the column check, and both run before the error. The reader is
      // never read.
      checkIfOpen();
      // An invalid column number is reported ahead of the not-capable error.
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE once both checks pass. No pending value is recorded for
      // the column.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, reader, length);
      // Same check order as the no-length form. The length only appears in the log entry.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE after the checks. Nothing reaches the update slots.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader);
      // The label is resolved first, and the index overload supplies the checks and the error.
      updateClob(findColumn(columnLabel), reader);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader, length);
      // Goes to the long-length index overload, so the length is carried into that call's log
      // entry.
      updateClob(findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, x);
      // The open check runs first, then the column check, so a closed result set or a bad index is
      // reported before the not-capable error.
      checkIfOpen();
      // The column number is validated even though the update is never performed.
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE once the checks pass. The reader is not consumed.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, x, length);
      // Same check order as the no-length form. The length is only logged.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE after the checks. Nothing is buffered for updateRow.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader);
      // Label lookup first, then the index overload does the checks and raises the error.
      updateNCharacterStream(findColumn(columnLabel), reader);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader, length);
      // The long length selects the long-length index overload, which logs it and raises the same
      // error.
      updateNCharacterStream(findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a NClob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param nClob - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, nClob);
      // The open check, then the column check, both ahead of the error. The NClob argument is only
      // logged.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE for an open result set with a valid column.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, reader);
      // The same two checks run in the same order as the NClob form, before the error.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE after the checks. The reader is not read.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, reader,length);
      // Same check order. The length is logged but never compared against anything.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE once both checks pass.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a NClob value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param nClob - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, nClob);
      // The label is resolved first, and the NClob index overload does the checks and the error.
      updateNClob(findColumn(columnLabel), nClob);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader);
      // Goes to the Reader index overload, so it gets the same checks and error as the index form.
      updateNClob(findColumn(columnLabel), reader);
    }

    /**
     * Updates the designated column with a character stream value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param reader - An Object that contains the updated value for the column.
     * @param length -  The length of the stream.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException, 
        SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, reader,length);
      // Goes to the Reader-with-length index overload, so the length is logged there as well.
      updateNClob(findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a NString value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param nString - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, nString);
      // The open check, then the column check, both before the not-capable error. The string value
      // is never stored.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE for an open result set with a valid column.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a NString value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param nString - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, nString);
      // Label lookup first, then the index overload handles the checks and the error.
      updateNString(findColumn(columnLabel), nString);
    }

    /**
     * Updates the designated column with a RowId Object value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param x - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, x);
      // The open check runs first, then the column number is validated, both before the error.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE after the checks. The RowId is only logged.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a RowId Object value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param x - An Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, x);
      // The label is resolved first, and the index overload does the remaining work.
      updateRowId(findColumn(columnLabel), x);
    }

    /**
     * Updates the designated column with a SQLXML Object value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnIndex - The column index of the column to be updated.
     * @param xmlObject - An SQLXML Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnIndex is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnIndex, xmlObject);
      // The open check, then the column check, both before the error. The SQLXML object is never
      // read.
      checkIfOpen();
      checkIfValidColumnNumber(columnIndex);

      // Always raises DRIVER_NOT_CAPABLE for an open result set with a valid column.
      SQLException exception = ExceptionConverter.getInstance().toSQLException(
          JDBCMessageKey.DRIVER_NOT_CAPABLE, this.getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
      LogUtilities.logError(exception, getLogger());
      throw exception;
    }

    /**
     * Updates the designated column with a SQLXML Object value.
     * The update is not done in the data source, the updateRow method must be called
     * before the updates are done in the DataSource.
     *
     * @param columnLabel - The name of the column to be updated.
     * @param xmlObject - An SQLXML Object that contains the updated value for the column.
     * @throws SQLException - Occurs when the resultset has been closed,
     *                        the updater method has not been called on a valid column,
     *                        the columnLabel is not valid,
     *                        or the currentRow is not an insertRow and updateRow has been called on it before.
     * @throws SQLFeatureNotSupportedException - Feature not implemented in DSI.
     */
    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException, SQLFeatureNotSupportedException
    {
      // TODO: Support this feature when it is implemented.
      LogUtilities.logFunctionEntrance(getLogger(), columnLabel, xmlObject);
      // Label lookup first, then the index overload does the checks and raises the error.
      updateSQLXML(findColumn(columnLabel), xmlObject);
    }
}
