package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.jdbc.common.SCallableStatement;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SParameterMetaData;
import com.amazon.hive.jdbc.common.SResultSetMetaData;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.streams.IStream;
import com.amazon.hive.streams.parameters.AsciiParameterStream;
import com.amazon.hive.streams.parameters.BinaryParameterStream;
import com.amazon.hive.streams.parameters.CharacterParameterStream;
import com.amazon.hive.streams.parametersoutput.CharacterParameterDataStream;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;
import com.amazon.hive.utilities.conversion.TypeConverter;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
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

/**
 * JDBC 4 extension of SCallableStatement.
 */
public class S4CallableStatement extends SCallableStatement
{
    /**
     * The stream currently being used for reading output parameters. NOTE: Only one stream is allowed at a time.
     */
    private IStream m_currentStream = null;

    /**
     * Constructor for S4CallableStatement
     *
     * @param sql          SQL Query string
     * @param statementHandle Handle to parent statement to associate with this callable statement.
     * @param connection      Connection instance associated with this statement.
     * @param concurrencyType Concurrency of the result sets created by this statement.
     */
    public S4CallableStatement(String sql, IStatement statementHandle, SConnection connection, int concurrencyType)
            throws SQLException
    {
        // m_jdbcVersion is assigned only after the superclass constructor has returned, so work
        // done inside that constructor does not see this assignment.
        super(sql, statementHandle, connection, concurrencyType);
        m_jdbcVersion = JDBCVersion.JDBC4;
    }

