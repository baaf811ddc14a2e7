package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.exceptions.IncorrectTypeException;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A forward-only result set whose rows can be changed: the update methods keep the new values
 * until updateRow, insertRow, cancelRowUpdates or next, the getters read them in place of the
 * row's, and writing a row asks the DSI result set to do it. The update methods taking a column
 * label reach these through findColumn.
 */
public abstract class SUpdatableForwardResultSet extends SForwardResultSet
{
    /**
     * The value kept for a column updated to SQL NULL.
     */
    private static final Object SQL_NULL = new Object();

    /**
     * One slot per column, added by the subclass once the columns are known (or here, when a
     * subclass added none): the value given since the last write or cancel, or null for none.
     */
    protected List<Object> m_updateValues = new ArrayList<Object>();

    /**
     * One slot per column, like m_updateValues: what was read from the stream given (a String of
     * an ASCII or character stream, a byte[] of a binary one), or null for none.
     */
    protected List<Object> m_updateStreamValues = new ArrayList<Object>();

    private boolean m_isOnInsertRow = false;

    protected SUpdatableForwardResultSet(SStatement statement, IResultSet resultSet, ILogger logger)
        throws SQLException
    {
        super(statement, resultSet, logger);
    }

    /**
     * Keeps the new value of a column.
     */
    protected void setUpdateValue(int columnIndex, Object value) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnIndex, value);
        checkIfOpen();
        checkIfValidColumnNumber(columnIndex);
        fillSlots();
        m_updateValues.set(columnIndex - 1, (null == value) ? SQL_NULL : value);
        m_updateStreamValues.set(columnIndex - 1, null);
    }

    /**
     * Keeps what a stream gives a column, read now; a null stream sets SQL NULL.
     *
     * @param stream
     *            An InputStream or a Reader.
     * @param length
     *            The most bytes or characters to read; -1 to read the stream to its end.
     * @param isBinary
     *            True to keep the bytes, false to keep the text of ASCII bytes or characters.
     */
    private void setUpdateStream(int columnIndex, Object stream, long length, boolean isBinary)
        throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnIndex, stream, length);
        if (null == stream)
        {
            setUpdateValue(columnIndex, null);
            return;
        }
        checkIfOpen();
        checkIfValidColumnNumber(columnIndex);
        fillSlots();
        try
        {
            Object value;
            long left = (length < 0) ? Long.MAX_VALUE : length;
            int read;
            if (stream instanceof Reader)
            {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[8192];
                while ((0 < left) && (0 < (read = ((Reader) stream).read(buffer, 0, (int) Math.min(buffer.length, left)))))
                {
                    text.append(buffer, 0, read);
                    left -= read;
                }
                value = text.toString();
            }
            else
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while ((0 < left) && (0 < (read = ((InputStream) stream).read(buffer, 0, (int) Math.min(buffer.length, left)))))
                {
                    bytes.write(buffer, 0, read);
                    left -= read;
                }
                value = isBinary ? bytes.toByteArray() : new String(bytes.toByteArray(), StandardCharsets.US_ASCII);
            }
            m_updateValues.set(columnIndex - 1, null);
            m_updateStreamValues.set(columnIndex - 1, value);
        }
        catch (IOException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Adds the slots of the columns when the subclass added none.
     */
    private void fillSlots() throws SQLException
    {
        try
        {
            initializeResultSetColumns();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        while (m_updateValues.size() < m_resultSetColumns.size())
        {
            m_updateValues.add(null);
            m_updateStreamValues.add(null);
        }
    }

    /**
     * @return The kept value of a 1-based column: what a stream gave, else the value; null for a
     *         column not updated.
     */
    private Object getUpdate(int column)
    {
        if (column > m_updateValues.size())
        {
            return null;
        }
        Object value = m_updateStreamValues.get(column - 1);
        return (null == value) ? m_updateValues.get(column - 1) : value;
    }

    /**
     * @return The kept values, with null for a column not updated (or updated to SQL NULL).
     */
    private List<Object> getUpdates() throws SQLException
    {
        fillSlots();
        List<Object> values = new ArrayList<Object>(m_updateValues.size());
        for (int i = 1; i <= m_updateValues.size(); i++)
        {
            Object value = getUpdate(i);
            values.add((SQL_NULL == value) ? null : value);
        }
        return values;
    }

    /**
     * Empties the slots.
     */
    private void clearUpdates()
    {
        Collections.fill(m_updateValues, null);
        Collections.fill(m_updateStreamValues, null);
    }

    /**
     * Gives the value updated since the last write or cancel, else the value of the row.
     */
    @Override
    protected void readData(int column, long maxSize, DataWrapper data) throws ErrorException
    {
        Object value = getUpdate(column);
        if (null == value)
        {
            super.readData(column, maxSize, data);
        }
        else if (SQL_NULL == value)
        {
            data.setNull(m_resultSetColumns.get(column - 1).getTypeMetadata().getType());
        }
        else if (value instanceof String)
        {
            data.setVarChar((String) value);
        }
        else if (value instanceof byte[])
        {
            data.setVarBinary((byte[]) value);
        }
        else if (value instanceof Boolean)
        {
            data.setBoolean((Boolean) value);
        }
        else if (value instanceof BigDecimal)
        {
            data.setDecimal((BigDecimal) value);
        }
        else if (value instanceof Double)
        {
            data.setDouble((Double) value);
        }
        else if (value instanceof Float)
        {
            data.setReal((Float) value);
        }
        else if ((value instanceof Long) || (value instanceof BigInteger))
        {
            data.setBigInt(new BigInteger(value.toString()));
        }
        else if ((value instanceof Integer) || (value instanceof Short) || (value instanceof Byte))
        {
            data.setInteger(((Number) value).longValue());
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
        else
        {
            // An object given to updateObject that no getter can read.
            throw new IncorrectTypeException(
                Types.JAVA_OBJECT, m_resultSetColumns.get(column - 1).getTypeMetadata().getType());
        }
    }

    /**
     * @return The error of an update that no column value can hold (Ref, Blob, Clob, Array...).
     */
    @Override
    protected SQLException readOnly() throws SQLException
    {
        return notCapable();
    }

    /**
     * Drops the values not written and leaves the insert row.
     */
    @Override
    public boolean next() throws SQLException
    {
        clearUpdates();
        m_isOnInsertRow = false;
        return super.next();
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        checkIfOpen();
        return CONCUR_UPDATABLE;
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException
    {
        setUpdateValue(columnIndex, null);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    /**
     * @param scaleOrLength
     *            Not needed: the value is kept as given.
     */
    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        setUpdateValue(columnIndex, x);
    }

    /**
     * @param length
     *            -1 to read the stream to its end.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        updateAsciiStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        updateBinaryStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        updateCharacterStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        updateAsciiStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        updateBinaryStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        updateCharacterStreamImpl(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        updateAsciiStreamImpl(columnIndex, x, -1);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        updateBinaryStreamImpl(columnIndex, x, -1);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        updateCharacterStreamImpl(columnIndex, x, -1);
    }

    /**
     * Keeps the text of an ASCII stream, read now.
     */
    protected void updateAsciiStreamImpl(int columnIndex, InputStream x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x, length, false);
    }

    protected void updateBinaryStreamImpl(int columnIndex, InputStream x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x, length, true);
    }

    protected void updateCharacterStreamImpl(int columnIndex, Reader x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x, length, false);
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        checkIfOpen();
        clearUpdates();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        checkIfOpen();
        clearUpdates();
        m_isOnInsertRow = true;
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        checkIfOpen();
        clearUpdates();
        m_isOnInsertRow = false;
    }

    @Override
    public void insertRow() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        if (!m_isOnInsertRow)
        {
            throw error(JDBCMessageKey.NO_CURRENT_ROW, ExceptionType.DEFAULT);
        }
        try
        {
            m_resultSet.writeRow(getUpdates(), true);
            clearUpdates();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void updateRow() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        if (m_isOnInsertRow || (0 == getRow()))
        {
            throw error(JDBCMessageKey.NO_CURRENT_ROW, ExceptionType.DEFAULT);
        }
        try
        {
            m_resultSet.writeRow(getUpdates(), false);
            clearUpdates();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void deleteRow() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        checkIfOpen();
        if (m_isOnInsertRow || (0 == getRow()))
        {
            throw error(JDBCMessageKey.NO_CURRENT_ROW, ExceptionType.DEFAULT);
        }
        try
        {
            m_resultSet.deleteRow();
            clearUpdates();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }
}
