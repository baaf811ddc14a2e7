package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.streams.parameters.ParameterStream;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.conversion.TypeConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A java.sql.PreparedStatement: the text is prepared once by the data engine and run with the
 * values set for its ? markers, which the executor writes into the text as literals of their
 * types. Hive does not describe parameters, so each marker is a nullable VARCHAR parameter.
 * Subclasses give getMetaData, getParameterMetaData and the JDBC 4 setters.
 */
public abstract class SPreparedStatement extends SStatement implements PreparedStatement
{
    /**
     * The metadata of each parameter, in order.
     */
    protected ArrayList<ParameterMetadata> m_parameterMetadata = new ArrayList<ParameterMetadata>();

    private final IQueryExecutor m_queryExecutor;

    /**
     * The value of each parameter: a DataWrapper, a ParameterStream not read yet, or null while
     * not set. Output parameters have none.
     */
    private final Object[] m_parameterValues;

    private SResultSetMetaData m_resultSetMetadata;

    private SParameterMetaData m_openParamMetaData;

    /**
     * @param sql
     *            The SQL text, with ? markers for the parameters.
     * @param statement
     *            The DSI statement.
     * @param parentConnection
     *            The connection.
     * @param concurrency
     *            ResultSet.CONCUR_READ_ONLY or CONCUR_UPDATABLE.
     */
    public SPreparedStatement(String sql, IStatement statement, SConnection parentConnection, int concurrency)
        throws SQLException
    {
        this(sql, false, statement, parentConnection, concurrency);
    }

