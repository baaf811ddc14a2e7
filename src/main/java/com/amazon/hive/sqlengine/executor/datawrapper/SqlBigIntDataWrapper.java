/*
 * Holds one BIGINT value as a BigInteger, with separate set and null flags. It takes BIGINT values
 * directly and widens bit, INTEGER, SMALLINT and TINYINT inputs into a BigInteger. It hands the
 * value back as a BigInteger or a double, and every other accessor falls through to
 * DefaultSqlDataWrapper and throws.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigInteger;
import java.sql.Types;

/**
 * SqlBigIntDataWrapper - holds a BigInteger value and supports
 * retrieval for Types.BIGINT and Types.DOUBLE.
 */
public class SqlBigIntDataWrapper extends DefaultSqlDataWrapper
{
    /**
     * This field is null both before any set and after a null set, so only the two flags tell
     * those states apart.
     */
    private BigInteger m_data = null;

    private boolean m_isSet = false;

    private boolean m_isNull = false;

    @Override
    public DataWrapper convertToDataWrapper()
    {
        DataWrapper result = new DataWrapper();

        // An unset holder yields an empty DataWrapper, and a null is recorded with the BIGINT type
        // so the type survives the conversion.
        if (m_isSet)
        {
            if (m_isNull)
            {
                result.setNull(Types.BIGINT);
            }
            else
            {
                result.setBigInt(m_data);
            }
        }

        return result;
    }

    @Override
    public BigInteger getBigInt() throws ErrorException
    {
        if (!m_isSet)
        {
            throw SQLEngineExceptionFactory.requestedDataNotSet();
        }
        return this.m_data;
    }

    @Override
    public double getDouble() throws ErrorException
    {
        if (!m_isSet)
        {
            throw SQLEngineExceptionFactory.requestedDataNotSet();
        }
        // A set null leaves m_data null, so this line throws NullPointerException instead of
        // requestedDataNotSet. Values beyond 2^53 can lose precision, e.g. 9007199254740993
        // becomes 9007199254740992.0.
        return m_data.doubleValue();
    }

    @Override
    public int getType()
    {
        return Types.BIGINT;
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
        m_isNull = false;
        // A true bit is stored as 1 and a false bit as 0.
        if (value)
        {
            m_data = BigInteger.ONE;
        }
        else
        {
            m_data = BigInteger.ZERO;
        }
    }

    @Override
    public void setBigInt(BigInteger value)
    {
        // Nulls count as set.
        m_isSet = true;

        // A null argument ends in the same state as setNull: set, null, and m_data null.
        if (null == value)
        {
            m_isNull = true;
        }
        else
        {
            m_isNull = false;
        }

        m_data = value;
    }

    @Override
    public void setInteger(long value)
    {
        setData(value);
    }

    @Override
    public void setSmallInt(int value)
    {
        setData(value);
    }

    @Override
    public void setTinyInt(short value)
    {
        setData(value);
    }

    @Override
    public void setNull()
    {
        m_data = null;
        m_isSet = true;
        m_isNull = true;
    }

    /**
     * This is shared by the three narrower integer setters. Their int and short arguments widen to
     * long first, so setTinyInt((short) -5) stores BigInteger -5.
     */
    private void setData(long value)
    {
        m_isSet = true;
        m_data = BigInteger.valueOf(value);
        m_isNull = false;
    }
}
