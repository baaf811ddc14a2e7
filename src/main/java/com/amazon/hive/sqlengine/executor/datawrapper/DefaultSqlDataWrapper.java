/*
 * Provides the common base for the typed SQL value holders, plus the factory that builds them.
 * Every typed getter and setter defined here throws the invalid-type exception carrying the JDBC
 * type code it stands for. A subclass therefore overrides only the conversions it supports, and
 * any other access fails with a typed error instead of returning a wrong value.
 * initializeFromSqlType picks the concrete holder class for a type code. initializeFromDataWrapper
 * builds a holder that way, then copies a DataWrapper's value into it through the setter matching
 * that code. The two static switches list the same codes, so they must change together.
 */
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
import java.sql.Types;
import java.util.UUID;

/**
 * ISqlDataWrapper - base implementation that throws invalid type exceptions
 * for all retrieval and setter methods.
 */
public abstract class DefaultSqlDataWrapper implements ISqlDataWrapper
{

    /**
     * This is the fallback for holders that do not override it. SqlBitDataWrapper overrides it to
     * return ONE or ZERO, but calling it on a SqlBinaryDataWrapper lands here and throws the error
     * tagged with Types.BIGINT.
     */
    public BigInteger getBigInt() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BIGINT);
    }

    public byte[] getBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BINARY);
    }

    /**
     * The declared NullPointerException is for subclasses whose primitive getters meet a set SQL
     * null, as SqlBitDataWrapper does; this default throws the type error before any value is
     * looked at.
     */
    public boolean getBit() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BIT);
    }

    public boolean getBoolean() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BOOLEAN);
    }

    public String getChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.CHAR);
    }

    public Date getDate() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DATE);
    }

    public BigDecimal getDecimal() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DECIMAL);
    }

    public double getDouble() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DOUBLE);
    }

    /**
     * It returns double, matching setFloat(double) and the interface, while the float-returning
     * path is getReal; the exception still carries the FLOAT code.
     */
    public double getFloat() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.FLOAT);
    }

    public UUID getGuid() throws ErrorException
    {
        // The code -11 is the one the factory switches below label as GUID.
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-11);
    }

    public long getInteger() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.INTEGER);
    }

    public Object getInterval() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(10);
    }

    public byte[] getLongVarBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.LONGVARBINARY);
    }

    public String getLongVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.LONGVARCHAR);
    }

    public BigDecimal getNumeric() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.NUMERIC);
    }

    public float getReal() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.REAL);
    }

    public int getSmallInt() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.SMALLINT);
    }

    public Time getTime() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TIME);
    }

    public Timestamp getTimestamp() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TIMESTAMP);
    }

    public short getTinyInt() throws ErrorException, NullPointerException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TINYINT);
    }

    public byte[] getVarBinary() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.VARBINARY);
    }

    public String getVarChar() throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.VARCHAR);
    }

    public String getWChar() throws ErrorException
    {
        // The codes -8, -10 and -9 in these three wide-character accessors match the WCHAR,
        // WLONGVARCHAR and WVARCHAR labels in the factory switches.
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
            // The holder was already constructed before this point, so an unsupported type fails
            // even when the input is unset. An unset input leaves the new holder unset, and a set
            // null goes through setNull, so nulls need neither a typed getter nor a setter.
            if (data.isNull())
            {
                result.setNull();
            }
            else
            {
                // An IncorrectTypeException raised by any getter or setter in the switch is
                // rethrown as a SQLEngineException with the INVALID_OPERATION key, keeping the
                // original as its cause.
                try
                {
                    // Each case reads the value with the DataWrapper getter named for the type and
                    // passes it to the same-named setter on the holder that initializeFromSqlType
                    // built for that code. For example, type INTEGER holding 42 gives a
                    // SqlIntegerDataWrapper and a call to setInteger(42). Keep this case list in
                    // step with initializeFromSqlType.
                    switch (data.getType())
                    {
                        case Types.BIGINT:
                            result.setBigInt(data.getBigInt());
                            break;

                        case Types.BINARY:
                            result.setBinary(data.getBinary());
                            break;

                        case Types.BIT:
                            result.setBit(data.getBit());
                            break;

                        case Types.BOOLEAN:
                            result.setBoolean(data.getBoolean());
                            break;

                        case Types.CHAR:
                            result.setChar(data.getChar());
                            break;

                        case Types.DATE:
                            result.setDate(data.getDate());
                            break;

                        case Types.DECIMAL:
                            result.setDecimal(data.getDecimal());
                            break;

                        case Types.DOUBLE:
                            result.setDouble(data.getDouble());
                            break;

                        case Types.FLOAT:
                            result.setFloat(data.getFloat());
                            break;

                        // Types.GUID
                        case -11:
                            // The GUID code is written as a literal here and in the factory below,
                            // so both places must use the same number.
                            result.setGuid(data.getGuid());
                            break;

                        case Types.INTEGER:
                            result.setInteger(data.getInteger());
                            break;

                        case Types.LONGVARBINARY:
                            result.setLongVarBinary(data.getLongVarBinary());
                            break;

                        case Types.LONGVARCHAR:
                            result.setLongVarChar(data.getLongVarChar());
                            break;

                        case Types.NUMERIC:
                            result.setNumeric(data.getNumeric());
                            break;

                        case Types.REAL:
                            result.setReal(data.getReal());
                            break;

                        case Types.SMALLINT:
                            result.setSmallInt(data.getSmallInt());
                            break;

                        case Types.TIME:
                            result.setTime(data.getTime());
                            break;

                        case Types.TIMESTAMP:
                            result.setTimestamp(data.getTimestamp());
                            break;

                        case Types.TINYINT:
                            result.setTinyInt(data.getTinyInt());
                            break;

                        case Types.VARBINARY:
                            result.setVarBinary(data.getVarBinary());
                            break;

                        case Types.VARCHAR:
                            result.setVarChar(data.getVarChar());
                            break;

                        // Types.WCHAR
                        case -8:
                            // The three wide-character cases read through the DataWrapper getters
                            // getChar, getLongVarChar and getVarChar and store through the wide
                            // setters of the holder.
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
                            // Any code without a case above ends here, with the numeric type
                            // appended to the message text.
                            throw SQLEngineExceptionFactory.featureNotImplementedException("ISqlDataWrapper for type: " + data.getType());
                    }
                }
                catch (IncorrectTypeException e)
                {
                    // Only the message key name and the cause are passed on; the type code is not
                    // part of this error.
                    throw new SQLEngineException(SQLEngineMessageKey.INVALID_OPERATION.name(), e);
                }
            }
        }

        // The holder mirrors the input: unset if the input was unset, set and null if the input
        // held a null, otherwise set with the copied value.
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
        // Returns a new holder chosen only by the code, for example BIGINT gives
        // SqlBigIntDataWrapper and BIT gives SqlBitDataWrapper; filling it is up to the caller, as
        // initializeFromDataWrapper does.
        switch (sqlType)
        {
            case Types.BIGINT:
                return new SqlBigIntDataWrapper();

            case Types.BINARY:
                return new SqlBinaryDataWrapper();

            case Types.BIT:
                return new SqlBitDataWrapper();

            case Types.BOOLEAN:
                return new SqlBooleanDataWrapper();

            case Types.CHAR:
                return new SqlCharDataWrapper();

            case Types.DATE:
                return new SqlDateDataWrapper();

            case Types.DECIMAL:
                return new SqlDecimalDataWrapper();

            case Types.DOUBLE:
                return new SqlDoubleDataWrapper();

            case Types.FLOAT:
                return new SqlFloatDataWrapper();

            // Types.GUID
            case -11:
                return new SqlGuidDataWrapper();

            case Types.INTEGER:
                return new SqlIntegerDataWrapper();

            case Types.LONGVARBINARY:
                return new SqlLongVarBinaryDataWrapper();

            case Types.LONGVARCHAR:
                return new SqlLongVarCharDataWrapper();

            case Types.NUMERIC:
                return new SqlNumericDataWrapper();

            case Types.REAL:
                return new SqlRealDataWrapper();

            case Types.SMALLINT:
                return new SqlSmallIntDataWrapper();

            case Types.TIME:
                return new SqlTimeDataWrapper();

            case Types.TIMESTAMP:
                return new SqlTimestampDataWrapper();

            case Types.TINYINT:
                return new SqlTinyIntDataWrapper();

            case Types.VARBINARY:
                return new SqlVarBinaryDataWrapper();

            case Types.VARCHAR:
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
                // Every code not listed ends here, including negative codes other than -8, -9, -10
                // and -11, so a new type needs a case here and a matching case in
                // initializeFromDataWrapper.
                throw SQLEngineExceptionFactory.featureNotImplementedException("ISqlDataWrapper for type: " + sqlType);
        }
    }

    /**
     * Setters follow the same pattern as the getters: a holder accepts only the setters it
     * overrides. SqlBigIntDataWrapper overrides setInteger, setSmallInt and setTinyInt, so
     * narrower integers can be stored into it, while setVarChar on it lands in the base body and
     * throws.
     */
    public void setBigInt(BigInteger value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BIGINT);
    }

    public void setBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BINARY);
    }

    public void setBit(boolean value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BIT);
    }

    public void setBoolean(boolean value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.BOOLEAN);
    }

    public void setChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.CHAR);
    }

    public void setDate(Date value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DATE);
    }

    public void setDecimal(BigDecimal value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DECIMAL);
    }

    public void setDouble(double value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.DOUBLE);

    }

    /**
     * It takes double to match getFloat, so a FLOAT holder is given the wider primitive.
     */
    public void setFloat(double value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.FLOAT);

    }

    public void setGuid(UUID value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(-11);
    }

    public void setInteger(long value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.INTEGER);
    }

    public void setInterval(Object value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(10);
    }

    public void setLongVarBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.LONGVARBINARY);
    }

    public void setLongVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.LONGVARCHAR);
    }

    public void setNumeric(BigDecimal value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.NUMERIC);
    }

    public void setReal(float value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.REAL);
    }

    public void setSmallInt(int value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.SMALLINT);
    }

    public void setTime(Time value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TIME);
    }

    public void setTimestamp(Timestamp value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TIMESTAMP);
    }

    public void setTinyInt(short value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.TINYINT);
    }

    public void setVarBinary(byte[] value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.VARBINARY);
    }

    public void setVarChar(String value) throws ErrorException
    {
        throw SQLEngineExceptionFactory.invalidSqlTypeForWrapperException(Types.VARCHAR);
    }

    /**
     * The wide-character setters reuse the same literal codes as their getters, so a mismatch
     * error names the same code in both directions.
     */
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