    /**
     * @param hasOutputParameter
     *            Whether parameter 1 is an output parameter that gets the value the text gives;
     *            the markers are then parameters 2 onwards.
     */
    protected SPreparedStatement(
        String sql,
        boolean hasOutputParameter,
        IStatement statement,
        SConnection parentConnection,
        int concurrency) throws SQLException
    {
        super(statement, parentConnection, concurrency);
        try
        {
            m_queryExecutor = getDataEngine().prepare(sql);
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        if (hasOutputParameter)
        {
            m_parameterMetadata.add(new ParameterMetadata(1, true, TypeMetadata.createTypeMetadata(Types.VARCHAR)));
        }
        for (int i = 0; i < m_queryExecutor.getNumParams(); i++)
        {
            m_parameterMetadata.add(new ParameterMetadata(
                m_parameterMetadata.size() + 1,
                false,
                TypeMetadata.createTypeMetadata(Types.VARCHAR)));
        }
        m_parameterValues = new Object[m_parameterMetadata.size()];
    }

    protected IQueryExecutor getQueryExecutor()
    {
        return m_queryExecutor;
    }

    protected ArrayList<ParameterMetadata> getParameterMetadataList()
    {
        return m_parameterMetadata;
    }

    protected SResultSetMetaData getResultSetMetaData()
    {
        return m_resultSetMetadata;
    }

    protected void setResultSetMetadata(SResultSetMetaData metadata)
    {
        m_resultSetMetadata = metadata;
    }

    protected SParameterMetaData getOpenParamMetaData()
    {
        return m_openParamMetaData;
    }

    protected void setOpenParamMetaData(SParameterMetaData metadata)
    {
        m_openParamMetaData = metadata;
    }

    /**
     * @param parameterIndex
     *            A 1-based parameter.
     * @throws SQLException
     *             If there is no such parameter.
     */
    protected void checkValidParameterIndex(int parameterIndex) throws SQLException
    {
        if ((parameterIndex < 1) || (parameterIndex > m_parameterMetadata.size()))
        {
            throw error(JDBCMessageKey.INVALID_PARAM_INDEX, ExceptionType.DEFAULT, String.valueOf(parameterIndex));
        }
    }

    /**
     * Keeps a stream as the value of a parameter; it is read when the statement runs.
     */
    protected void setParameterInputStream(int parameterIndex, ParameterStream stream) throws SQLException
    {
        setParameterValue(parameterIndex, stream);
    }

    /**
     * @param parameterIndex
     *            A 1-based input parameter.
     * @param value
     *            A DataWrapper or a ParameterStream.
     * @throws SQLException
     *             If there is no such parameter, or it is an output parameter: Hive has no in-out
     *             parameters.
     */
    private void setParameterValue(int parameterIndex, Object value) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, value);
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);
        if (m_parameterMetadata.get(parameterIndex - 1).isOutput())
        {
            throw notCapable();
        }
        m_parameterValues[parameterIndex - 1] = value;
    }

    /**
     * Sets a value held as the type JDBC maps its class to.
     */
    private void setData(int parameterIndex, Object value) throws SQLException
    {
        DataWrapper data = toData(value);
        if (null == data)
        {
            throw error(JDBCMessageKey.INVALID_PARAM_SET_TYPE, ExceptionType.DATA, String.valueOf(parameterIndex));
        }
        setParameterValue(parameterIndex, data);
    }

    /**
     * @return The value held as the type JDBC maps its class to (SQL NULL for null); null for a
     *         class that has no such type.
     */
    private static DataWrapper toData(Object value)
    {
        DataWrapper data = new DataWrapper();
        if (null == value)
        {
            data.setNull(Types.NULL);
        }
        else if (value instanceof String)
        {
            data.setVarChar((String) value);
        }
        else if (value instanceof Integer)
        {
            data.setInteger((Integer) value);
        }
        else if (value instanceof Long)
        {
            data.setBigInt(BigInteger.valueOf((Long) value));
        }
        else if (value instanceof Short)
        {
            data.setSmallInt((Short) value);
        }
        else if (value instanceof Byte)
        {
            data.setTinyInt((Byte) value);
        }
        else if (value instanceof Double)
        {
            data.setDouble((Double) value);
        }
        else if (value instanceof Float)
        {
            data.setReal((Float) value);
        }
        else if (value instanceof BigDecimal)
        {
            data.setDecimal((BigDecimal) value);
        }
        else if (value instanceof Boolean)
        {
            data.setBoolean((Boolean) value);
        }
        else if (value instanceof Date)
        {
            data.setDate((Date) value);
        }
        else if (value instanceof Time)
        {
            data.setTime((Time) value);
        }
        else if (value instanceof Timestamp)
        {
            data.setTimestamp((Timestamp) value);
        }
        else if (value instanceof byte[])
        {
            data.setVarBinary((byte[]) value);
        }
        else
        {
            return null;
        }
        return data;
    }

    /**
     * @return The default time zone's instant with the fields that a value has in the time zone
     *         of a calendar.
     */
    private static long fromCalendar(java.util.Date value, Calendar calendar)
    {
        Calendar zoned = (Calendar) calendar.clone();
        zoned.setTime(value);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(
            zoned.get(Calendar.YEAR),
            zoned.get(Calendar.MONTH),
            zoned.get(Calendar.DAY_OF_MONTH),
            zoned.get(Calendar.HOUR_OF_DAY),
            zoned.get(Calendar.MINUTE),
            zoned.get(Calendar.SECOND));
        local.set(Calendar.MILLISECOND, zoned.get(Calendar.MILLISECOND));
        return local.getTimeInMillis();
    }

    /**
     * @return The values of the input parameters, in order; a stream is read now.
     * @throws SQLException
     *             If a parameter is not set or its stream fails.
     */
    private List<DataWrapper> getInputValues() throws SQLException
    {
        List<DataWrapper> values = new ArrayList<DataWrapper>();
        for (int i = 0; i < m_parameterValues.length; i++)
        {
            if (m_parameterMetadata.get(i).isOutput())
            {
                continue;
            }
            if (null == m_parameterValues[i])
            {
                throw error(JDBCMessageKey.PARAM_NOT_SET, ExceptionType.DEFAULT, String.valueOf(i + 1));
            }
            if (m_parameterValues[i] instanceof ParameterStream)
            {
                try
                {
                    // Read once: running the statement again sends the same value.
                    m_parameterValues[i] = ((ParameterStream) m_parameterValues[i]).getValue();
                }
                catch (IOException e)
                {
                    throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
                }
            }
            values.add((DataWrapper) m_parameterValues[i]);
        }
        return values;
    }

    // java.sql.PreparedStatement

    @Override
    public boolean execute() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        return executeWith(m_queryExecutor, getInputValues());
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        execute();
        return getQueryResult();
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        execute();
        return getUpdateResult();
    }

    @Override
    public void clearParameters() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        Arrays.fill(m_parameterValues, null);
    }

    @Override
    public void close() throws SQLException
    {
        if (null != m_statement)
        {
            try
            {
                m_queryExecutor.close();
            }
            catch (ErrorException e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
            }
            finally
            {
                super.close();
            }
        }
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        DataWrapper data = new DataWrapper();
        data.setNull(sqlType);
        setParameterValue(parameterIndex, data);
    }

    /**
     * @param typeName
     *            Only for user-defined types, which Hive has none of.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        setNull(parameterIndex, sqlType);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    /**
     * The bytes go to Hive as UTF-8 text: HiveQL has no binary literals.
     */
    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        setDate(parameterIndex, ((null == x) || (null == cal)) ? x : new Date(fromCalendar(x, cal)));
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        setTime(parameterIndex, ((null == x) || (null == cal)) ? x : new Time(fromCalendar(x, cal)));
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        Timestamp value = x;
        if ((null != x) && (null != cal))
        {
            value = new Timestamp(fromCalendar(x, cal));
            value.setNanos(x.getNanos());
        }
        setTimestamp(parameterIndex, value);
    }

    /**
     * @param x
     *            A value of a class that JDBC maps to an SQL type, or null for SQL NULL.
     */
    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        setData(parameterIndex, x);
    }

    /**
     * The value is converted to the Java class of the target type and sent as that type.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        setObject(parameterIndex, x, targetSqlType, -1);
    }

    /**
     * @param scaleOrLength
     *            The digits after the decimal point of a DECIMAL or NUMERIC target, rounded half
     *            up; ignored for other types.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        if (null == x)
        {
            setNull(parameterIndex, targetSqlType);
            return;
        }
        DataWrapper data = toData(x);
        if (null == data)
        {
            throw error(JDBCMessageKey.INVALID_PARAM_SET_TYPE, ExceptionType.DATA, String.valueOf(parameterIndex));
        }
        Object value;
        try
        {
            value = TypeConverter.toObject(data, targetSqlType);
        }
        catch (ErrorException | RuntimeException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        if ((value instanceof BigDecimal) && (0 <= scaleOrLength))
        {
            value = ((BigDecimal) value).setScale(scaleOrLength, RoundingMode.HALF_UP);
        }
        setData(parameterIndex, value);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        setAsciiStream(parameterIndex, x, (long) length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        setBinaryStream(parameterIndex, x, (long) length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        setCharacterStream(parameterIndex, reader, (long) length);
    }

    // Not capable.

    @Deprecated
    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void addBatch() throws SQLException
    {
        throw notCapable();
    }
}
