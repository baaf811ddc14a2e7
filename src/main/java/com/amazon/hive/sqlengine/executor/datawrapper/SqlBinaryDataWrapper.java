/*
 * Holds one binary value as a byte array, with separate set and null flags. Only setBinary and
 * setNull store into it. The BINARY, VARBINARY and LONGVARBINARY getters all return the same
 * stored array through getData, and conversion labels the value BINARY.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.Types;

/**
 * SqlBinaryDataWrapper - holds a byte array value and supports retrieval
 * for Types.BINARY, Types.LONGVARBINARY, and Types.VARBINARY.
 */
public class SqlBinaryDataWrapper extends DefaultSqlDataWrapper
{
    private byte[] m_data;

    private boolean m_isSet = false;

    private boolean m_isNull = false;

    @Override
    public DataWrapper convertToDataWrapper()
    {
        DataWrapper result = new DataWrapper();

        if (m_isSet)
        {
            if (m_isNull)
            {
                result.setNull(Types.BINARY);
            }
            else
            {
                // The held array reference is passed on as it is, without a copy here.
                result.setBinary(m_data);
            }
        }

        return result;
    }

    @Override
    public byte[] getBinary() throws ErrorException
    {
        return getData();
    }

    @Override
    public byte[] getLongVarBinary() throws ErrorException
    {
        return getData();
    }

    @Override
    public byte[] getVarBinary() throws ErrorException
    {
        return getData();
    }

    @Override
    public int getType()
    {
        return Types.BINARY;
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
    public void setBinary(byte[] value)
    {
        // Nulls count as set.
        m_isSet = true;

        if (null == value)
        {
            m_isNull = true;
        }
        else
        {
            m_isNull = false;
        }

        // The caller's array reference is kept without copying, so later changes to that array
        // show through the getters.
        m_data = value;
    }

    @Override
    public void setNull()
    {
        m_isSet = true;
        m_isNull = true;
        m_data = null;
    }

    /**
     * This throws only when the holder is unset; a set null returns null instead of throwing,
     * unlike the primitive getters of SqlBitDataWrapper.
     */
    private byte[] getData() throws ErrorException
    {
        if (!m_isSet)
        {
            throw SQLEngineExceptionFactory.requestedDataNotSet();
        }
        return m_data;
    }
}
