/*
 * Adapts a DSI row source to the JDBC ResultSet contract as a forward-only, read-only cursor.
 * next() moves the DSI rows on and counts the current row, stopping early at the parent
 * statement's max-rows limit; once it reports the end it stays there. Each getter that returns a
 * value ends in one private reader, which checks that the set is open, that the column exists and
 * that a row is current. That reader fills a fresh DataWrapper, records whether the cell was SQL
 * NULL, and passes any other value to a TypeConverter call. Getters and updaters taking a label
 * first map it to a 1-based index with findColumn and then call the index form, and the column
 * list is fetched from the DSI side lazily and cached.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hive.utilities.JDBCVersion;
import com.amazon.hive.utilities.conversion.TypeConverter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A forward-only, read-only java.sql.ResultSet over a DSI result set. Values are read into a
 * DataWrapper and converted by TypeConverter; positioning other than next() and all updates are
 * refused. Subclasses give getMetaData() (the JDBC-level metadata class) and the Wrapper methods;
 * an updatable subclass overrides the update methods taking a column index, to which the ones
 * taking a label delegate.
 */
public abstract class SForwardResultSet implements ResultSet
{
    /**
     * Reads a value of a DataWrapper that is not SQL NULL.
     */
    private interface Conversion<T>
    {
        /**
         * Only getValue calls this, and only after its null check, so an implementation may assume
         * the wrapper holds a value. An ErrorException thrown here is turned into an SQLException
         * by getValue.
         */
        T convert(DataWrapper data) throws ErrorException;
    }

    protected JDBCVersion m_jdbcVersion;

    protected ILogger m_logger;

    /**
     * getWarnings() reads this listener, and each exception conversion in this class is handed it
     * as well.
     */
    protected SWarningListener m_warningListener = new SWarningListener();

    /**
     * False once closed.
     */
    protected boolean m_isOpen = true;

    /**
     * The statement that made this result set; null for one that no statement made.
     */
    protected SStatement m_parentStatement;

    /**
     * The DSI rows.
     */
    protected IResultSet m_resultSet;

    /**
     * The columns of the rows, once initializeResultSetColumns() ran.
     */
    protected List<? extends IColumn> m_resultSetColumns;

    /**
     * The metadata getMetaData() built, once it ran.
     */
    protected SResultSetMetaData m_resultMetaData;

    /**
     * The 1-based current row; 0 before the first.
     */
    private long m_currentRow = 0;

    /**
     * Set by next() once the rows run out or the max-rows limit is reached, and never cleared.
     * Later next() calls then return false without touching the DSI rows, and getValue refuses to
     * read while it is set.
     */
    private boolean m_isAfterLast = false;

    /**
     * Starts false, so wasNull() answers false before any value has been read.
     */
    private boolean m_wasNull = false;

    /**
     * Private and only stored and echoed back: setFetchSize writes it and getFetchSize reads it,
     * and nothing else in this class uses it.
     */
    private int m_fetchSize = 0;

    /**
     * @param statement
     *            The statement that made the result set, or null.
     * @param resultSet
     *            The DSI rows.
     * @param logger
     *            The log.
     * @throws SQLException
     *             Not thrown here; subclasses that read metadata while constructing may.
     */
    protected SForwardResultSet(SStatement statement, IResultSet resultSet, ILogger logger) throws SQLException
    {
        // No columns are read here. initializeResultSetColumns fetches them on first need, so a
        // result set whose columns are never asked for never calls getSelectColumns.
        m_parentStatement = statement;
        m_resultSet = resultSet;
        m_logger = logger;
    }

    // Hooks for subclasses.

    public ILogger getLogger()
    {
        return m_logger;
    }

    public SWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    /**
     * @throws SQLException
     *             If the result set is closed.
     */
    protected void checkIfOpen() throws SQLException
    {
        // notCapable() and readOnly() call this first too, so on a closed set even a refused
        // operation reports RESULTSET_CLOSED.
        if (!m_isOpen)
        {
            throw error(JDBCMessageKey.RESULTSET_CLOSED, ExceptionType.DEFAULT);
        }
    }

