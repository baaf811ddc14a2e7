/*
 * Wraps one nullable SQL INTEGER, kept in a long, for the executor and converts it to a
 * DataWrapper. setInteger and setNull each mark it set and the latest call wins. getInteger and
 * convertToDataWrapper read the m_isSet and m_isNull flags before m_data, so a stale m_data is
 * never exposed.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.Types;

/**
 * SqlIntegerDataWrapper - holds a long value and supports retrieval for Types.INTEGER.
 */
public class SqlIntegerDataWrapper extends DefaultSqlDataWrapper
{
    /**
     * Meaningful only when m_isSet is true and m_isNull is false. checkValidRetrieval guards every
     * read.
     */
    private long m_data;

    private boolean m_isSet = false;

    /**
     * False on an unset wrapper as well, so only isSet separates unset from SQL null.
     */
    private boolean m_isNull = false;

    @Override
    public DataWrapper convertToDataWrapper()
    {
        DataWrapper result = new DataWrapper();

        if (m_isSet)
        {
            if (m_isNull)
            {
                // A long field cannot be null, so SQL null is given with the INTEGER type code.
                result.setNull(Types.INTEGER);
            }
            else
            {
                // setInteger stores any long without a range check, so a value such as 3000000000
                // is passed on here as given.
                result.setInteger(m_data);
            }
        }

        return result;
    }

    @Override
    public long getInteger() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data;
    }

    @Override
    public int getType()
    {
        return Types.INTEGER;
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
    public void setInteger(long value)
    {
        m_isSet = true;
        m_data = value;
        // Clearing the flag lets a value replace an earlier setNull.
        m_isNull = false;
    }

    @Override
    public void setNull()
    {
        m_isSet = true;
        // m_data keeps its old value, e.g. 7 after setInteger(7), yet getInteger throws because
        // m_isNull is checked first.
        m_isNull = true;
    }

    /**
     * An unset wrapper raises ErrorException and a set null one raises NullPointerException.
     */
    private void checkValidRetrieval() throws ErrorException
    {
        if (!m_isSet)
        {
            throw SQLEngineExceptionFactory.requestedDataNotSet();
        }
        if (m_isNull)
        {
            throw new NullPointerException("Data requested, but the data is null.");
        }
    }
}
