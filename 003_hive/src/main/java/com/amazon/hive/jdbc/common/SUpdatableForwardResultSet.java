package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A forward-only result set whose rows can be changed: the update methods keep the new values
 * until updateRow, insertRow or cancelRowUpdates, and writing a row asks the DSI result set to do
 * it. The update methods taking a column label reach these through findColumn.
 */
public abstract class SUpdatableForwardResultSet extends SForwardResultSet
{
    /**
     * The value kept for a column updated to SQL NULL.
     */
    private static final Object SQL_NULL = new Object();

    /**
     * One slot per column, added by the subclass once the columns are known: the value given
     * since the last write or cancel, or null for none.
     */
    protected List<Object> m_updateValues = new ArrayList<Object>();

    /**
     * One slot per column, like m_updateValues: the stream given, or null for none.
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
        m_updateValues.set(columnIndex - 1, (null == value) ? SQL_NULL : value);
        m_updateStreamValues.set(columnIndex - 1, null);
    }

    /**
     * Keeps the stream a column is to be read from.
     */
    private void setUpdateStream(int columnIndex, Object stream) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnIndex, stream);
        checkIfOpen();
        checkIfValidColumnNumber(columnIndex);
        m_updateValues.set(columnIndex - 1, null);
        m_updateStreamValues.set(columnIndex - 1, stream);
    }

    /**
     * @return The kept values, with streams in the place of their columns and null for a column
     *         not updated; the slots are emptied.
     */
    private List<Object> takeUpdates()
    {
        List<Object> values = new ArrayList<Object>(m_updateValues.size());
        for (int i = 0; i < m_updateValues.size(); i++)
        {
            Object value = (null == m_updateStreamValues.get(i)) ? m_updateValues.get(i) : m_updateStreamValues.get(i);
            values.add((SQL_NULL == value) ? null : value);
        }
        Collections.fill(m_updateValues, null);
        Collections.fill(m_updateStreamValues, null);
        return values;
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

    /**
     * Keeps an ASCII stream; it is read when the row is written.
     */
    protected void updateAsciiStreamImpl(int columnIndex, InputStream x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x);
    }

    protected void updateBinaryStreamImpl(int columnIndex, InputStream x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x);
    }

    protected void updateCharacterStreamImpl(int columnIndex, Reader x, long length) throws SQLException
    {
        setUpdateStream(columnIndex, x);
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        checkIfOpen();
        takeUpdates();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        checkIfOpen();
        takeUpdates();
        m_isOnInsertRow = true;
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        checkIfOpen();
        takeUpdates();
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
            m_resultSet.writeRow(takeUpdates(), true);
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
            m_resultSet.writeRow(takeUpdates(), false);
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
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }
}
