/*
 * Turns the JDBC call escape into a HiveQL SELECT and serves output values from the result of that
 * SELECT. The constructor rewrites the text with a regular expression and tells the superclass
 * whether it is a function call. For a function call, execute reads the first column of the first
 * row into m_outputValue and then moves past the result. The typed getters go through getValue,
 * which checks the parameter, sets m_wasNull and converts with TypeConverter. Each by-name getter
 * and setter turns the name into a number with getParameterIndex and calls its by-index form.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.conversion.TypeConverter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A java.sql.CallableStatement. Hive has functions but no procedures: "{? = call fn(args)}" runs
 * as "SELECT fn(args)" and the single value it gives becomes output parameter 1; "{call
 * fn(args)}" runs as "SELECT fn(args)" and gives its result set; any other text runs as a
 * prepared statement. Hive's parameters have no names, so a parameter is named by its number:
 * "1" is the first.
 */
public abstract class SCallableStatement extends SPreparedStatement implements CallableStatement
{
    /**
     * Reads an output value that is not SQL NULL.
     */
    private interface Conversion<T>
    {
        /**
         * Declared to throw ErrorException so TypeConverter methods and lambdas fit it; getValue
         * turns that exception, and any RuntimeException, into a SQLException.
         */
        T convert(DataWrapper data) throws ErrorException;
    }

    /**
     * The call escape: group 1 is "?=" when the call gives a value, group 2 the call.
     */
    private static final Pattern s_callEscape =
        Pattern.compile("\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+(.*?)\\s*\\}\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The value of output parameter 1 from the last execution; null before.
     */
    private DataWrapper m_outputValue;

    /**
     * The state after the last getter call; false until a getter runs.
     */
    private boolean m_wasNull = false;

    /**
     * @param sql
     *            The call, in the JDBC call escape, with ? markers for the parameters.
     * @param statement
     *            The DSI statement.
     * @param parentConnection
     *            The connection.
     * @param concurrencyType
     *            ResultSet.CONCUR_READ_ONLY or CONCUR_UPDATABLE.
     */
    public SCallableStatement(String sql, IStatement statement, SConnection parentConnection, int concurrencyType)
        throws SQLException
    {
        // Both helpers match the original text: "{? = call upper(?)}" becomes "SELECT upper(?)"
        // and is a function call; "{call fn(1)}" becomes "SELECT fn(1)" and is not; "SELECT 1"
        // matches no escape and passes through unchanged.
        super(toQuery(sql), isFunctionCall(sql), statement, parentConnection, concurrencyType);
    }

    private static String toQuery(String sql)
    {
        Matcher call = s_callEscape.matcher(sql);
        return call.matches() ? "SELECT " + call.group(2) : sql;
    }

    private static boolean isFunctionCall(String sql)
    {
        Matcher call = s_callEscape.matcher(sql);
        return call.matches() && (null != call.group(1));
    }

    /**
     * @param parameterIndex
     *            A 1-based parameter.
     * @return The value the last execution gave the parameter.
     * @throws SQLException
     *             If there is no such parameter, it is no output parameter or the statement has
     *             not run.
     */
    protected DataWrapper getOutputParameterValue(int parameterIndex) throws SQLException
    {
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);
        // Two cases fail alike: the parameter is not an output parameter, or no execution has
        // stored a value since the last reset. Any output parameter index gets the same stored
        // value.
        if (!m_parameterMetadata.get(parameterIndex - 1).isOutput() || (null == m_outputValue))
        {
            throw error(JDBCMessageKey.NO_OUTPUT_VALUE, ExceptionType.DEFAULT, String.valueOf(parameterIndex));
        }
        return m_outputValue;
    }

    /**
     * @param parameterName
     *            The number of a parameter, as text.
     * @return The 1-based parameter.
     * @throws SQLException
     *             If there is no such parameter.
     */
    protected int getParameterIndex(String parameterName) throws SQLException
    {
        checkIfOpen();
        try
        {
            // Surrounding blanks are ignored: " 2 " names parameter 2.
            int parameterIndex = Integer.parseInt(parameterName.trim());
            // Only 1 to the number of parameters is accepted; "0" fails here.
            if ((parameterIndex >= 1) && (parameterIndex <= m_parameterMetadata.size()))
            {
                return parameterIndex;
            }
        }
        catch (NumberFormatException | NullPointerException e)
        {
            // Falls through to the error below.
        }
        // Text that is no number, a null name, or a number out of range all end with the same
        // error naming the text given.
        throw error(JDBCMessageKey.INVALID_PARAM_NAME, ExceptionType.DEFAULT, parameterName);
    }

