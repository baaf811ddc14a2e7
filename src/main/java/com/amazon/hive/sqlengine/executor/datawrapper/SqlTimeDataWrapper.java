package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.Time;
import java.sql.Types;

/**
 * SqlTimeDataWrapper - holds a Time value and supports retrieval for Types.TIME.
 */
public class SqlTimeDataWrapper extends DefaultSqlDataWrapper
{
    /**
     * It is null when the value is SQL null or unset.
     */
    private Time m_data = null;

    private boolean m_isSet = false;

    private boolean m_isNull = false;

    @Override
    public DataWrapper convertToDataWrapper()
    {
        DataWrapper result = new DataWrapper();

        if (m_isSet)
        {
            // m_data is null for SQL null, and DataWrapper takes a null value as SQL null of the
            // setter's type.
            result.setTime(m_data);
        }

        return result;
    }

    @Override
    public Time getTime() throws ErrorException
    {
        if (!m_isSet)
        {
            throw SQLEngineExceptionFactory.requestedDataNotSet();
        }
        // Returns null for SQL null.
        return m_data;
    }

    @Override
    public int getType()
    {
        return Types.TIME;
    }

    @Override
    public boolean isNull()
    {
        return m_isNull;
    }

    @Override
    public boolean isSet()
    {
        return m_isSet;
    }

    @Override
    public void setNull()
    {
        m_isSet = true;
        m_isNull = true;
        m_data = null;
    }

    /**
     * A null value is taken as SQL null.
     */
    @Override
    public void setTime(Time value)
    {
        m_isSet = true;
        m_isNull = (null == value);
        m_data = value;
    }
}
