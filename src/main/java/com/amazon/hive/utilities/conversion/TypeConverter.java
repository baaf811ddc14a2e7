package com.amazon.hive.utilities.conversion;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.exceptions.IncorrectTypeException;
import com.amazon.hive.dsi.exceptions.NumericOverflowException;
import com.amazon.hive.dsi.utilities.StringConverter;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * Converts the value held in a DataWrapper to the Java types of the JDBC getters, and tells which
 * SQL types a stream can be read from or written to. The value must not be SQL NULL: callers test
 * isNull() first.
 */
public final class TypeConverter
{
    private TypeConverter()
    {
    }

    /**
     * @param fromSqlType
     *            The type of a stream: LONGVARCHAR for characters, LONGVARBINARY for bytes.
     * @param toSqlType
     *            The type of the parameter it is written to.
     * @return Whether the stream can be written to a parameter of that type. A character parameter
     *         also takes bytes, as UTF-8 text: HiveQL has no binary literals.
     */
    public static boolean canConvertStreamTo(int fromSqlType, int toSqlType)
    {
        return isCharacter(toSqlType) || (!isCharacter(fromSqlType) && isBinary(toSqlType));
    }

    /**
     * @param fromSqlType
     *            The type of a value.
     * @param toSqlType
     *            The type of a stream: LONGVARCHAR for characters, LONGVARBINARY for bytes.
     * @return Whether the value can be read as such a stream.
     */
    public static boolean canConvertStreamFrom(int fromSqlType, int toSqlType)
    {
        return isCharacter(toSqlType) ? isCharacter(fromSqlType) : isBinary(fromSqlType);
    }

    public static String toString(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof BigDecimal)
        {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof byte[])
        {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        if ((value instanceof Timestamp) && (0 == ((Timestamp) value).getNanos()))
        {
            // As Hive writes it: no ".0" for whole seconds.
            return value.toString().substring(0, 19);
        }
        return value.toString();
    }

    /**
     * @param min
     *            The least value the target type holds.
     * @param max
     *            The greatest value the target type holds.
     * @param requestedType
     *            The SQL type of the target, for the error.
     * @return The value without its fraction.
     * @throws NumericOverflowException
     *             If the value is outside min..max.
     */
    public static long toLong(DataWrapper data, long min, long max, int requestedType) throws ErrorException
    {
        BigDecimal value = toBigDecimal(data, requestedType);
        BigInteger integral = value.toBigInteger();
        if ((integral.compareTo(BigInteger.valueOf(min)) < 0) || (integral.compareTo(BigInteger.valueOf(max)) > 0))
        {
            throw new NumericOverflowException(value.toPlainString());
        }
        return integral.longValue();
    }

    public static double toDouble(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if ((value instanceof Double) || (value instanceof Float))
        {
            return ((Number) value).doubleValue();
        }
        return toBigDecimal(data, Types.DOUBLE).doubleValue();
    }

    public static BigDecimal toBigDecimal(DataWrapper data) throws ErrorException
    {
        return toBigDecimal(data, Types.DECIMAL);
    }

