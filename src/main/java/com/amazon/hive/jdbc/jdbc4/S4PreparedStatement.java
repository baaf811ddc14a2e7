/*
 * Prepared statement for JDBC 4 callers layered on SPreparedStatement. Stream setters look up the
 * parameter's metadata and check that the stream kind can convert to the declared SQL type. They
 * then either store a SQL NULL or wrap the stream in an Ascii, Binary or Character parameter
 * stream. BLOB, CLOB, NCLOB, N-string, RowId and SQLXML setters check the statement and index and
 * then always throw DRIVER_NOT_CAPABLE. Result set and parameter metadata are built lazily on
 * first request and cached through the base class. Result sets are created updatable or
 * forward-only depending on createsUpdatableResults.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SParameterMetaData;
import com.amazon.hive.jdbc.common.SPreparedStatement;
import com.amazon.hive.jdbc.common.SResultSetMetaData;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.streams.parameters.AsciiParameterStream;
import com.amazon.hive.streams.parameters.BinaryParameterStream;
import com.amazon.hive.streams.parameters.CharacterParameterStream;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;
import com.amazon.hive.utilities.conversion.TypeConverter;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public class S4PreparedStatement extends SPreparedStatement {

    public S4PreparedStatement(String sql, IStatement statement, SConnection parentConnection,
            int concurrency) throws SQLException {

        super(sql, statement, parentConnection, concurrency);
        // Set after the base constructor returns, marking this statement as JDBC 4.
        m_jdbcVersion = JDBCVersion.JDBC4;
    }

    // Statement Methods that need to be JDBC4ified

    @Override
    protected ResultSet createResultSet(ExecutionResult result) throws SQLException {
        ResultSet resultSet = null;

        // Updatable statements wrap the result in S4UpdatableForwardResultSet, others in
        // S4ForwardResultSet. Either way result.getResult() is cast to IResultSet, so a result of
        // any other kind fails here with ClassCastException.
        if (createsUpdatableResults()) {
            resultSet = new S4UpdatableForwardResultSet(this, (IResultSet) result.getResult(), getLogger());
        } else {
            resultSet = new S4ForwardResultSet(this, (IResultSet) result.getResult(), getLogger());
        }

        // The statement's fetch size at this moment is copied onto the new result set.
        resultSet.setFetchSize(getFetchSize());

        return resultSet;

    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // Generated keys are never produced: after the open check the caller always receives
            // an empty forward-only result set over DSIEmptyResultSet.
            return new S4ForwardResultSet(this, new DSIEmptyResultSet(), getLogger());
        } catch (Exception ex) {
            // Any failure, including the closed-statement error from checkIfOpen, is turned into a
            // SQLException by ExceptionConverter with the warning listener and logger.
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized ResultSetMetaData getMetaData() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // Metadata is built once from the executor's results and then cached, so later calls
            // return the cached object without touching the results. The method is synchronized so
            // two concurrent callers do not both build it.
            if (null == getResultSetMetaData()) {

                ExecutionResults execResults = getQueryExecutor().getResults();

                Iterator<ExecutionResult> itr = execResults.getResultItr();

                // Check to see if there are any results:
                if (!itr.hasNext()) {
                    // No results to create metadata with! Just return null.
                    return null;
                }

                // Exactly one result is required. No results returns null above, and two or more
                // throw INVALID_NUMBER_METADATA, so an execution yielding two results cannot
                // describe its columns here.
                ExecutionResult execResult = itr.next();

                // Verify there is only one set of results.
                if (itr.hasNext()) {
                    throw ExceptionConverter.getInstance()
                            .toSQLException(JDBCMessageKey.INVALID_NUMBER_METADATA, getWarningListener(),
                                    ExceptionType.DEFAULT);
                }

                // Only create metadata for statements that return a result set.
                if (ExecutionResultType.RESULT_SET == execResult.getType()) {
                    // The cast relies on the RESULT_SET type check just above.
                    IResultSet result = (IResultSet) execResult.getResult();
                    List<? extends IColumn> metadataColumns = result.getSelectColumns();

                    // A result with no select column list yields null without caching anything, so
                    // a later call runs the lookup again.
                    if (null == metadataColumns) {
                        return null;
                    }

                    SResultSetMetaData metadata = null;
                    metadata = new S4ResultSetMetaData(metadataColumns, getLogger(), getWarningListener());

                    // Stored through the base class so getResultSetMetaData returns it now and on
                    // later calls.
                    setResultSetMetadata(metadata);
                }
            }

            // If the single result was not a RESULT_SET, nothing was cached above. This then
            // returns the cache's current content, and the next call repeats the lookup.
            return getResultSetMetaData();
        } catch (Exception ex) {
            // The INVALID_NUMBER_METADATA exception thrown inside the try also passes through this
            // converter before reaching the caller.
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized ParameterMetaData getParameterMetaData() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // Built on first request from getParameterMetadataList and cached with
            // setOpenParamMetaData, so later calls return the same object. Synchronization keeps
            // two threads from building two copies.
            if (null == getOpenParamMetaData()) {

                SParameterMetaData parameterMetadata = null;

                parameterMetadata = new S4ParameterMetaData(getParameterMetadataList(), getLogger(),
                        getWarningListener());

                setOpenParamMetaData(parameterMetadata);
            }

            return getOpenParamMetaData();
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

        // There is no open check, so this can be called after close. It reports closed as soon as
        // either the wrapped IStatement or the parent connection reference is null.
        return (null == m_statement) || (null == getParentConnection());
    }

    @Override
    public boolean isPoolable() throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger());

        // A closed statement throws here; an open one always answers false, and setPoolable never
        // changes that.
        checkIfOpen();

        return false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException {
        // The length-less form passes -1 to the three-argument overload, so both forms share the
        // type check, null handling and stream wrapping. AsciiParameterStream then receives the -1
        // as its length.
        setAsciiStream(parameterIndex, x, -1);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x, length);

            checkIfOpen();
            // checkValidParameterIndex runs before the list lookup below. That lookup converts the
            // 1-based JDBC index to a 0-based position, e.g. parameter 3 reads element 2.
            checkValidParameterIndex(parameterIndex);

            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();

            // The check is on the stream kind, not the data. An ASCII stream counts as LONGVARCHAR
            // and must be convertible to the parameter's declared type; otherwise
            // INVALID_PARAM_SET_TYPE is raised with the metadata's parameter number.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType())) {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                        getWarningListener(), ExceptionType.DATA, String.valueOf(paramMeta.getParameterNumber()));
            }

            // A null stream stores SQL NULL typed with the parameter's declared type instead of
            // creating a wrapper. The type check above still applies first.
            if (null == x) {
                setNull(parameterIndex, typeMeta.getType());
            } else {
                // The wrapper receives the caller's stream, the length, the parameter metadata and
                // the declared type, and is stored through setParameterInputStream.
                AsciiParameterStream stream = new AsciiParameterStream(x, length, paramMeta, typeMeta.getType());
                setParameterInputStream(parameterIndex, stream);
            }
        } catch (Exception ex) {
            // Any failure, including the type mismatch thrown above, is converted by
            // ExceptionConverter with the warning listener and logger.
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException,
            SQLFeatureNotSupportedException {
        // Same -1 delegation as the ASCII form, here into the binary overload.
        setBinaryStream(parameterIndex, x, -1);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x, length);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();

            // Binary streams are checked as LONGVARBINARY against the declared type. Null handling
            // and wrapping follow the ASCII pattern, using BinaryParameterStream.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARBINARY, typeMeta.getType())) {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                        getWarningListener(), ExceptionType.DATA, String.valueOf(paramMeta.getParameterNumber()));
            }

            if (null == x) {
                setNull(parameterIndex, typeMeta.getType());
            } else {
                BinaryParameterStream stream = new BinaryParameterStream(x, length, paramMeta, typeMeta.getType());
                setParameterInputStream(parameterIndex, stream);
            }
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setBlob(int parameterIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x);

        // Open and index checks run first, so a closed statement or a bad index reports that error
        // instead of DRIVER_NOT_CAPABLE. With no try block here, those errors propagate without
        // going through ExceptionConverter.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        // Every call that gets past the checks fails. The exception is typed
        // FEATURE_NOT_IMPLEMENTED and is logged here before being thrown, since no catch block
        // handles it.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException,
            SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, inputStream, length);

        // Same refusal as the two-argument setBlob: checks first, then log and throw.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException,
            SQLFeatureNotSupportedException {
        // Same -1 delegation, here into the Reader overload.
        setCharacterStream(parameterIndex, reader, -1);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();

            // Character streams are also checked as LONGVARCHAR, the same rule as ASCII streams,
            // so both accept the same declared types.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType())) {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                        getWarningListener(), ExceptionType.DATA, String.valueOf(paramMeta.getParameterNumber()));
            }

            // A null Reader stores SQL NULL with the declared type.
            if (null == reader) {
                setNull(parameterIndex, typeMeta.getType());
            } else {
                CharacterParameterStream stream = new CharacterParameterStream(reader, length, paramMeta,
                        typeMeta.getType());
                setParameterInputStream(parameterIndex, stream);
            }
        } catch (Exception ex) {
            throw ExceptionConverter.getInstance().toSQLException(ex, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader);

        // CLOB setters share the BLOB pattern: validation first, then a logged DRIVER_NOT_CAPABLE
        // exception for any input, null included.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException,
            SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException,
            SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        // N-character streams are refused even though plain character streams are accepted above.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException,
            SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException, SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        // NClob values, readers and lengths are all refused in the same way after the open and
        // index checks.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException,
            SQLFeatureNotSupportedException {

        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        // setNString is refused too, so N-string parameters cannot be set through this statement.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        LogUtilities.logFunctionEntrance(getLogger(), poolable);

        // Only the open check runs; the flag is dropped, so isPoolable keeps answering false.
        checkIfOpen();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x);

        checkIfOpen();
        // RowId parameters follow the same refuse-after-validation pattern.
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException, SQLFeatureNotSupportedException {
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, xmlObject);

        checkIfOpen();
        // SQLXML parameters are refused the same way.
        checkValidParameterIndex(parameterIndex);

        SQLException exception = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);

        LogUtilities.logError(exception, getLogger());

        throw exception;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping is delegated to WrapperUtilities with this statement as the object to unwrap.
        return WrapperUtilities.unwrap(iface, this);
    }
}
