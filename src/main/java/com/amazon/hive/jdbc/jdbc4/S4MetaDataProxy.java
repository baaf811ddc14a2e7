package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.jdbc.common.SMetaDataProxy;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;

import java.io.InputStream;
import java.io.Reader;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;

/**
 * This class represents the JDBC 4 definition of ResultSet's MetaData
 */
public class S4MetaDataProxy extends SMetaDataProxy {

    /**
     * The constructor of SMetaData class.
     *
     * @param resultSet
     *            The resultSet where the MetaData comes from.
     * @throws SQLException
     *             thrown if an exceptional condition has occurred.
     *
     * @deprecated should use
     *             {@link #S4MetaDataProxy(DatabaseMetaData, IResultSet, MetadataSourceID, ILogger)}
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    protected S4MetaDataProxy(
        final DatabaseMetaData dbMeta,
        final IResultSet resultSet,
        final MetadataSourceID metadataType,
        final ILogger logger,
        final IWarningListener warningListener) throws SQLException {
        // Both constructors pin the JDBC version to JDBC4; this one also hands the warning
        // listener to the parent.
        super(dbMeta, resultSet, metadataType, logger, warningListener, JDBCVersion.JDBC4);
    }

    /**
     * The constructor of SMetaData class.
     *
     * @param resultSet
     *            The resultSet where the MetaData comes from.
     * @throws SQLException
     *             thrown if an exceptional condition has occurred.
     */
    protected S4MetaDataProxy(
        final DatabaseMetaData dbMeta,
        final IResultSet resultSet,
        final MetadataSourceID metadataType,
        final ILogger logger) throws SQLException {
        // Unlike the deprecated constructor, no warning listener is passed to the parent here.
        super(dbMeta, resultSet, metadataType, logger, JDBCVersion.JDBC4);
    }