    public static boolean toBoolean(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equals("1"))
            {
                return true;
            }
            if (text.equalsIgnoreCase("false") || text.equals("0"))
            {
                return false;
            }
            throw new IncorrectTypeException(data.getType(), Types.BOOLEAN);
        }
        return 0 != toBigDecimal(data, Types.BOOLEAN).signum();
    }

    public static Date toDate(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof Date)
        {
            return (Date) value;
        }
        // The time of day is dropped: a JDBC date is midnight.
        return Date.valueOf(toTimestamp(data, Types.DATE).toLocalDateTime().toLocalDate());
    }

    public static Time toTime(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof Time)
        {
            return (Time) value;
        }
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            if (text.indexOf('-') < 0)
            {
                try
                {
                    return Time.valueOf(text);
                }
                catch (IllegalArgumentException e)
                {
                    throw new IncorrectTypeException(data.getType(), Types.TIME);
                }
            }
        }
        return new Time(toTimestamp(data, Types.TIME).getTime());
    }

    public static Timestamp toTimestamp(DataWrapper data) throws ErrorException
    {
        return toTimestamp(data, Types.TIMESTAMP);
    }

    public static byte[] toBytes(DataWrapper data) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof byte[])
        {
            return (byte[]) value;
        }
        if (value instanceof String)
        {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        }
        throw new IncorrectTypeException(data.getType(), Types.VARBINARY);
    }

    /**
     * @param sqlType
     *            The SQL type of the column, which decides the Java class as JDBC maps it.
     * @return The value as the JDBC class of sqlType.
     */
    public static Object toObject(DataWrapper data, int sqlType) throws ErrorException
    {
        switch (sqlType)
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return toBoolean(data);
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return (int) toLong(data, Integer.MIN_VALUE, Integer.MAX_VALUE, sqlType);
            case Types.BIGINT:
                return toLong(data, Long.MIN_VALUE, Long.MAX_VALUE, sqlType);
            case Types.REAL:
                return (float) toDouble(data);
            case Types.FLOAT:
            case Types.DOUBLE:
                return toDouble(data);
            case Types.DECIMAL:
            case Types.NUMERIC:
                return toBigDecimal(data);
            case Types.DATE:
                return toDate(data);
            case Types.TIME:
                return toTime(data);
            case Types.TIMESTAMP:
                return toTimestamp(data);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return toBytes(data);
            default:
                return (isCharacter(sqlType)) ? toString(data) : getValue(data);
        }
    }

    /**
     * Reads the wall-clock fields of a value in the time zone of a calendar.
     *
     * @param value
     *            A value whose fields are in the default time zone.
     * @param calendar
     *            The calendar.
     * @return The instant that has the same fields in the calendar's time zone.
     */
    public static Timestamp toCalendar(java.util.Date value, Calendar calendar)
    {
        Calendar local = Calendar.getInstance();
        local.setTime(value);
        Calendar target = (Calendar) calendar.clone();
        target.clear();
        target.set(
            local.get(Calendar.YEAR),
            local.get(Calendar.MONTH),
            local.get(Calendar.DAY_OF_MONTH),
            local.get(Calendar.HOUR_OF_DAY),
            local.get(Calendar.MINUTE),
            local.get(Calendar.SECOND));
        Timestamp result = new Timestamp(target.getTimeInMillis());
        result.setNanos((value instanceof Timestamp)
            ? ((Timestamp) value).getNanos()
            : local.get(Calendar.MILLISECOND) * 1000000);
        return result;
    }

    private static BigDecimal toBigDecimal(DataWrapper data, int requestedType) throws ErrorException
    {
        Object value = getValue(data);
        try
        {
            if (value instanceof BigDecimal)
            {
                return (BigDecimal) value;
            }
            if (value instanceof BigInteger)
            {
                return new BigDecimal((BigInteger) value);
            }
            if ((value instanceof Double) || (value instanceof Float))
            {
                return new BigDecimal(value.toString());
            }
            if (value instanceof Number)
            {
                return BigDecimal.valueOf(((Number) value).longValue());
            }
            if (value instanceof Boolean)
            {
                return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            if (value instanceof String)
            {
                return new BigDecimal(((String) value).trim());
            }
        }
        catch (NumberFormatException e)
        {
            // Falls through to the type error below, e.g. "abc" read as a number or NaN as DECIMAL.
        }
        throw new IncorrectTypeException(data.getType(), requestedType);
    }

    private static Timestamp toTimestamp(DataWrapper data, int requestedType) throws ErrorException
    {
        Object value = getValue(data);
        if (value instanceof Timestamp)
        {
            return (Timestamp) value;
        }
        if ((value instanceof Date) || (value instanceof Time))
        {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof String)
        {
            try
            {
                return StringConverter.parseTimestamp((String) value, null);
            }
            catch (IllegalArgumentException e)
            {
                // Falls through to the type error below.
            }
        }
        throw new IncorrectTypeException(data.getType(), requestedType);
    }

    /**
     * @return The value held, boxed; null for SQL NULL.
     */
    private static Object getValue(DataWrapper data) throws ErrorException
    {
        if (data.isNull())
        {
            return null;
        }
        int type = data.getType();
        if (isCharacter(type))
        {
            return data.getVarChar();
        }
        if (isBinary(type))
        {
            return data.getVarBinary();
        }
        switch (type)
        {
            case Types.BIT:
                return data.getBit();
            case Types.BOOLEAN:
                return data.getBoolean();
            case Types.TINYINT:
                return data.getTinyInt();
            case Types.SMALLINT:
                return data.getSmallInt();
            case Types.INTEGER:
                return data.getInteger();
            case Types.BIGINT:
                return data.getBigInt();
            case Types.REAL:
                return data.getReal();
            case Types.FLOAT:
                return data.getFloat();
            case Types.DOUBLE:
                return data.getDouble();
            case Types.DECIMAL:
                return data.getDecimal();
            case Types.NUMERIC:
                return data.getNumeric();
            case Types.DATE:
                return data.getDate();
            case Types.TIME:
                return data.getTime();
            case Types.TIMESTAMP:
                return data.getTimestamp();
            case -11:
                return data.getGuid();
            default:
                throw new IncorrectTypeException(type, Types.OTHER);
        }
    }

    private static boolean isCharacter(int sqlType)
    {
        switch (sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case -8:
            case -9:
            case -10:
                return true;
            default:
                return false;
        }
    }

    private static boolean isBinary(int sqlType)
    {
        return (Types.BINARY == sqlType) || (Types.VARBINARY == sqlType) || (Types.LONGVARBINARY == sqlType);
    }
}
