package com.amazon.hive.sqlengine.executor.datawrapper;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.exceptions.IncorrectTypeException;
import com.amazon.hive.sqlengine.exceptions.SQLEngineException;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.sqlengine.utilities.SQLEngineMessageKey;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * ISqlDataWrapper - base implementation that throws invalid type exceptions
 * for all retrieval and setter methods.
 */
public abstract class DefaultSqlDataWrapper implements ISqlDataWrapper
{

    /**
     * Accessors a subclass does not override all fail this way. The code passed is the Types code
     * of the requested accessor, not the wrapper's own type, so the error names the type the
     * caller asked for. Subclasses override only the accessors they support.
     */
    public BigInteger getBigInt() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-5);
    }

    public byte[] getBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-2);
    }

    /**
     * Primitive getters declare NullPointerException because a SQL null cannot be returned as a
     * primitive.
     */
    public boolean getBit() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-7);
    }

    public boolean getBoolean() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(16);
    }

    public String getChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(1);
    }

    public Date getDate() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(91);
    }

    public BigDecimal getDecimal() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(3);
    }

    public double getDouble() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(8);
    }

    /**
     * FLOAT is carried as double here, while REAL (getReal) is carried as float.
     */
    public double getFloat() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(6);
    }

    public UUID getGuid() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-11);
    }

    public long getInteger() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(4);
    }

    /**
     * The interval accessors use code 10, but no wrapper for it can be built:
     * initializeFromSqlType rejects intervals.
     */
    public Object getInterval() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(10);
    }

    public byte[] getLongVarBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-4);
    }

    public String getLongVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-1);
    }

    public BigDecimal getNumeric() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(2);
    }

    public float getReal() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(7);
    }

    public int getSmallInt() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(5);
    }

    public Time getTime() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(92);
    }

    public Timestamp getTimestamp() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(93);
    }

    public short getTinyInt() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-6);
    }

    public byte[] getVarBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-3);
    }

    public String getVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(12);
    }

    public String getWChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-8);
    }

    public String getWLongVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-10);
    }

    public String getWVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-9);
    }

    /**
     * Initialize an instance of ISqlDataWrapper and populate it from a
     * DataWrapper.
     * 
     * @param data
     *            DataWrapper from which to populate a new ISqlDataWrapper
     *            instance.
     * @return Initialized instance of ISqlDataWrapper.
     * @throws ErrorException
     *             Unable to complete operation.
     */
    public static ISqlDataWrapper initializeFromDataWrapper(DataWrapper data) throws ErrorException
    {
        // Construct the appropriate ISqlDataWrapper type.
        ISqlDataWrapper result = initializeFromSqlType(data.getType());

        // Populate the newly constructed object.
        if (data.isSet())
        {
            // The null check comes before the switch, so the typed getters of data are never asked
            // for a SQL null. A null value still yields a wrapper of the matching class, marked
            // set and null. If data is not set, neither branch runs and the result stays unset.
            if (data.isNull())
            {
                result.setNull();
            }
            else
            {
                try
                {
                    // Each case calls the setter that the class chosen by initializeFromSqlType
                    // for the same code supports, so these setters do not hit the default throwing
                    // setters. Adding a type here needs the matching case in
                    // initializeFromSqlType, and the reverse.
                    switch (data.getType())
                    {
                        // Types.BIGINT
                        case -5:
                            result.setBigInt(data.getBigInt());
                            break;

                        // Types.BINARY
                        case -2:
                            result.setBinary(data.getBinary());
                            break;

                        // Types.BIT
                        case -7:
                            result.setBit(data.getBit());
                            break;

                        // Types.BOOLEAN
                        case 16:
                            result.setBoolean(data.getBoolean());
                            break;

                        // Types.CHAR
                        case 1:
                            result.setChar(data.getChar());
                            break;

                        // Types.DATE
                        case 91:
                            result.setDate(data.getDate());
                            break;

                        // Types.DECIMAL
                        case 3:
                            result.setDecimal(data.getDecimal());
                            break;

                        // Types.DOUBLE
                        case 8:
                            result.setDouble(data.getDouble());
                            break;

                        // Types.FLOAT
                        case 6:
                            result.setFloat(data.getFloat());
                            break;

                        // Types.GUID
                        case -11:
                            result.setGuid(data.getGuid());
                            break;

                        // Types.INTEGER
                        case 4:
                            result.setInteger(data.getInteger());
                            break;

                        // Types.LONGVARBINARY
                        case -4:
                            result.setLongVarBinary(data.getLongVarBinary());
                            break;

                        // Types.LONGVARCHAR
                        case -1:
                            result.setLongVarChar(data.getLongVarChar());
                            break;

                        // Types.NUMERIC
                        case 2:
                            result.setNumeric(data.getNumeric());
                            break;

                        // Types.REAL
                        case 7:
                            result.setReal(data.getReal());
                            break;

                        // Types.SMALLINT
                        case 5:
                            result.setSmallInt(data.getSmallInt());
                            break;

                        // Types.TIME
                        case 92:
                            result.setTime(data.getTime());
                            break;

                        // Types.TIMESTAMP
                        case 93:
                            result.setTimestamp(data.getTimestamp());
                            break;

                        // Types.TINYINT
                        case -6:
                            result.setTinyInt(data.getTinyInt());
                            break;

                        // Types.VARBINARY
                        case -3:
                            result.setVarBinary(data.getVarBinary());
                            break;

                        // Types.VARCHAR
                        case 12:
                            result.setVarChar(data.getVarChar());
                            break;

                        // Types.WCHAR
                        case -8:
                            // The wide-character types are read through the narrow string getter
                            // of DataWrapper and stored through the wide setter of the wrapper.
                            result.setWChar(data.getChar());
                            break;

                        // Types.WLONGVARCHAR
                        case -10:
                            result.setWLongVarChar(data.getLongVarChar());
                            break;

                        // Types.WVARCHAR
                        case -9:
                            result.setWVarChar(data.getVarChar());
                            break;

                        // Not implemented:
                        // Types.INTERVAL
                        default:
                            // Any code not listed has already made initializeFromSqlType throw
                            // above. This branch is reached only if the two switches stop
                            // matching.
                            throw SQLEngineExceptionFactory.featureNotImplementedException("ISqlDataWrapper for type: " + data.getType());
                    }
                }
                catch (IncorrectTypeException e)
                {
                    // Only IncorrectTypeException from the DataWrapper getter is rewrapped,
                    // keeping it as the cause. ErrorException from the setters propagates
                    // unchanged.
                    throw new SQLEngineException(SQLEngineMessageKey.INVALID_OPERATION.name(), e);
                }
            }
        }

        // The result is unset when data was not set, set and null when data was null, and
        // otherwise holds the copied value.
        return result;
    }

    /**
     * Initialize a new instance of the appropriate ISqlDataWrapper type.
     * 
     * @param sqlType
     *            Type identifier for which to create an ISqlDataWrapper
     *            instance. This should be one of the values in Types.
     * @return Initialized instance of ISqlDataWrapper.
     * @throws ErrorException
     *             The type is not supported.
     */
    public static ISqlDataWrapper initializeFromSqlType(int sqlType) throws ErrorException
    {
        // Exactly one wrapper class per supported code. Any other code, including intervals,
        // throws rather than returning null, so callers never receive a null wrapper.
        switch (sqlType)
        {
            // Types.BIGINT
            case -5:
                return new SqlBigIntDataWrapper();

            // Types.BINARY
            case -2:
                return new SqlBinaryDataWrapper();

            // Types.BIT
            case -7:
                return new SqlBitDataWrapper();

            // Types.BOOLEAN
            case 16:
                return new SqlBooleanDataWrapper();

            // Types.CHAR
            case 1:
                return new SqlCharDataWrapper();

            // Types.DATE
            case 91:
                return new SqlDateDataWrapper();

            // Types.DECIMAL
            case 3:
                return new SqlDecimalDataWrapper();

            // Types.DOUBLE
            case 8:
                return new SqlDoubleDataWrapper();

            // Types.FLOAT
            case 6:
                return new SqlFloatDataWrapper();

            // Types.GUID
            case -11:
                return new SqlGuidDataWrapper();

            // Types.INTEGER
            case 4:
                return new SqlIntegerDataWrapper();

            // Types.LONGVARBINARY
            case -4:
                return new SqlLongVarBinaryDataWrapper();

            // Types.LONGVARCHAR
            case -1:
                return new SqlLongVarCharDataWrapper();

            // Types.NUMERIC
            case 2:
                return new SqlNumericDataWrapper();

            // Types.REAL
            case 7:
                return new SqlRealDataWrapper();

            // Types.SMALLINT
            case 5:
                return new SqlSmallIntDataWrapper();

            // Types.TIME
            case 92:
                return new SqlTimeDataWrapper();

            // Types.TIMESTAMP
            case 93:
                return new SqlTimestampDataWrapper();

            // Types.TINYINT
            case -6:
                return new SqlTinyIntDataWrapper();

            // Types.VARBINARY
            case -3:
                return new SqlVarBinaryDataWrapper();

            // Types.VARCHAR
            case 12:
                return new SqlVarCharDataWrapper();

            // Types.WCHAR
            case -8:
                return new SqlWCharDataWrapper();

            // Types.WLONGVARCHAR
            case -10:
                return new SqlWLongVarCharDataWrapper();

            // Types.WVARCHAR
            case -9:
                return new SqlWVarCharDataWrapper();

            // Not implemented:
            // Types.INTERVAL
            default:
                throw SQLEngineExceptionFactory.featureNotImplementedException("ISqlDataWrapper for type: " + sqlType);
        }
    }

    /**
     * Setters for types the subclass does not accept fail with the code of the setter's type, like
     * the getters above.
     */
    public void setBigInt(BigInteger value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-5);
    }

    public void setBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-2);
    }

    public void setBit(boolean value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-7);
    }

    public void setBoolean(boolean value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(16);
    }

    public void setChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(1);
    }

    public void setDate(Date value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(91);
    }

    public void setDecimal(BigDecimal value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(3);
    }

    public void setDouble(double value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(8);

    }

    /**
     * FLOAT values are passed as double, matching getFloat.
     */
    public void setFloat(double value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(6);

    }

    public void setGuid(UUID value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-11);
    }

    public void setInteger(long value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(4);
    }

    public void setInterval(Object value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(10);
    }

    public void setLongVarBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-4);
    }

    public void setLongVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-1);
    }

    public void setNumeric(BigDecimal value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(2);
    }

    public void setReal(float value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(7);
    }

    public void setSmallInt(int value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(5);
    }

    public void setTime(Time value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(92);
    }

    public void setTimestamp(Timestamp value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(93);
    }

    public void setTinyInt(short value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-6);
    }

    public void setVarBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-3);
    }

    public void setVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(12);
    }

    public void setWChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-8);
    }

    public void setWLongVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-10);
    }

    public void setWVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-9);
    }
}
