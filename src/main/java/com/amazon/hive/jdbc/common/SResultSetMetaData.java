/*
 * Answers JDBC column-metadata questions from a list of DSI columns addressed by 1-based index.
 * Every per-column method first goes through getColumn, which rejects an out-of-range index with a
 * logged SQLException. The type-driven answers switch on getColumnType, and getColumnDisplaySize
 * builds on getPrecision, so a change to the precision rules also changes display sizes. Null
 * catalog, schema, table and column names come back as empty strings.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * The java.sql.ResultSetMetaData of a result, built from the DSI columns of the result. The
 * columns are read-only and searchable.
 */
public abstract class SResultSetMetaData implements ResultSetMetaData
{
    protected ILogger m_logger;

    protected IWarningListener m_warningListener;

    /**
     * Held as given, so column n is element n - 1; its size is the column count and the upper
     * bound of every valid index.
     */
    private final List<? extends IColumn> m_columns;

    protected SResultSetMetaData(List<? extends IColumn> columns, ILogger logger, IWarningListener warningListener)
    {
        m_columns = columns;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    @Override
    public int getColumnCount() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return m_columns.size();
    }

    @Override
    public String getCatalogName(int column) throws SQLException
    {
        return emptyIfNull(getColumn(column).getCatalogName());
    }

    @Override
    public String getColumnClassName(int column) throws SQLException
    {
        // TINYINT and SMALLINT widen to Integer, and any type not listed, such as CHAR or VARCHAR,
        // is reported as String.
        switch (getColumnType(column))
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class.getName();
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class.getName();
            default:
                return String.class.getName();
        }
    }

    /**
     * @return The characters the value needs as text: its length for character and binary
     *         columns, otherwise its precision plus room for a sign and a decimal point.
     */
    @Override
    public int getColumnDisplaySize(int column) throws SQLException
    {
        // Worked examples: a DECIMAL of precision 10 needs 12 characters (sign and point), an
        // INTEGER of precision 10 needs 11 (sign only), and a DATE falls to the default and gets
        // getPrecision's 10.
        switch (getColumnType(column))
        {
            case Types.BIT:
            case Types.BOOLEAN:
                // Five is the length of "false", the longer of the two values as text.
                return 5;
            case Types.REAL:
                return 14;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 24;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return getPrecision(column) + 2;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return getPrecision(column) + 1;
            default:
                return getPrecision(column);
        }
    }

    @Override
    public String getColumnLabel(int column) throws SQLException
    {
        IColumn info = getColumn(column);
        // Only a null label falls back to the name; an empty label is returned as it is.
        return (null == info.getLabel()) ? emptyIfNull(info.getName()) : info.getLabel();
    }

    @Override
    public String getColumnName(int column) throws SQLException
    {
        return emptyIfNull(getColumn(column).getName());
    }

    @Override
    public int getColumnType(int column) throws SQLException
    {
        return getColumn(column).getTypeMetadata().getType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException
    {
        return getColumn(column).getTypeMetadata().getTypeName();
    }

    /**
     * @return The length of character and binary columns, the digits of numeric ones, the
     *         characters of a date (10) or timestamp (29).
     */
    @Override
    public int getPrecision(int column) throws SQLException
    {
        IColumn info = getColumn(column);
        TypeMetadata type = info.getTypeMetadata();
        switch (type.getType())
        {
            case Types.DATE:
                return 10;
            case Types.TIME:
                // Eight characters fit hh:mm:ss.
                return 8;
            case Types.TIMESTAMP:
                // Nineteen characters fit yyyy-mm-dd hh:mm:ss; with p fractional digits, one more
                // is added for the point plus p digits, so p = 9 gives 20 + 9 = 29 and p = 3 gives
                // 23.
                return (0 == type.getPrecision()) ? 19 : 20 + type.getPrecision();
            default:
                // Character and binary types take the column's length, narrowed to int; the other
                // types take the precision in their type metadata.
                return type.isCharacterOrBinaryType() ? (int) info.getColumnLength() : type.getPrecision();
        }
    }

    /**
     * @return The digits after the point: fractional-second digits for TIME and TIMESTAMP.
     */
    @Override
    public int getScale(int column) throws SQLException
    {
        TypeMetadata type = getColumn(column).getTypeMetadata();
        int sqlType = type.getType();
        // For TIME and TIMESTAMP the type metadata holds the fractional-second digits in its
        // precision, so scale reads precision; a TIMESTAMP of precision 3 reports scale 3 here and
        // precision 23 from getPrecision.
        return ((Types.TIME == sqlType) || (Types.TIMESTAMP == sqlType)) ? type.getPrecision() : type.getScale();
    }

    @Override
    public String getSchemaName(int column) throws SQLException
    {
        return emptyIfNull(getColumn(column).getSchemaName());
    }

    @Override
    public String getTableName(int column) throws SQLException
    {
        return emptyIfNull(getColumn(column).getTableName());
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException
    {
        // The call is kept for its check alone, so an invalid index fails here just as it does in
        // the other methods.
        getColumn(column);
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException
    {
        TypeMetadata type = getColumn(column).getTypeMetadata();
        // Only character and binary columns are reported case sensitive; numeric, date and boolean
        // columns are not.
        return type.isCharacterOrBinaryType();
    }

    @Override
    public boolean isCurrency(int column) throws SQLException
    {
        getColumn(column);
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        getColumn(column);
        return false;
    }

    @Override
    public int isNullable(int column) throws SQLException
    {
        Nullable nullable = getColumn(column).getNullable();
        // Any Nullable value other than NO_NULLS and NULLABLE is reported as
        // columnNullableUnknown.
        if (Nullable.NO_NULLS == nullable)
        {
            return columnNoNulls;
        }
        return (Nullable.NULLABLE == nullable) ? columnNullable : columnNullableUnknown;
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException
    {
        getColumn(column);
        return true;
    }

    @Override
    public boolean isSearchable(int column) throws SQLException
    {
        getColumn(column);
        return true;
    }

    @Override
    public boolean isSigned(int column) throws SQLException
    {
        // Only the numeric types are signed; BIT, BOOLEAN, character, binary and date-time types
        // report false.
        switch (getColumnType(column))
        {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isWritable(int column) throws SQLException
    {
        getColumn(column);
        return false;
    }

    /**
     * @param column
     *            The 1-based column.
     * @throws SQLException
     *             If there is no such column.
     */
    private IColumn getColumn(int column) throws SQLException
    {
        // Valid indexes run from 1 to the column count; with three columns, 0 and 4 are rejected,
        // and with no columns every index is.
        if ((column < 1) || (column > m_columns.size()))
        {
            SQLException exception = ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_COLUMN_INDEX, m_warningListener, ExceptionType.DEFAULT, String.valueOf(column));
            // The error is logged before it is thrown, so each bad index leaves a log entry even
            // when the caller catches it.
            LogUtilities.logError(exception, m_logger);
            throw exception;
        }
        // Converts the 1-based JDBC index to the list's 0-based position.
        return m_columns.get(column - 1);
    }

    /**
     * Turns a missing name into the empty string.
     */
    private static String emptyIfNull(String value)
    {
        return (null == value) ? "" : value;
    }
}