    /**
     * @param column
     *            A 1-based column.
     * @throws SQLException
     *             If there is no such column.
     */
    protected void checkIfValidColumnNumber(int column) throws SQLException
    {
        try
        {
            // Loads the column list lazily so the bounds check below has a size to compare
            // against. A DSI failure while loading comes back as an SQLException.
            initializeResultSetColumns();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        // Indexes are 1-based. With three columns, 1 to 3 pass, while 0 or 4 throw
        // INVALID_COLUMN_INDEX carrying the number given. This method does not check that the set
        // is open.
        if ((column < 1) || (column > m_resultSetColumns.size()))
        {
            throw error(JDBCMessageKey.INVALID_COLUMN_INDEX, ExceptionType.DEFAULT, String.valueOf(column));
        }
    }

    /**
     * Reads the columns of the DSI rows, once.
     */
    protected void initializeResultSetColumns() throws ErrorException
    {
        // The null test makes the DSI call run once, as long as it returns a list; a null answer
        // would be fetched again on the next call.
        if (null == m_resultSetColumns)
        {
            m_resultSetColumns = m_resultSet.getSelectColumns();
        }
    }

    /**
     * Reads the columns of the DSI rows, once (as initializeResultSetColumns).
     */
    protected void initializeColumnsIfNeeded() throws ErrorException
    {
        // Delegates, so a subclass that overrides initializeResultSetColumns changes both entry
        // points.
        initializeResultSetColumns();
    }

    protected List<? extends IColumn> getResultSetColumns()
    {
        // Null until something has run initializeResultSetColumns, for example
        // checkIfValidColumnNumber or findColumn.
        return m_resultSetColumns;
    }

    protected SResultSetMetaData getResultSetMetaData()
    {
        // Null until a subclass stores metadata through setResultSetMetadata.
        return m_resultMetaData;
    }

    protected void setResultSetMetadata(SResultSetMetaData metadata)
    {
        m_resultMetaData = metadata;
    }

    /**
     * Creates, logs and returns the SQLException of a message key.
     */
    protected SQLException error(JDBCMessageKey key, ExceptionType type, String... params)
    {
        // Returns instead of throwing so that callers write throw error(...). The exception is
        // logged here, at the moment it is built.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(key, m_warningListener, type, params);
        LogUtilities.logError(exception, m_logger);
        return exception;
    }

    /**
     * @return The error of an operation that only a scrollable result set can do.
     */
    protected SQLException notCapable() throws SQLException
    {
        // checkIfOpen throws on a closed set, so the caller then gets RESULTSET_CLOSED, and an
        // open set gets DRIVER_NOT_CAPABLE.
        checkIfOpen();
        return error(JDBCMessageKey.DRIVER_NOT_CAPABLE, ExceptionType.FEATURE_NOT_IMPLEMENTED);
    }

    /**
     * @return The error of an update on this read-only result set.
     */
    protected SQLException readOnly() throws SQLException
    {
        // Same order as notCapable(): a closed set gets RESULTSET_CLOSED and an open one
        // INVALID_READONLY_ACTION.
        checkIfOpen();
        return error(JDBCMessageKey.INVALID_READONLY_ACTION, ExceptionType.DEFAULT);
    }

    // Cursor.

    @Override
    public boolean next() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        // The end is sticky: once it is reached, the DSI rows are not asked again and every
        // further call answers false.
        if (m_isAfterLast)
        {
            return false;
        }
        try
        {
            // A missing statement or a max-rows of 0 means no limit.
            int maxRows = (null == m_parentStatement) ? 0 : m_parentStatement.getMaxRows();
            // The limit is tested first and short-circuits. With maxRows 2, the third call ends
            // the cursor without calling moveToNextRow, and m_currentRow stays at 2.
            if (((0 < maxRows) && (m_currentRow >= maxRows)) || !m_resultSet.moveToNextRow())
            {
                m_isAfterLast = true;
                return false;
            }
            // Counted only after the DSI side has moved, so it matches the row the getters read.
            // The first successful call makes it 1.
            m_currentRow++;
            return true;
        }
        catch (ErrorException | RuntimeException e)
        {
            // Runtime exceptions from getMaxRows or moveToNextRow are converted as well, so
            // failures in this block reach the caller as SQLException.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void close() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        if (m_isOpen)
        {
            // Marked closed before the DSI close. If that close throws, the set still counts as
            // closed, and a second close() skips this block and does nothing.
            m_isOpen = false;
            try
            {
                // Only the DSI rows are closed here; the parent statement is not touched.
                m_resultSet.close();
            }
            catch (ErrorException e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
            }
        }
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        // Has no open check, so it can still be called after close().
        return !m_isOpen;
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        // Gives the outcome of the last getValue, including reads made through the Calendar,
        // scale, stream and label forms.
        checkIfOpen();
        return m_wasNull;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel);
        checkIfOpen();
        try
        {
            initializeResultSetColumns();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        // Scans in column order and the first match wins, so with duplicate labels the lowest
        // index is returned.
        for (int i = 0; i < m_resultSetColumns.size(); i++)
        {
            IColumn column = m_resultSetColumns.get(i);
            // The label is used, and the name only when the label is null. Matching ignores case,
            // so with columns id and Name, findColumn("name") returns 2.
            String label = (null == column.getLabel()) ? column.getName() : column.getLabel();
            // A null columnLabel never matches, because equalsIgnoreCase(null) is false, so the
            // loop falls through to INVALID_COLUMN_NAME.
            if ((null != label) && label.equalsIgnoreCase(columnLabel))
            {
                return i + 1;
            }
        }
        throw error(JDBCMessageKey.INVALID_COLUMN_NAME, ExceptionType.DEFAULT, columnLabel);
    }

    @Override
    public int getRow() throws SQLException
    {
        checkIfOpen();
        // 0 after the end, although the count itself is kept. Before the first next() the count is
        // already 0, and on a row it is the number of rows read so far, cast to int.
        return m_isAfterLast ? 0 : (int) m_currentRow;
    }

    @Override
    public boolean isFirst() throws SQLException
    {
        checkIfOpen();
        // True only while on row 1: false before the first next() and false after the end, even if
        // the result had one row.
        return !m_isAfterLast && (1 == m_currentRow);
    }

    /**
     * @return True after next() returned false on a result that had rows.
     */
    @Override
    public boolean isAfterLast() throws SQLException
    {
        checkIfOpen();
        // The count is not reset when the end is reached, so it still shows whether any row was
        // read. An empty result leaves it at 0, and this then answers false.
        return m_isAfterLast && (0 < m_currentRow);
    }

    @Override
    public boolean isBeforeFirst() throws SQLException
    {
        // Refused even though the cursor state is known. Like the positioning methods below, it
        // throws DRIVER_NOT_CAPABLE on an open set and RESULTSET_CLOSED on a closed one.
        throw notCapable();
    }

    @Override
    public boolean isLast() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void beforeFirst() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void afterLast() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean first() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean last() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean absolute(int row) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public boolean relative(int rows) throws SQLException
    {
        throw notCapable();
    }

    /**
     * Moving back is refused, since nothing already read is kept to return to.
     */
    @Override
    public boolean previous() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public void refreshRow() throws SQLException
    {
        throw notCapable();
    }

    @Override
    public String getCursorName() throws SQLException
    {
        // Also refused; named cursors for positioned updates are not offered here.
        throw notCapable();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        checkIfOpen();
        // FETCH_FORWARD is accepted and sets nothing, because it is the only direction.
        // FETCH_REVERSE or FETCH_UNKNOWN is refused.
        if (FETCH_FORWARD != direction)
        {
            throw notCapable();
        }
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        checkIfOpen();
        return FETCH_FORWARD;
    }

    /**
     * @param rows
     *            A hint only: the server is read in blocks of the connection's
     *            RowsFetchedPerBlock rows.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException
    {
        checkIfOpen();
        // Zero is accepted and only negative counts are refused; for example, -1 throws
        // INVALID_ARGUMENT carrying "-1".
        if (rows < 0)
        {
            throw error(JDBCMessageKey.INVALID_ARGUMENT, ExceptionType.DEFAULT, String.valueOf(rows));
        }
        m_fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        checkIfOpen();
        return m_fetchSize;
    }

    @Override
    public int getType() throws SQLException
    {
        checkIfOpen();
        // Fixed answer, because next() is the only way the cursor moves.
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        checkIfOpen();
        // Fixed answer, because every update method in this class throws.
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException
    {
        checkIfOpen();
        // Without a statement, HOLD_CURSORS_OVER_COMMIT is reported; otherwise the statement's
        // setting is passed through.
        return (null == m_parentStatement) ? HOLD_CURSORS_OVER_COMMIT : m_parentStatement.getResultSetHoldability();
    }

    @Override
    public Statement getStatement() throws SQLException
    {
        checkIfOpen();
        return m_parentStatement;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        checkIfOpen();
        // Refused on a closed set, although the listener object still exists.
        return m_warningListener.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        checkIfOpen();
        m_warningListener.clearWarnings();
    }

    @Override
    public boolean rowUpdated() throws SQLException
    {
        checkIfOpen();
        // No row can be changed, inserted or deleted through this class's methods, so these three
        // answers are constant false after the open check.
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException
    {
        checkIfOpen();
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException
    {
        checkIfOpen();
        return false;
    }

    // Getters by column index.

    /**
     * Reads a column of the current row.
     *
     * @param column
     *            The 1-based column.
     * @param nullValue
     *            The value for SQL NULL.
     * @param conversion
     *            Converts a value that is not SQL NULL.
     */
    private <T> T getValue(int column, T nullValue, Conversion<T> conversion) throws SQLException
    {
        // The order decides which error wins. A closed set reports closed before any column error,
        // and a bad column is reported even when no row is current.
        checkIfOpen();
        checkIfValidColumnNumber(column);
        // A count of 0 means next() was never called or never returned true, and the end flag
        // covers the state after the last row.
        if ((0 == m_currentRow) || m_isAfterLast)
        {
            throw error(JDBCMessageKey.NO_CURRENT_ROW, ExceptionType.DEFAULT);
        }
        try
        {
            // The statement's max field size caps the read, while 0 or no statement becomes -1,
            // meaning read all. With 100 set, at most 100 characters or bytes come back.
            int maxFieldSize = (null == m_parentStatement) ? 0 : m_parentStatement.getMaxFieldSize();
            // A fresh wrapper for each read, so no value carries over from an earlier column or
            // row.
            DataWrapper data = new DataWrapper();
            readData(column, (0 < maxFieldSize) ? maxFieldSize : -1, data);
            // Recorded before converting, so wasNull() reflects this cell even if the conversion
            // then throws.
            m_wasNull = data.isNull();
            // A NULL cell returns the caller's nullValue without calling the conversion: 0 for
            // getInt, false for getBoolean, null for getString.
            return m_wasNull ? nullValue : conversion.convert(data);
        }
        catch (ErrorException | RuntimeException e)
        {
            // A runtime error is a value the client could not parse, e.g. "abc" in an INT column.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Reads a column of the current row from the DSI rows; an updatable subclass gives the value
     * updated since.
     *
     * @param column
     *            The 1-based column.
     * @param maxSize
     *            The most characters or bytes to read; -1 for all.
     */
    protected void readData(int column, long maxSize, DataWrapper data) throws ErrorException
    {
        // Shifts to the DSI's 0-based numbering and always reads from offset 0, so column 1 is DSI
        // column 0.
        m_resultSet.getData(column - 1, 0, maxSize, data);
    }

    private int getColumnType(int column) throws SQLException
    {
        // Validates the column, which loads the column list if needed, but does not check that the
        // set is open.
        checkIfValidColumnNumber(column);
        return m_resultSetColumns.get(column - 1).getTypeMetadata().getType();
    }

    @Override
    public String getString(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toString);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, false, TypeConverter::toBoolean);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException
    {
        // Passes the byte range, -128 to 127, and the TINYINT code to TypeConverter, then narrows
        // the returned long with a cast.
        return getValue(columnIndex, (byte) 0,
            data -> (byte) TypeConverter.toLong(data, Byte.MIN_VALUE, Byte.MAX_VALUE, Types.TINYINT));
    }

    @Override
    public short getShort(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, (short) 0,
            data -> (short) TypeConverter.toLong(data, Short.MIN_VALUE, Short.MAX_VALUE, Types.SMALLINT));
    }

    @Override
    public int getInt(int columnIndex) throws SQLException
    {
        // Same scheme as getByte and getShort, with the int range and the INTEGER code.
        return getValue(columnIndex, 0,
            data -> (int) TypeConverter.toLong(data, Integer.MIN_VALUE, Integer.MAX_VALUE, Types.INTEGER));
    }

    @Override
    public long getLong(int columnIndex) throws SQLException
    {
        // The full long range is passed, so no narrowing cast follows.
        return getValue(columnIndex, 0L,
            data -> TypeConverter.toLong(data, Long.MIN_VALUE, Long.MAX_VALUE, Types.BIGINT));
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException
    {
        // Converted through double and then narrowed. The cast rounds to the nearest float, and
        // magnitudes beyond Float.MAX_VALUE become infinity.
        return getValue(columnIndex, 0f, data -> (float) TypeConverter.toDouble(data));
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, 0d, TypeConverter::toDouble);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toBigDecimal);
    }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(columnIndex);
        // HALF_UP rounds a tie away from zero: at scale 2, 2.345 gives 2.35, -2.345 gives -2.35
        // and 2.344 gives 2.34. A larger scale pads zeros, so 2.5 at scale 3 is 2.500.
        return (null == value) ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toBytes);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toDate);
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        Date value = getDate(columnIndex);
        // A null value or a null calendar returns the value as read. Otherwise
        // TypeConverter.toCalendar applies the calendar, and the milliseconds of its result build
        // a new Date.
        return ((null == value) || (null == cal)) ? value : new Date(TypeConverter.toCalendar(value, cal).getTime());
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toTime);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        Time value = getTime(columnIndex);
        // As getDate(int, Calendar), but builds a Time from the adjusted milliseconds.
        return ((null == value) || (null == cal)) ? value : new Time(TypeConverter.toCalendar(value, cal).getTime());
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        return getValue(columnIndex, null, TypeConverter::toTimestamp);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        Timestamp value = getTimestamp(columnIndex);
        // Here toCalendar's result is returned as it is, with no rebuilding.
        return ((null == value) || (null == cal)) ? value : TypeConverter.toCalendar(value, cal);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException
    {
        // The type is read before getValue so that the lambda can capture it. This step validates
        // the column, and the open check only comes afterwards, inside getValue.
        final int sqlType = getColumnType(columnIndex);
        return getValue(columnIndex, null, data -> TypeConverter.toObject(data, sqlType));
    }

    /**
     * @param map
     *            Only an empty map: Hive has no user-defined types.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        // A null map is treated like an empty one, and both fall through to getObject(int); any
        // entry gets the call refused.
        if ((null != map) && !map.isEmpty())
        {
            throw notCapable();
        }
        return getObject(columnIndex);
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        // Refused for any requested class, after the open check in notCapable().
        throw notCapable();
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        String value = getString(columnIndex);
        // The whole string is encoded in memory. String.getBytes replaces characters outside ASCII
        // with '?', so "é" yields a single '?' byte.
        return (null == value) ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        byte[] value = getBytes(columnIndex);
        // Wraps the array that getBytes returns, so the stream holds the whole value, capped only
        // by the statement's max field size.
        return (null == value) ? null : new ByteArrayInputStream(value);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        String value = getString(columnIndex);
        // A NULL cell gives a null Reader, not an empty one, and wasNull() then answers true.
        return (null == value) ? null : new StringReader(value);
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        // The national-character forms share the plain path, since a Java String is already
        // Unicode.
        return getCharacterStream(columnIndex);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException
    {
        return getString(columnIndex);
    }

    @Deprecated
    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        // Refused like the object types below. The label forms still resolve the label first.
        throw notCapable();
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        throw notCapable();
    }

    // Getters by column label.

    @Override
    public String getString(String columnLabel) throws SQLException
    {
        // Each label form resolves the label with findColumn and then runs the index form. An
        // unknown label therefore fails with INVALID_COLUMN_NAME before any row check, and
        // findColumn itself checks that the set is open.
        return getString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException
    {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException
    {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException
    {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException
    {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException
    {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException
    {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException
    {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        // The scale is passed on unchanged, so the rounding happens in the index form.
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException
    {
        return getBytes(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException
    {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        // A null calendar is passed through, and the index form then returns the value unadjusted.
        return getDate(findColumn(columnLabel), cal);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException
    {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        return getTime(findColumn(columnLabel), cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException
    {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        // The map goes through unchanged, so a non-empty map is refused only after the label has
        // been found.
        return getObject(findColumn(columnLabel), map);
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        return getObject(findColumn(columnLabel), type);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        return getAsciiStream(findColumn(columnLabel));
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        return getBinaryStream(findColumn(columnLabel));
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException
    {
        return getCharacterStream(findColumn(columnLabel));
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        return getNCharacterStream(findColumn(columnLabel));
    }

    @Override
    public String getNString(String columnLabel) throws SQLException
    {
        return getNString(findColumn(columnLabel));
    }

    @Deprecated
    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        // Resolves the label first, so an unknown label reports INVALID_COLUMN_NAME rather than
        // DRIVER_NOT_CAPABLE, and a known one ends in the refusal.
        return getUnicodeStream(findColumn(columnLabel));
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException
    {
        return getRef(findColumn(columnLabel));
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException
    {
        return getBlob(findColumn(columnLabel));
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException
    {
        return getClob(findColumn(columnLabel));
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException
    {
        return getNClob(findColumn(columnLabel));
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException
    {
        return getArray(findColumn(columnLabel));
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException
    {
        return getURL(findColumn(columnLabel));
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException
    {
        return getRowId(findColumn(columnLabel));
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        // Like getUnicodeStream(String): the label error comes before the refusal.
        return getSQLXML(findColumn(columnLabel));
    }

    // Updates: this result set is read-only.

    @Override
    public void insertRow() throws SQLException
    {
        // Row operations and moves to and from the insert row are all refused, so the cursor moves
        // only through next().
        throw readOnly();
    }

    @Override
    public void updateRow() throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void deleteRow() throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException
    {
        // The index forms refuse at once without checking the column. Any index, even 0, yields
        // INVALID_READONLY_ACTION on an open set.
        throw readOnly();
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException
    {
        // The label is resolved first. An unknown label gives INVALID_COLUMN_NAME, and a known one
        // reaches updateNull(int) as the runtime class defines it.
        updateNull(findColumn(columnLabel));
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        updateBoolean(findColumn(columnLabel), x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        updateByte(findColumn(columnLabel), x);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException
    {
        updateShort(findColumn(columnLabel), x);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException
    {
        updateInt(findColumn(columnLabel), x);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException
    {
        updateLong(findColumn(columnLabel), x);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        updateFloat(findColumn(columnLabel), x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        updateDouble(findColumn(columnLabel), x);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException
    {
        updateString(findColumn(columnLabel), x);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        // The array is handed on as it is; this class neither copies nor reads it.
        updateBytes(findColumn(columnLabel), x);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        updateDate(findColumn(columnLabel), x);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        updateTime(findColumn(columnLabel), x);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        updateTimestamp(findColumn(columnLabel), x);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        // The int length is forwarded unchecked, and the index form decides what to do with it.
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        // scaleOrLength is forwarded as given to the three-argument index form.
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        // Pairs with the two-argument index form, not the scaled one, so overriding one of them
        // does not cover the other.
        updateObject(findColumn(columnLabel), x);
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        updateRef(findColumn(columnLabel), x);
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        updateArray(findColumn(columnLabel), x);
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        updateRowId(findColumn(columnLabel), x);
    }

    @Override
    public void updateNString(int columnIndex, String x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException
    {
        updateNString(findColumn(columnLabel), x);
    }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
    {
        updateSQLXML(findColumn(columnLabel), x);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        // The long-length stream forms pair with the long-length index forms, separate from the
        // int-length ones above.
        updateNCharacterStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateClob(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x, length);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        // The forms without a length delegate like the rest, and this class neither reads nor
        // closes a stream passed here.
        updateNCharacterStream(findColumn(columnLabel), x);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    @Override
    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Reader x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    @Override
    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, Reader x) throws SQLException
    {
        // Last of the label forms; like the others it adds only the label lookup before the index
        // form runs.
        updateNClob(findColumn(columnLabel), x);
    }
}