    @Override
    protected ResultSet createResultSet(ExecutionResult result) throws SQLException
    {
        ResultSet rs = null;

        // The result's payload is cast to IResultSet, so this must only be called for results of
        // type RESULT_SET. Updatable statements get the updatable forward-only variant.
        if (createsUpdatableResults())
        {
            rs = new S4UpdatableForwardResultSet(this, (IResultSet) result.getResult(), getLogger());
        }
        else
        {
            rs = new S4ForwardResultSet(this, (IResultSet)result.getResult(), getLogger());
        }

        // The fetch size the statement holds right now is copied onto the new result set.
        rs.setFetchSize(getFetchSize());

        return rs;
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException
    {
        try
        {
            // Log API call.
            LogUtilities.logFunctionEntrance(getLogger());

            checkIfOpen();

            // No keys are ever produced. Each call on an open statement returns a new empty result
            // set.
            return new S4ForwardResultSet(this, new DSIEmptyResultSet(), getLogger());
        }
        catch (Exception e)
        {
            // Every failure, including the closed-statement check, leaves as a SQLException built
            // by the converter.
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(getLogger());
            checkIfOpen();

            // The metadata is built once and cached on the statement, so later calls return the
            // same object. The method is synchronized so that two threads cannot both find the
            // cache empty and build it twice.
            if (null == getResultSetMetaData())
            {
                ExecutionResults res = getQueryExecutor().getResults();
                Iterator<ExecutionResult> itr = res.getResultItr();

                ExecutionResult result;

                // Expecting only 1 item.
                if (itr.hasNext())
                {
                    result = itr.next();
                }
                else
                {
                    // With no result at all the method returns null and caches nothing, so the
                    // executor is queried again on the next call.
                    return null;
                }

                if (itr.hasNext())
                {
                    // A second result is an error rather than being ignored. Result set metadata
                    // here is built only when execution produced exactly one result.
                    throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_NUMBER_METADATA,
                                                                          getWarningListener(),
                                                                          ExceptionType.DEFAULT);
                }

                // A result of any other type builds and caches nothing, so the final return yields
                // the still-empty cache, which is null.
                if (ExecutionResultType.RESULT_SET == result.getType())
                {
                    IResultSet resultSet = (IResultSet) result.getResult();
                    List<? extends IColumn> metadataColumns = resultSet.getSelectColumns();

                    // Null select columns also give null without caching, so later calls repeat
                    // the lookup.
                    if (null == metadataColumns)
                    {
                        return null;
                    }

                    SResultSetMetaData metadata = null;
                    metadata = new S4ResultSetMetaData(metadataColumns,
                                                       getLogger(),
                                                       getWarningListener());

                    setResultSetMetadata(metadata);
                }
            }

            return getResultSetMetaData();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public synchronized ParameterMetaData getParameterMetaData() throws SQLException
    {
        try
        {
            // Log API call.
            LogUtilities.logFunctionEntrance(getLogger());

            checkIfOpen();

            // Parameter metadata is built lazily from the statement's parameter list, cached, and
            // returned unchanged on later calls. The method is synchronized for the same
            // check-then-set reason as getMetaData.
            if (null == getOpenParamMetaData())
            {
                SParameterMetaData metadata = null;
                metadata = new S4ParameterMetaData(getParameterMetadataList(), getLogger(), getWarningListener());

                setOpenParamMetaData(metadata);
            }

            return getOpenParamMetaData();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

            checkIfOpen();

            // Closing previous stream, in case the previous stream was not closed.
            closeCurrentStream();

            // Getting output parameter value.
            DataWrapper dataWrapper = getOutputParameterValue(parameterIndex);

            // The type check runs before the null check, so a SQL NULL in a parameter whose type
            // cannot become LONGVARCHAR still throws INVALID_PARAM_TYPE. By this point the
            // previous stream has already been closed, even if this call then fails.
            if (!TypeConverter.canConvertStreamFrom(dataWrapper.getType(), Types.LONGVARCHAR))
            {
                ExceptionType exceptionType = ExceptionType.DATA;
                String cause = String.valueOf(parameterIndex);
                String targetType = "CharacterStream";

                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_TYPE,
                                                                      m_warningListener,
                                                                      exceptionType,
                                                                      cause,
                                                                      targetType);
            }

            // A SQL NULL returns null without saving a stream. m_currentStream is already null
            // here, because closeCurrentStream cleared it above.
            if (dataWrapper.isNull())
            {
                return null;
            }

            // The value is encoded with Java's "UTF-16" charset, which writes a big-endian byte
            // order mark before the data. So "AB" becomes 6 bytes: FE FF, then 00 41 00 42.
            // Whatever reads the stream receives those marker bytes first.
            CharacterParameterDataStream stream = new CharacterParameterDataStream(
                dataWrapper.getLongVarChar().getBytes("UTF-16"));

            // Saving current stream.
            m_currentStream = stream;

            return stream;
        }
        catch (Exception e)
        {
            // Every failure leaves as a SQLException, including the checked encoding exception
            // from getBytes and errors already converted by closeCurrentStream.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        // A named call logs its entrance here and again in the index overload, so it appears twice
        // in the log.
        return getCharacterStream(getParameterIndex(parameterName));
    }

    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

        checkIfOpen();
        // The open and index checks run first. A closed statement or an out-of-range index is
        // therefore reported instead of DRIVER_NOT_CAPABLE. The same order is used by every
        // unsupported getter and setter below.
        checkValidParameterIndex(parameterIndex);

        // This is not inside a try block, so the exception is logged here and thrown directly,
        // without passing through the converter a second time.
        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        return getNCharacterStream(getParameterIndex(parameterName));
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        return getNClob(getParameterIndex(parameterName));
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public String getNString(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        return getNString(getParameterIndex(parameterName));
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        return getRowId(getParameterIndex(parameterName));
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        return getSQLXML(getParameterIndex(parameterName));
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger());
        // This does not call checkIfOpen, so it never fails on a closed statement. The statement
        // counts as closed once either the statement handle or the parent connection is null.
        return ((null == m_statement) || (null == getParentConnection()));
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger());

        checkIfOpen();

        // Statements are never reported as poolable. Asking still requires the statement to be
        // open.
        return false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Wrapper queries are delegated unchanged, with this statement as the object being
        // examined.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
        // -1 is passed as the length when the caller supplies none. The same convention is used by
        // the binary and character overloads.
        setAsciiStream(parameterIndex, x, -1);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x, length);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            // Parameter indexes are 1-based and the metadata list is 0-based, so parameter 1 reads
            // element 0. checkValidParameterIndex runs first, which keeps the lookup inside the
            // list.
            ParameterMetadata parMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = parMeta.getTypeMetadata();