    /**
     * Retrieves this <code>ResultSet</code> object's holdability.
     * @return int The holdability of a ResultSet object is one of the
     *         following constants:
     *         <ul>
     *           <li><CODE>ResultSet.HOLD_CURSORS_OVER_COMMIT</CODE></li>
     *           <li><CODE>ResultSet.CLOSE_CURSORS_AT_COMMIT</CODE></li>
     *         </ul>
     * @throws SQLException thrown if an exceptional condition has occurred.
     */
    @Override
    public int getHoldability() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            this.checkIfOpen();
            // Holdability is not stored on this object; it is whatever the parent statement
            // reports. The open check runs first, so the parent statement is only read on an
            // object that has passed that check.
            return m_parentStatement.getResultSetHoldability();
        } catch (Exception ex) {
            // Any failure, checked or unchecked, leaves as an SQLException built by the converter,
            // which is also given the warning listener and logger.
            throw ExceptionConverter.getInstance().toSQLException(
                ex,
                getWarningListener(),
                getLogger());
        }
    }

    /**
     * Retrieves this <code>MetaData</code> object's metadata. ResultSetMetaData
     * provides methods that allow you to discover information about the types
     * and properties of a MetaData's columns. Column numbering starts at 1,
     * the first column is column 1.
     * @return ResultSetMetaData Object
     *
     * @throws SQLException thrown if an exceptional condition has occurred.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // The metadata object is built on the first call only and reused afterwards, so later
        // calls return the same instance. generateMetadataList must run before construction
        // because the new object is handed m_resultSetColumns.
        if (null == m_resultMetaData) {
            generateMetadataList();
            m_resultMetaData = new S4ResultSetMetaData(m_resultSetColumns, m_logger, m_warningListener);
        }

        return m_resultMetaData;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public Reader getNCharacterStream(int columnIndex)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
        checkIfOpen();
        // The open check comes before this, so a closed object reports closure rather than the
        // missing feature. This path uses FEATURE_NOT_IMPLEMENTED, while the update methods use
        // INVALID_READONLY_ACTION with DEFAULT, so an unsupported read can be told apart from a
        // rejected write.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE,
            getWarningListener(),
            ExceptionType.FEATURE_NOT_IMPLEMENTED);
        // There is no try block in these getters, so the error is logged by hand before it is
        // thrown; the update methods log through their catch instead.
        LogUtilities.logError(exception, getLogger());
        throw exception;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public Reader getNCharacterStream(String columnLabel)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
        // The label is turned into an index here, and the index overload then does the open check
        // and raises the error. This overload has no catch of its own, so an exception from
        // findColumn reaches the caller unconverted. Function entrance is logged twice, once here
        // and once in the index overload.
        return getNCharacterStream(findColumn(columnLabel));
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public NClob getNClob(int columnIndex) throws SQLException, SQLFeatureNotSupportedException {
        // Same pattern as getNCharacterStream: open check first, then a logged
        // FEATURE_NOT_IMPLEMENTED error that is always thrown.
        LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
        checkIfOpen();
        SQLException exception = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE,
            getWarningListener(),
            ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(exception, getLogger());
        throw exception;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public NClob getNClob(String columnLabel) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
        // Resolves the label, then relies on the index overload for the open check and the error.
        // A findColumn failure is not wrapped here.
        return getNClob(findColumn(columnLabel));
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public String getNString(int columnIndex) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
        // The open check runs before the feature error, so closure takes precedence over the
        // unsupported read.
        checkIfOpen();
        SQLException exception = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE,
            getWarningListener(),
            ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(exception, getLogger());
        throw exception;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public String getNString(String columnLabel)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
        // Label lookup happens before any open check; whatever findColumn throws reaches the
        // caller directly.
        return getNString(findColumn(columnLabel));
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
        checkIfOpen();
        // This getter never returns a value; every path that passes the open check throws.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE,
            getWarningListener(),
            ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(exception, getLogger());
        throw exception;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public RowId getRowId(String columnLabel) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
        // Delegates after label lookup, so a label that cannot be resolved fails in findColumn,
        // not with the feature error.
        return getRowId(findColumn(columnLabel));
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnIndex);
        checkIfOpen();
        // As with the other unsupported getters, the error is logged before it is thrown because
        // nothing further up catches it here.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE,
            getWarningListener(),
            ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(exception, getLogger());
        throw exception;
    }

    /**
     * Not supported (NotImplemented)
     */
    @Override
    public SQLXML getSQLXML(String columnLabel)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), columnLabel);
        // The index overload does the open check and raises the error; this one only resolves the
        // label.
        return getSQLXML(findColumn(columnLabel));
    }

    /**
     * Retrieves whether this <code>MetaData</code> object has been closed.
     * It is closed when it is no longer open or has no parent statement.
     *  @return boolean Whether this ResultSet has been closed.
     *  @throws SQLException
     */
    @Override
    public boolean isClosed() throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger());
        // Closed means the open flag is cleared or there is no parent statement; either one alone
        // is enough. checkIfOpen is not called, so this can be asked of a closed object without
        // throwing.
        return !m_isOpen || null == m_parentStatement;
    }

    /**
     * {@inheritDoc}
     * @exception SQLException if an error occurs
     */
    @Override
    public boolean isWrapperFor(final Class<?> iface) throws SQLException {
        // The check is made against this object, and WrapperUtilities decides what counts as
        // wrapped.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    /**
     * {@inheritDoc}
     *
     * @param iface a Class defining an interface
     * @return an object that implements the interface
     * @throws SQLException if there is no object which implements the interface
     *
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        // Uses the same helper as isWrapperFor, so the two agree on which interfaces can be
        // unwrapped.
        return WrapperUtilities.unwrap(iface, this);
    }

    /**
     * Updates the designated column with an <code>ascii stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getAsciiStream</code>.
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @throws SQLException
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            // This throw happens whenever both checks pass, so the method never returns normally.
            // The order decides which error a caller sees: a closed object reports that first,
            // then an invalid column number, and only a valid call on an open object gets the
            // read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            // Every exception passes through the converter with the warning listener and logger,
            // including the read-only one thrown just above. Callers therefore always get an
            // SQLException, and the failure is logged here rather than at each throw site.
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>ascii stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code>, the
     * max size of value to be updated as <code>Stream</code> which value is
     * returned when the using <code>getAsciiStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the <code>length</code> of that parameter as
     * <code>long</code>.
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param x
     *            the new column value
     * @param length
     *            the length of the InputStream
     * @throws SQLException
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x, length);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            // Same precedence as the single-argument form: closed, then bad column number, then
            // read-only. The length is logged but never read.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            // The read-only error thrown above is also routed through this conversion, so it is
            // logged in one place.
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with an <code>ascii stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getAsciiStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param x
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, x);
        // The label is resolved before the index overload's open check, and this overload has no
        // catch, so a findColumn exception is not converted.
        updateAsciiStream(this.findColumn(columnLabel), x);
    }

    /**
     * Updates the designated column with an <code>ascii stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getAsciiStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes
     * the <code>length</code> of that parameter as <code>long</code>.
     *
     * @param columnLabel
     *            the label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column
     * @param x
     *            the new column value
     * @param length
     *            the length of the InputStream
     * @throws SQLException
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x,
                                  long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, x, length);
        // Only resolves the label; the index overload decides which error is raised.
        updateAsciiStream(this.findColumn(columnLabel), x, length);
    }

    /**
     * Updates the designated column with a <code>binary stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getBinaryStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>)
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param x
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            // Reached only when the object is open and the column number is valid; neither the
            // stream nor its contents are read.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>binary stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code>, the
     * max size of value to be updated as <code>Stream</code> which value is
     * returned when the using <code>getBinaryStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the
     * <code>length</code> of that parameter as <code>long</code>.
     *
     * @param x
     *            the new column value
     * @param length
     *            the length of the InputStream
     * @throws SQLException
     */
    @Override
    public void updateBinaryStream(int columnIndex,
                                   InputStream x,
                                   long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x, length);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            // The length is logged but plays no part in the outcome; the call always ends in the
            // read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>binary stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getBinaryStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param x
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, x);
        // Function entrance is logged here and again in the index overload.
        updateBinaryStream(findColumn(columnLabel), x);
    }

    /**
     * Updates the designated column with a <code>binary stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getBinaryStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the
     * <code>length</code> of that parameter as <code>long</code>.
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param x
     *            the new column value
     * @param length
     *            the length of the InputStream
     * @throws SQLException
     */
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, x, length);
        // Any exception from findColumn leaves this method as-is, because only the index overload
        // converts exceptions.
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    /**
     * Read only, so update for Blob is not supported.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, inputStream);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // The stream is never read, so it is left unconsumed and open for the caller.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so update for Blob is not supported.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, inputStream, length);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // Same outcome as the two-argument form; the length does not change which error is
            // raised.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so update for Blob is not supported.
     */
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, inputStream);
        // Resolves the label, then relies on the index overload for all checks and the read-only
        // error.
        updateBlob(this.findColumn(columnLabel), inputStream);
    }

    /**
     * Read only, so update for Blob is not supported.
     */
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, inputStream, length);
        // No conversion happens at this level; the index overload wraps its own errors.
        updateBlob(this.findColumn(columnLabel), inputStream, length);
    }

    /**
     * Updates the designated column with a <code>character stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param x
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateCharacterStream(int columnIndex, Reader x)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // An invalid column number is reported before the read-only error, because
            // checkIfValidColumnNumber runs first.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>character stream</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the
     * <code>length</code> of that parameter as <code>long</code>.
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param columnValue
     *            the new column value
     * @param length
     *            the length of the Reader
     * @throws SQLException
     */
    @Override
    public void updateCharacterStream(int columnIndex,
                                      Reader columnValue,
                                      long length)
        throws SQLException {
        try {
            LogUtilities.logFunctionEntrance
                (m_logger, columnIndex, columnValue,length);
            this.checkIfOpen();
            // Only the open check runs before the read-only error here.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>character stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param reader
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader);
            this.checkIfOpen();
            // The label is not resolved here; only the open check runs before the read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>character stream</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the
     * <code>length</code> of that parameter as <code>long</code>.
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param columnValue
     *            the new column value
     * @param length
     *            the length of the Reader
     * @throws SQLException
     */
    @Override
    public void updateCharacterStream(String columnLabel,
                                      Reader columnValue,
                                      long length)
        throws SQLException {
        try {
            LogUtilities.logFunctionEntrance
                (m_logger, columnLabel,columnValue,length);
            this.checkIfOpen();
            // Only the open check runs before the read-only error, and the label, reader and
            // length are only logged.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so Clob is not supported.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, reader);
            this.checkIfOpen();
            // Only the open check runs before the read-only error here.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so Clob is not supported.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, reader, length);
            this.checkIfOpen();
            // Only the open check runs before the read-only error; the length is only logged.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so Clob is not supported.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader);
            this.checkIfOpen();
            // The label is not resolved here; the open check is the only check before the
            // read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so Clob is not supported.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader, length);
        // Resolves the label, then delegates to the index overload, which applies only the open
        // check before the read-only error.
        updateClob(this.findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a <code>character stream</code> value,
     * which will have the specified number of bytes.
     * It parameterize as <code>int</code> the <code>columnIndex</code>
     * and <code>Reader</code> as the <code>x</code> to the max size of value
     * to be updated as <code>Stream</code> which value is returned when the
     * using <code>getNCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param x
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // Open check, then column number check, then the read-only error, in that order.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>character stream</code> value,
     * which will have the specified number of bytes.
     * It parameterize as <code>int</code> the
     * <code>columnIndex</code> and <code>Reader</code> as the
     * <code>x</code> to the max size of value to be updated as
     * <code>Stream</code> which value is returned when the using
     * <code>getNCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the <code>length</code> of that
     * parameter as <code>long</code>.
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param x
     *            the new column value
     * @param length
     *            the length of the Reader
     * @throws SQLException
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x, length);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // The length is only logged; it does not affect which error is raised.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>character stream</code> value,
     * which will have the specified number of bytes.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getNCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param reader
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader);
        // Label lookup precedes the index overload's checks, and its exceptions are not wrapped
        // here.
        updateNCharacterStream(findColumn(columnLabel), reader);
    }

    /**
     * Updates the designated column with a <code>character stream</code> value,
     * which will have the specified number of bytes.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getNCharacterStream</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     * It also parameterizes the
     * <code>length</code> of that parameter as <code>long</code>.
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param reader
     *            the new column value
     * @param length
     *            the length of the Reader
     * @throws SQLException
     */
    @Override
    public void updateNCharacterStream(String columnLabel,
                                       Reader reader,
                                       long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance
            (m_logger, columnLabel, reader, length);
        // Function entrance is logged here and again in the index overload.
        updateNCharacterStream(findColumn(columnLabel), reader, length);
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(int columnIndex, NClob nClob)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, nClob);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // The NClob argument is never read; once both checks pass the result is always the
            // read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, reader);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // Same check order as the other update methods: closed, then column number, then
            // read-only.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, reader, length);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // The length is only logged; the call always ends in the read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(String columnLabel, NClob nClob)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, nClob);
        // Resolves the label, then the index overload applies the checks and raises the error.
        updateNClob(findColumn(columnLabel), nClob);
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader);
        // A findColumn failure leaves this method without passing through the converter.
        updateNClob(findColumn(columnLabel), reader);
    }

    /**
     * Read only, so NClob is not supported.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader, long length)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, reader, length);
        // Only resolves the label; all checks and error conversion happen in the index overload.
        updateNClob(findColumn(columnLabel), reader, length);
    }

    /**
     * Updates the designated column with a <code>String</code> value.
     * It parameterize as <code>int</code> the <code>columnIndex</code>
     * and <code>String</code> as the <code>x</code> to the max size of value
     * to be updated as <code>Stream</code> which value is returned when the
     * using <code>getNString</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnIndex
     *            The first column is <code>1</code>, the second is
     *            <code>2</code>, ...
     * @param nString
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateNString(int columnIndex, String nString)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, nString);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // Reached only after both checks pass; the string value is never stored.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Updates the designated column with a <code>String</code> value.
     * It parameterize as <code>String</code> the <code>columnLabel</code> and
     * the max size of value to be updated as <code>Stream</code> which value
     * is returned when the using <code>getNString</code> method
     * (i.e. <code>getMetaData().getColumnDisplaySize()</code>).
     *
     * @param columnLabel
     *            The label for the column specified with the SQL AS clause. If
     *            the SQL AS clause was not specified, then the label is the
     *            name of the column.
     * @param nString
     *            the new column value
     * @throws SQLException
     */
    @Override
    public void updateNString(String columnLabel, String nString)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, nString);
        // Label lookup precedes the index overload's open check, and its exceptions are not
        // converted here.
        updateNString(findColumn(columnLabel), nString);
    }

    /**
     * Read only, so RowId is not supported.
     */
    @Override
    public void updateRowId(int columnIndex, RowId x)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, x);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // The RowId argument is never read; the result is always the read-only error once both
            // checks pass.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so RowId is not supported.
     */
    @Override
    public void updateRowId(String columnLabel, RowId x)
        throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, x);
        // Resolves the label, then delegates all checks and the error to the index overload.
        updateRowId(findColumn(columnLabel), x);
    }

    /**
     * Read only, so SQLXML is not supported.
     */
    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, xmlObject);
            this.checkIfOpen();
            this.checkIfValidColumnNumber(columnIndex);

            // Open check, then column number check, then the read-only error, in that order.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }

    /**
     * Read only, so SQLXML is not supported.
     */
    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject)
        throws SQLException, SQLFeatureNotSupportedException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnLabel, xmlObject);
            this.checkIfOpen();
            // The label is not resolved here; only the open check runs before the read-only error.
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_READONLY_ACTION, m_warningListener,
                ExceptionType.DEFAULT);
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex,
                m_warningListener, m_logger);
        }
    }
}