    /**
     * Reads output parameter 1.
     *
     * @param nullValue
     *            The value for SQL NULL.
     * @param conversion
     *            Converts a value that is not SQL NULL.
     */
    private <T> T getValue(int parameterIndex, T nullValue, Conversion<T> conversion) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex);
        DataWrapper data = getOutputParameterValue(parameterIndex);
        // Set before converting, so wasNull reflects this call even when the conversion then
        // fails.
        m_wasNull = data.isNull();
        try
        {
            // SQL NULL skips the conversion and returns the getter's null value, such as 0 for
            // getInt or null for getString.
            return m_wasNull ? nullValue : conversion.convert(data);
        }
        catch (ErrorException | RuntimeException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    // Execution.

    /**
     * @return Whether the text is a function call, whose value becomes output parameter 1.
     */
    private boolean returnsValue()
    {
        // True only when parameter 1 exists and is an output parameter.
        return !m_parameterMetadata.isEmpty() && m_parameterMetadata.get(0).isOutput();
    }

    /**
     * A function call reads the single value of its result into output parameter 1 and closes the
     * result: it gives no result set.
     */
    @Override
    public boolean execute() throws SQLException
    {
        // Cleared first, so if the execution throws, later getters fail instead of returning a
        // value from an earlier run.
        m_outputValue = null;
        boolean isResultSet = super.execute();
        if (!returnsValue())
        {
            return isResultSet;
        }
        DataWrapper value = new DataWrapper();
        try
        {
            // The first result of the executor is taken to be a result set; the function's value
            // is column 0 of its first row.
            IResultSet result = (IResultSet) getQueryExecutor().getResults().getResultItr().next().getResult();
            if (result.moveToNextRow())
            {
                result.getData(0, 0, -1, value);
            }
            else
            {
                // No row gives SQL NULL typed as parameter 1's metadata.
                value.setNull(m_parameterMetadata.get(0).getTypeMetadata().getType());
            }
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        // Stored only once the value has been read; an ErrorException above leaves it null.
        m_outputValue = value;
        // Moves past the result that was read, so the caller sees none.
        getMoreResults();
        // A function call always reports no result set.
        return false;
    }

    /**
     * @return 0 for a function call, which changes no rows.
     */
    @Override
    public int executeUpdate() throws SQLException
    {
        execute();
        // Runs execute first in both cases; only a call that is not a function call asks the
        // superclass for its update result.
        return returnsValue() ? 0 : getUpdateResult();
    }

    // Output parameters.

    /**
     * @param sqlType
     *            The type getObject reads the value as.
     * @throws SQLException
     *             If the parameter is an input parameter: Hive has no in-out parameters.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, sqlType);
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);
        ParameterMetadata parameter = m_parameterMetadata.get(parameterIndex - 1);
        // Only a parameter already marked as output can be registered; an input parameter throws.
        if (!parameter.isOutput())
        {
            throw notCapable();
        }
        // Replaces the parameter's type metadata with one built from the type, which getObject
        // later reads.
        parameter.setTypeMetadata(TypeMetadata.createTypeMetadata(sqlType));
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(parameterIndex, sqlType);
        // Must follow the call above, since that call replaces the metadata the scale is set on;
        // the scale is cast to short.
        m_parameterMetadata.get(parameterIndex - 1).getTypeMetadata().setScale((short) scale);
    }

    /**
     * @param typeName
     *            Only for user-defined types, which Hive has none of.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // The type name is not used.
        registerOutParameter(parameterIndex, sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        registerOutParameter(getParameterIndex(parameterName), sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(getParameterIndex(parameterName), sqlType, scale);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        registerOutParameter(getParameterIndex(parameterName), sqlType, typeName);
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        checkIfOpen();
        // Reports the last getter call, not the last execution.
        return m_wasNull;
    }

    // Getters by index.

    @Override
    public String getString(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toString);
    }

    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, false, TypeConverter::toBoolean);
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException
    {
        // toLong gets the byte bounds and TINYINT along with the value; the result is cast to
        // byte.
        return getValue(parameterIndex, (byte) 0,
            data -> (byte) TypeConverter.toLong(data, Byte.MIN_VALUE, Byte.MAX_VALUE, Types.TINYINT));
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException
    {
        // toLong gets the short bounds and SMALLINT along with the value.
        return getValue(parameterIndex, (short) 0,
            data -> (short) TypeConverter.toLong(data, Short.MIN_VALUE, Short.MAX_VALUE, Types.SMALLINT));
    }

    @Override
    public int getInt(int parameterIndex) throws SQLException
    {
        // toLong gets the int bounds and INTEGER along with the value.
        return getValue(parameterIndex, 0,
            data -> (int) TypeConverter.toLong(data, Integer.MIN_VALUE, Integer.MAX_VALUE, Types.INTEGER));
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, 0L,
            data -> TypeConverter.toLong(data, Long.MIN_VALUE, Long.MAX_VALUE, Types.BIGINT));
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException
    {
        // Read as a double, then narrowed to float.
        return getValue(parameterIndex, 0f, data -> (float) TypeConverter.toDouble(data));
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, 0d, TypeConverter::toDouble);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toBigDecimal);
    }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(parameterIndex);
        // SQL NULL stays null; otherwise rounds half up, so 1.25 at scale 1 gives 1.3.
        return (null == value) ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toBytes);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toDate);
    }

    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        Date value = getDate(parameterIndex);
        // SQL NULL or a null calendar returns the value unchanged; otherwise the value goes
        // through TypeConverter.toCalendar with the calendar and is rebuilt as a Date.
        return ((null == value) || (null == cal)) ? value : new Date(TypeConverter.toCalendar(value, cal).getTime());
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toTime);
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        Time value = getTime(parameterIndex);
        // SQL NULL or a null calendar returns the value unchanged; otherwise the value goes
        // through TypeConverter.toCalendar and is rebuilt as a Time.
        return ((null == value) || (null == cal)) ? value : new Time(TypeConverter.toCalendar(value, cal).getTime());
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        return getValue(parameterIndex, null, TypeConverter::toTimestamp);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        Timestamp value = getTimestamp(parameterIndex);
        // SQL NULL or a null calendar returns the value unchanged; otherwise
        // TypeConverter.toCalendar gives the Timestamp.
        return ((null == value) || (null == cal)) ? value : TypeConverter.toCalendar(value, cal);
    }

    /**
     * @return The value as the Java class of the type the parameter was registered with.
     */
    @Override
    public Object getObject(int parameterIndex) throws SQLException
    {
        checkIfOpen();
        // Checked before the metadata list is read, so a bad index yields the driver's error
        // rather than an IndexOutOfBoundsException.
        checkValidParameterIndex(parameterIndex);
        // The type from registerOutParameter, or the metadata the parameter had if it was never
        // registered; captured in a final local for the lambda.
        final int sqlType = m_parameterMetadata.get(parameterIndex - 1).getTypeMetadata().getType();
        return getValue(parameterIndex, null, data -> TypeConverter.toObject(data, sqlType));
    }

    /**
     * @param map
     *            Only an empty map: Hive has no user-defined types.
     */
    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        // A null or empty map reads the same as getObject without a map.
        if ((null != map) && !map.isEmpty())
        {
            throw notCapable();
        }
        return getObject(parameterIndex);
    }

    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        // No conversion to a requested class; this always throws.
        throw notCapable();
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Blob getBlob(int parameterIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Array getArray(int parameterIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException
    {
        throw notCapable();
    }

    // Getters by name.

    @Override
    public String getString(String parameterName) throws SQLException
    {
        return getString(getParameterIndex(parameterName));
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException
    {
        return getBoolean(getParameterIndex(parameterName));
    }

    @Override
    public byte getByte(String parameterName) throws SQLException
    {
        return getByte(getParameterIndex(parameterName));
    }

    @Override
    public short getShort(String parameterName) throws SQLException
    {
        return getShort(getParameterIndex(parameterName));
    }

    @Override
    public int getInt(String parameterName) throws SQLException
    {
        return getInt(getParameterIndex(parameterName));
    }

    @Override
    public long getLong(String parameterName) throws SQLException
    {
        return getLong(getParameterIndex(parameterName));
    }

    @Override
    public float getFloat(String parameterName) throws SQLException
    {
        return getFloat(getParameterIndex(parameterName));
    }

    @Override
    public double getDouble(String parameterName) throws SQLException
    {
        return getDouble(getParameterIndex(parameterName));
    }

    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return getBigDecimal(getParameterIndex(parameterName));
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException
    {
        return getBytes(getParameterIndex(parameterName));
    }

    @Override
    public Date getDate(String parameterName) throws SQLException
    {
        return getDate(getParameterIndex(parameterName));
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return getDate(getParameterIndex(parameterName), cal);
    }

    @Override
    public Time getTime(String parameterName) throws SQLException
    {
        return getTime(getParameterIndex(parameterName));
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return getTime(getParameterIndex(parameterName), cal);
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return getTimestamp(getParameterIndex(parameterName));
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return getTimestamp(getParameterIndex(parameterName), cal);
    }

    @Override
    public Object getObject(String parameterName) throws SQLException
    {
        return getObject(getParameterIndex(parameterName));
    }

    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(getParameterIndex(parameterName), map);
    }

    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        // The name is resolved before the by-index form throws.
        return getObject(getParameterIndex(parameterName), type);
    }

    @Override
    public Ref getRef(String parameterName) throws SQLException
    {
        return getRef(getParameterIndex(parameterName));
    }

    @Override
    public Blob getBlob(String parameterName) throws SQLException
    {
        return getBlob(getParameterIndex(parameterName));
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException
    {
        return getClob(getParameterIndex(parameterName));
    }

    @Override
    public Array getArray(String parameterName) throws SQLException
    {
        return getArray(getParameterIndex(parameterName));
    }

    @Override
    public URL getURL(String parameterName) throws SQLException
    {
        return getURL(getParameterIndex(parameterName));
    }

    // Setters by name.

    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        // Setters go through the same name rule, so "1" sets the first marker.
        setNull(getParameterIndex(parameterName), sqlType);
    }

    @Override
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        setNull(getParameterIndex(parameterName), sqlType, typeName);
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException
    {
        setString(getParameterIndex(parameterName), x);
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        setBoolean(getParameterIndex(parameterName), x);
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException
    {
        setByte(getParameterIndex(parameterName), x);
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException
    {
        setShort(getParameterIndex(parameterName), x);
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException
    {
        setInt(getParameterIndex(parameterName), x);
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException
    {
        setLong(getParameterIndex(parameterName), x);
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException
    {
        setFloat(getParameterIndex(parameterName), x);
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException
    {
        setDouble(getParameterIndex(parameterName), x);
    }

    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        setBigDecimal(getParameterIndex(parameterName), x);
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        setBytes(getParameterIndex(parameterName), x);
    }

    @Override
    public void setDate(String parameterName, Date x) throws SQLException
    {
        setDate(getParameterIndex(parameterName), x);
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        setDate(getParameterIndex(parameterName), x, cal);
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException
    {
        setTime(getParameterIndex(parameterName), x);
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        setTime(getParameterIndex(parameterName), x, cal);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        setTimestamp(getParameterIndex(parameterName), x);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        setTimestamp(getParameterIndex(parameterName), x, cal);
    }

    @Override
    public void setObject(String parameterName, Object x) throws SQLException
    {
        // Same resolution as the other setters; an unknown name fails before any value is stored.
        setObject(getParameterIndex(parameterName), x);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        setObject(getParameterIndex(parameterName), x, targetSqlType);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        setObject(getParameterIndex(parameterName), x, targetSqlType, scale);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setAsciiStream(getParameterIndex(parameterName), x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setBinaryStream(getParameterIndex(parameterName), x, length);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        setCharacterStream(getParameterIndex(parameterName), reader, length);
    }

    @Override
    public void setURL(String parameterName, URL x) throws SQLException
    {
        // The last by-name setter, resolved the same way as the others.
        setURL(getParameterIndex(parameterName), x);
    }
}