            // The conversion check comes before the null check. A null stream bound to a parameter
            // whose type cannot take LONGVARCHAR data throws INVALID_PARAM_SET_TYPE instead of
            // setting NULL. The error message carries the parameter number from the metadata.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType()))
            {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                                                                      getWarningListener(),
                                                                      ExceptionType.DATA,
                                                                      String.valueOf(parMeta.getParameterNumber()));
            }
            else if (null == x)
            {
                // A null stream becomes SQL NULL with the parameter's declared type, not with
                // LONGVARCHAR.
                setNull(parameterIndex, typeMeta.getType());
            }
            else
            {
                // The declared parameter type is handed to the stream along with the caller's
                // length, or -1 when no length was given.
                AsciiParameterStream asciiStream = new AsciiParameterStream(x, length, parMeta, typeMeta.getType());

                // Saving parameter value in statement handle.
                setParameterInputStream(parameterIndex, asciiStream);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
        // The name is resolved to an index and the call delegates, so all type and null handling
        // lives in the index overload.
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        setAsciiStream(getParameterIndex(parameterName), x);
    }

    @Override
    public void setAsciiStream(String parameterName,
                               InputStream x,
                               long length) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName);
        setAsciiStream(getParameterIndex(parameterName), x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
        setBinaryStream(parameterIndex, x, -1);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x, length);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            ParameterMetadata parMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = parMeta.getTypeMetadata();

            // The binary variant follows the same order of checks as setAsciiStream, but it tests
            // convertibility from LONGVARBINARY.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARBINARY, typeMeta.getType()))
            {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                                                                      getWarningListener(),
                                                                      ExceptionType.DATA,
                                                                      String.valueOf(parMeta.getParameterNumber()));
            }
            else if (null == x)
            {
                // As with ASCII streams, a null input binds SQL NULL of the declared type.
                setNull(parameterIndex, typeMeta.getType());
            }
            else
            {
                BinaryParameterStream binaryStream = new BinaryParameterStream(
                    x, length, parMeta, typeMeta.getType());

                // Saving parameter value in statement handle.
                setParameterInputStream(parameterIndex, binaryStream);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, x);
        setBinaryStream(getParameterIndex(parameterName), x);
    }

    @Override
    public void setBinaryStream(String parameterName,
                                InputStream x,
                                long length) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, x);
        setBinaryStream(getParameterIndex(parameterName), x, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream x) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x);

        // Blob values supplied as streams are not supported. The open and index checks still run
        // before the refusal.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length)
        throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, inputStream, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, x);
        setBlob(getParameterIndex(parameterName), x);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, inputStream);
        setBlob(getParameterIndex(parameterName), inputStream);
    }

    @Override
    public void setBlob(String parameterName,
                        InputStream inputStream,
                        long length) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, inputStream, length);
        setBlob(getParameterIndex(parameterName), inputStream, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        setCharacterStream(parameterIndex, reader, -1);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            ParameterMetadata parMeta = m_parameterMetadata.get(parameterIndex - 1);
            TypeMetadata typeMeta = parMeta.getTypeMetadata();

            // Character streams are checked as LONGVARCHAR, the same source type used for ASCII
            // streams.
            if (!TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType()))
            {
                throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                                                                      getWarningListener(),
                                                                      ExceptionType.DATA,
                                                                      String.valueOf(parMeta.getParameterNumber()));
            }
            else if (null == reader)
            {
                // A null reader binds SQL NULL of the declared type.
                setNull(parameterIndex, typeMeta.getType());
            }
            else
            {
                CharacterParameterStream charStream = new CharacterParameterStream(reader, length, parMeta, typeMeta.getType());

                // Saving parameter value in statement handle.
                setParameterInputStream(parameterIndex, charStream);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader);
        setCharacterStream(getParameterIndex(parameterName), reader);
    }

    @Override
    public void setCharacterStream(String parameterName,
                                   Reader reader,
                                   long length) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader, length);
        setCharacterStream(getParameterIndex(parameterName), reader, length);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader);

        // Clob values supplied as readers are refused after the open and index checks, just as the
        // Blob stream setters are.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, x);

        checkIfOpen();
        // The index found here is discarded. The method throws DRIVER_NOT_CAPABLE whatever the
        // lookup returns, unless the lookup itself throws first.
        getParameterIndex(parameterName);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
                                                                          m_warningListener,
                                                                          ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, m_logger);
        throw ex;
    }

    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader);
        setClob(getParameterIndex(parameterName), reader);
    }

    @Override
    public void setClob(String parameterName, Reader reader, long length)
            throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader, length);
        setClob(getParameterIndex(parameterName), reader, length);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        // National character streams are refused after the open and index checks.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length)
        throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, value);
        setNCharacterStream(getParameterIndex(parameterName), value);
    }

    @Override
    public void setNCharacterStream(String parameterName,
                                    Reader value,
                                    long length) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, value, length);
        setNCharacterStream(getParameterIndex(parameterName), value, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        // NClob values are refused whether they arrive as an NClob or as a reader.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, reader, length);

        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
            LogUtilities.logError(ex, getLogger());
            throw ex;
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, value);
        setNClob(getParameterIndex(parameterName), value);
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader);
        setNClob(getParameterIndex(parameterName), reader);
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length)
            throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, reader, length);
        setNClob(getParameterIndex(parameterName), reader, length);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, value);

        // National strings are refused after the open and index checks.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
            LogUtilities.logError(ex, getLogger());
            throw ex;
    }

    @Override
    public void setNString(String parameterName, String value) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, value);
        setNString(getParameterIndex(parameterName), value);
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), poolable);

        // The requested value is discarded. Only the open check has any effect, so isPoolable
        // stays false.
        checkIfOpen();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, x);

        // RowId values are refused after the open and index checks.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, x);
        setRowId(getParameterIndex(parameterName), x);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException, SQLFeatureNotSupportedException
    {
        // Log API call.
        LogUtilities.logFunctionEntrance(getLogger(), parameterIndex, xmlObject);

        // SQLXML values are refused after the open and index checks.
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);

        SQLException ex = ExceptionConverter.getInstance().toSQLException(
            JDBCMessageKey.DRIVER_NOT_CAPABLE, getWarningListener(), ExceptionType.FEATURE_NOT_IMPLEMENTED);
        LogUtilities.logError(ex, getLogger());
        throw ex;
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException, SQLFeatureNotSupportedException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterName, xmlObject);
        setSQLXML(getParameterIndex(parameterName), xmlObject);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwrapping is delegated unchanged, with this statement as the object being unwrapped.
        return WrapperUtilities.unwrap(iface, this);
    }

    private void closeCurrentStream() throws SQLException
    {
        // When no stream is recorded there is nothing to close, and the call returns without
        // error.
        if (null == m_currentStream)
        {
            return;
        }

        try
        {
            m_currentStream.close();
            // The field is cleared only after close() returns normally. If close throws, the old
            // stream stays recorded, and the next getCharacterStream call tries to close it again
            // before doing anything else.
            m_currentStream = null;
        }
        catch (Exception e)
        {
            // Any failure from close is rethrown as SQLException. The caller's getCharacterStream
            // then stops before it reads the new output value.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }
}
