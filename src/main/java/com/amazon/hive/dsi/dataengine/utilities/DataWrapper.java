package com.amazon.hive.dsi.dataengine.utilities;

import com.amazon.hive.dsi.exceptions.IncorrectTypeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

/**
 * Holds one value together with its type code (java.sql.Types, or the ODBC codes WCHAR -8,
 * WVARCHAR -9, WLONGVARCHAR -10 and GUID -11). Each setter sets the value and its type; each
 * getter returns the value only when it is held as the getter's type, otherwise it throws
 * IncorrectTypeException. The character types form one family and the binary types another:
 * any getter of a family reads a value held as any type of the same family.
 */
public class DataWrapper
{
    /**
     * 0 while nothing has been set.
     */
    private int m_type;

    /**
     * null for SQL NULL. The primitive types are held boxed: BIT and BOOLEAN as Boolean, TINYINT
     * as Short, SMALLINT as Integer, INTEGER as Long, REAL as Float, FLOAT and DOUBLE as Double.
     */
    private Object m_value;

    private boolean m_isSet = false;

    public DataWrapper()
    {
    }

    public int getType()
    {
        return m_type;
    }

    public boolean isSet()
    {
        return m_isSet;
    }

    /**
     * @return Whether the value set is SQL NULL. False while nothing has been set.
     */
    public boolean isNull()
    {
        return m_isSet && null == m_value;
    }

    /**
     * Sets SQL NULL of the given type.
     */
    public void setNull(int type)
    {
        set(type, null);
    }

    public void setBigInt(BigInteger value)
    {
        set(Types.BIGINT, value);
    }

    public BigInteger getBigInt() throws IncorrectTypeException
    {
        return (BigInteger) get(Types.BIGINT);
    }

    public void setBinary(byte[] value)
    {
        set(Types.BINARY, value);
    }

    public byte[] getBinary() throws IncorrectTypeException
    {
        return (byte[]) get(Types.BINARY);
    }

    public void setVarBinary(byte[] value)
    {
        set(Types.VARBINARY, value);
    }

    public byte[] getVarBinary() throws IncorrectTypeException
    {
        return (byte[]) get(Types.VARBINARY);
    }

    public void setLongVarBinary(byte[] value)
    {
        set(Types.LONGVARBINARY, value);
    }

    public byte[] getLongVarBinary() throws IncorrectTypeException
    {
        return (byte[]) get(Types.LONGVARBINARY);
    }

    public void setBit(boolean value)
    {
        set(Types.BIT, value);
    }

    public boolean getBit() throws IncorrectTypeException
    {
        return (Boolean) get(Types.BIT);
    }

    public void setBoolean(boolean value)
    {
        set(Types.BOOLEAN, value);
    }

    public boolean getBoolean() throws IncorrectTypeException
    {
        return (Boolean) get(Types.BOOLEAN);
    }

    public void setChar(String value)
    {
        set(Types.CHAR, value);
    }

    public String getChar() throws IncorrectTypeException
    {
        return (String) get(Types.CHAR);
    }

    public void setVarChar(String value)
    {
        set(Types.VARCHAR, value);
    }

    public String getVarChar() throws IncorrectTypeException
    {
        return (String) get(Types.VARCHAR);
    }

    public void setLongVarChar(String value)
    {
        set(Types.LONGVARCHAR, value);
    }

    public String getLongVarChar() throws IncorrectTypeException
    {
        return (String) get(Types.LONGVARCHAR);
    }

    public void setWChar(String value)
    {
        set(-8, value);
    }

    public String getWChar() throws IncorrectTypeException
    {
        return (String) get(-8);
    }

    public void setWVarChar(String value)
    {
        set(-9, value);
    }

    public String getWVarChar() throws IncorrectTypeException
    {
        return (String) get(-9);
    }

    public void setWLongVarChar(String value)
    {
        set(-10, value);
    }

    public String getWLongVarChar() throws IncorrectTypeException
    {
        return (String) get(-10);
    }

    public void setDate(Date value)
    {
        set(Types.DATE, value);
    }

    public Date getDate() throws IncorrectTypeException
    {
        return (Date) get(Types.DATE);
    }

    public void setTime(Time value)
    {
        set(Types.TIME, value);
    }

    public Time getTime() throws IncorrectTypeException
    {
        return (Time) get(Types.TIME);
    }

    public void setTimestamp(Timestamp value)
    {
        set(Types.TIMESTAMP, value);
    }

    public Timestamp getTimestamp() throws IncorrectTypeException
    {
        return (Timestamp) get(Types.TIMESTAMP);
    }

    public void setDecimal(BigDecimal value)
    {
        set(Types.DECIMAL, value);
    }

    public BigDecimal getDecimal() throws IncorrectTypeException
    {
        return (BigDecimal) get(Types.DECIMAL);
    }

    public void setNumeric(BigDecimal value)
    {
        set(Types.NUMERIC, value);
    }

    public BigDecimal getNumeric() throws IncorrectTypeException
    {
        return (BigDecimal) get(Types.NUMERIC);
    }

    public void setDouble(double value)
    {
        set(Types.DOUBLE, value);
    }

    public double getDouble() throws IncorrectTypeException
    {
        return (Double) get(Types.DOUBLE);
    }

    /**
     * FLOAT is carried as double, REAL as float.
     */
    public void setFloat(double value)
    {
        set(Types.FLOAT, value);
    }

    public double getFloat() throws IncorrectTypeException
    {
        return (Double) get(Types.FLOAT);
    }

    public void setReal(float value)
    {
        set(Types.REAL, value);
    }

    public float getReal() throws IncorrectTypeException
    {
        return (Float) get(Types.REAL);
    }

    public void setGuid(UUID value)
    {
        set(-11, value);
    }

    public UUID getGuid() throws IncorrectTypeException
    {
        return (UUID) get(-11);
    }

    public void setInteger(long value)
    {
        set(Types.INTEGER, value);
    }

    public long getInteger() throws IncorrectTypeException
    {
        return (Long) get(Types.INTEGER);
    }

    public void setSmallInt(int value)
    {
        set(Types.SMALLINT, value);
    }

    public int getSmallInt() throws IncorrectTypeException
    {
        return (Integer) get(Types.SMALLINT);
    }

    public void setTinyInt(short value)
    {
        set(Types.TINYINT, value);
    }

    public short getTinyInt() throws IncorrectTypeException
    {
        return (Short) get(Types.TINYINT);
    }

    private void set(int type, Object value)
    {
        m_type = type;
        m_value = value;
        m_isSet = true;
    }

    /**
     * The primitive getters unbox the result, so they throw NullPointerException for SQL NULL.
     */
    private Object get(int type) throws IncorrectTypeException
    {
        if (!m_isSet || getFamily(m_type) != getFamily(type))
        {
            throw new IncorrectTypeException(m_type, type);
        }
        return m_value;
    }

    /**
     * @return CHAR for every character type, BINARY for every binary type, the type itself for
     *         the others.
     */
    private static int getFamily(int type)
    {
        switch (type)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case -8:
            case -9:
            case -10:
                return Types.CHAR;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return Types.BINARY;
            default:
                return type;
        }
    }
}
