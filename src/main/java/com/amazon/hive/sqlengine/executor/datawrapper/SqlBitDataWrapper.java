/*
 * Holds one BIT value as a boolean, with set and null flags. setBit and setBoolean store it the
 * same way. The getters return it as a boolean, or as 1 or 0 in BigInteger, double, long, int or
 * short form. Each getter first runs checkValidRetrieval, which throws requestedDataNotSet when
 * unset and NullPointerException when set to null.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigInteger;
import java.sql.Types;

/**
 * SqlBitDataWrapper - holds a boolean value and supports
 * retrieval for Types.BIGINT, Types.BIT, Types.DOUBLE, Types.INT,
 * Types.SMALLINT, and Types.TINYINT.
 */
public class SqlBitDataWrapper extends DefaultSqlDataWrapper
{
    /**
     * After setNull this keeps whatever was stored before, and checkValidRetrieval blocks every
     * read of it while the holder is null.
     */
    private boolean m_data;

    private boolean m_isSet = false;

    private boolean m_isNull = false;

    @Override
    public DataWrapper convertToDataWrapper()
    {
        DataWrapper result = new DataWrapper();

        // An unset holder gives an empty DataWrapper, and a null keeps the BIT type.
        if (m_isSet)
        {
            if (m_isNull)
            {
                result.setNull(Types.BIT);
            }
            else
            {
                result.setBit(m_data);
            }
        }

        return result;
    }

    @Override
    public BigInteger getBigInt() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        // This returns the shared constants, e.g. true gives BigInteger.ONE.
        if (m_data)
        {
            return BigInteger.ONE;
        }
        else
        {
            return BigInteger.ZERO;
        }
    }

    @Override
    public boolean getBit() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data;
    }

    @Override
    public double getDouble() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data ? 1.0 : 0.0;
    }

    @Override
    public long getInteger() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data ? 1 : 0;
    }

    @Override
    public int getSmallInt() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data ? 1 : 0;
    }

    @Override
    public short getTinyInt() throws ErrorException, NullPointerException
    {
        checkValidRetrieval();
        return m_data ? (short) 1 : (short) 0;
    }

    @Override
    public int getType()
    {
        return Types.BIT;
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
    public void setBit(boolean value)
    {
        m_isSet = true;
        m_data = value;
        m_isNull = false;
    }

    /**
     * getBoolean is not overridden, so even after setBoolean(true) a BOOLEAN read throws the base
     * type error, while getBit returns true.
     */
    @Override
    public void setBoolean(boolean value)
    {
        m_isSet = true;
        m_data = value;
        m_isNull = false;
    }

    @Override
    public void setNull()
    {
        m_isSet = true;
        m_isNull = true;
    }

    /**
     * The unset check runs first, so an unset holder reports requestedDataNotSet rather than the
     * null error.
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
