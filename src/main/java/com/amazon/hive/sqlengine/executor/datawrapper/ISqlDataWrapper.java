/*
 * Declares the contract for a holder of one SQL value. It has typed getters and setters named
 * after JDBC-style types, a type code, set and null status flags, a way to clear the value to
 * null, and conversion back to a DataWrapper. In the shown implementations, a holder starts unset,
 * and any setter or setNull marks it set. setNull, or a null object argument, also marks it null.
 * Reading an unset holder throws requestedDataNotSet, and accessors a holder does not support
 * throw the invalid-type error from DefaultSqlDataWrapper.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * ISqlDataWrapper - holds a value of a SQL type and supports typed retrieval
 * and assignment.
 */
public interface ISqlDataWrapper
{
    /**
     * In the shown implementations, an unset holder gives an empty DataWrapper, a null gives a
     * typed null under the holder's own code, and a value is copied with the matching DataWrapper
     * setter.
     */
    public DataWrapper convertToDataWrapper() throws ErrorException;

    // Getter methods
    public BigInteger getBigInt() throws ErrorException;

    public byte[] getBinary() throws ErrorException;

    /**
     * The NullPointerException on primitive getters signals a set SQL null, which a primitive
     * cannot hold; SqlBitDataWrapper throws it from its retrieval check.
     */
    public boolean getBit() throws ErrorException, NullPointerException;

    public boolean getBoolean() throws ErrorException, NullPointerException;

    public String getChar() throws ErrorException;

    public Date getDate() throws ErrorException;

    public BigDecimal getDecimal() throws ErrorException;

    public double getDouble() throws ErrorException, NullPointerException;

    public double getFloat() throws ErrorException, NullPointerException;

    public UUID getGuid() throws ErrorException;

    public long getInteger() throws ErrorException, NullPointerException;

    public Object getInterval() throws ErrorException;

    public byte[] getLongVarBinary() throws ErrorException;

    public String getLongVarChar() throws ErrorException;

    public BigDecimal getNumeric() throws ErrorException;

    public float getReal() throws ErrorException, NullPointerException;

    public int getSmallInt() throws ErrorException, NullPointerException;

    public Time getTime() throws ErrorException;

    public Timestamp getTimestamp() throws ErrorException;

    public short getTinyInt() throws ErrorException, NullPointerException;

    /**
     * The code is fixed per class in the shown implementations, e.g. SqlBitDataWrapper returns BIT
     * and SqlBinaryDataWrapper returns BINARY.
     */
    public int getType();

    public byte[] getVarBinary() throws ErrorException;

    public String getVarChar() throws ErrorException;

    public String getWChar() throws ErrorException;

    public String getWLongVarChar() throws ErrorException;

    public String getWVarChar() throws ErrorException;

    // Status methods
    public boolean isNull();

    /**
     * isSet is true after any setter or setNull, a null value included; isNull is meaningful only
     * once isSet is true.
     */
    public boolean isSet();

    // Setter methods
    public void setBigInt(BigInteger value) throws ErrorException;

    public void setBinary(byte[] value) throws ErrorException;

    public void setBit(boolean value) throws ErrorException;

    public void setBoolean(boolean value) throws ErrorException;

    public void setChar(String value) throws ErrorException;

    public void setDate(Date value) throws ErrorException;

    public void setDecimal(BigDecimal value) throws ErrorException;

    public void setDouble(double value) throws ErrorException;

    public void setFloat(double value) throws ErrorException;

    public void setGuid(UUID value) throws ErrorException;

    public void setInteger(long value) throws ErrorException;

    public void setInterval(Object value) throws ErrorException;

    public void setLongVarBinary(byte[] value) throws ErrorException;

    public void setLongVarChar(String value) throws ErrorException;

    /**
     * initializeFromDataWrapper uses this to copy a null of any type, so every implementation must
     * support it and mark the holder set.
     */
    public void setNull();

    public void setNumeric(BigDecimal value) throws ErrorException;

    public void setReal(float value) throws ErrorException;

    public void setSmallInt(int value) throws ErrorException;

    public void setTime(Time value) throws ErrorException;

    public void setTimestamp(Timestamp value) throws ErrorException;

    public void setTinyInt(short value) throws ErrorException;

    public void setVarBinary(byte[] value) throws ErrorException;

    public void setVarChar(String value) throws ErrorException;

    public void setWChar(String value) throws ErrorException;

    public void setWLongVarChar(String value) throws ErrorException;

    public void setWVarChar(String value) throws ErrorException;
}
