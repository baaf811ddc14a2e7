/*
 * Checks the conversion between DSI DataWrapper values and the SQL engine's ISqlDataWrapper type
 * by type, along with the errors each side gives for unset values, wrong-type access and unknown
 * type codes. roundTrip is the common path: it builds the wrapper from a DataWrapper, converts
 * back, and checks that the type code and the set flag survive both steps. The last test also
 * checks that every SQLEngineMessageKey has text in the message bundle.
 */
package com.amazon.hive.sqlengine.executor.datawrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.exceptions.IncorrectTypeException;
import com.amazon.hive.sqlengine.exceptions.SQLEngineException;
import com.amazon.hive.sqlengine.utilities.SQLEngineMessageKey;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ResourceBundle;
import java.util.UUID;

import org.junit.Test;

public class SqlDataWrapperTest
{
    /**
     * DataWrapper -> ISqlDataWrapper -> DataWrapper; the type code must survive both steps.
     */
    private static DataWrapper roundTrip(DataWrapper in) throws ErrorException
    {
        ISqlDataWrapper wrapper = DefaultSqlDataWrapper.initializeFromDataWrapper(in);
        assertEquals(in.getType(), wrapper.getType());
        assertTrue(wrapper.isSet());
        DataWrapper out = wrapper.convertToDataWrapper();
        assertEquals(in.getType(), out.getType());
        assertTrue(out.isSet());
        return out;
    }

    @Test
    public void characterAndGuidTypesRoundTrip() throws ErrorException
    {
        // One DataWrapper is reused; each setter changes both its value and its type code, so each
        // roundTrip checks the type just set.
        DataWrapper d = new DataWrapper();
        d.setChar("c");
        assertEquals("c", roundTrip(d).getChar());
        d.setVarChar("v");
        assertEquals("v", roundTrip(d).getVarChar());
        d.setLongVarChar("l");
        assertEquals("l", roundTrip(d).getLongVarChar());
        d.setWChar("wc");
        assertEquals("wc", roundTrip(d).getWChar());
        d.setWVarChar("wv");
        assertEquals("wv", roundTrip(d).getWVarChar());
        d.setWLongVarChar("wl");
        assertEquals("wl", roundTrip(d).getWLongVarChar());
        d.setGuid(new UUID(1, 2));
        assertEquals(new UUID(1, 2), roundTrip(d).getGuid());
    }

    @Test
    public void binaryTypesRoundTrip() throws ErrorException
    {
        byte[] bytes = { 1, 2 };
        DataWrapper d = new DataWrapper();
        d.setBinary(bytes);
        assertArrayEquals(bytes, roundTrip(d).getBinary());
        d.setVarBinary(bytes);
        assertArrayEquals(bytes, roundTrip(d).getVarBinary());
        d.setLongVarBinary(bytes);
        assertArrayEquals(bytes, roundTrip(d).getLongVarBinary());
    }

    @Test
    public void exactNumericTypesRoundTrip() throws ErrorException
    {
        DataWrapper d = new DataWrapper();
        d.setBit(true);
        assertTrue(roundTrip(d).getBit());
        d.setBoolean(true);
        assertTrue(roundTrip(d).getBoolean());
        d.setTinyInt((short) -7);
        assertEquals(-7, roundTrip(d).getTinyInt());
        d.setSmallInt(-300);
        assertEquals(-300, roundTrip(d).getSmallInt());
        // setInteger takes a long, and 5000000000, beyond the int range, must survive.
        d.setInteger(5000000000L);
        assertEquals(5000000000L, roundTrip(d).getInteger());
        // Twenty-one digits, past the range of long, so BIGINT has to travel as a BigInteger.
        d.setBigInt(new BigInteger("123456789012345678901"));
        assertEquals(new BigInteger("123456789012345678901"), roundTrip(d).getBigInt());
        d.setDecimal(new BigDecimal("1.25"));
        assertEquals(new BigDecimal("1.25"), roundTrip(d).getDecimal());
        d.setNumeric(new BigDecimal("-3.5"));
        assertEquals(new BigDecimal("-3.5"), roundTrip(d).getNumeric());
    }

    @Test
    public void approximateNumericTypesRoundTrip() throws ErrorException
    {
        DataWrapper d = new DataWrapper();
        d.setReal(1.5f);
        assertEquals(1.5f, roundTrip(d).getReal(), 0);
        d.setFloat(2.25);
        assertEquals(2.25, roundTrip(d).getFloat(), 0);
        d.setDouble(-0.125);
        assertEquals(-0.125, roundTrip(d).getDouble(), 0);
    }

    @Test
    public void dateTimeTypesRoundTrip() throws ErrorException
    {
        DataWrapper d = new DataWrapper();
        d.setDate(Date.valueOf("2014-05-06"));
        assertEquals(Date.valueOf("2014-05-06"), roundTrip(d).getDate());
        d.setTime(Time.valueOf("07:08:09"));
        assertEquals(Time.valueOf("07:08:09"), roundTrip(d).getTime());
        // All nine fraction digits must survive, not just the milliseconds.
        d.setTimestamp(Timestamp.valueOf("2014-05-06 07:08:09.123456789"));
        assertEquals(Timestamp.valueOf("2014-05-06 07:08:09.123456789"), roundTrip(d).getTimestamp());
    }

    @Test
    public void nullStaysNullOfItsType() throws ErrorException
    {
        // For each code, a null of that type gives a null wrapper, and roundTrip also shows that a
        // null counts as set and keeps its type code when converted back.
        for (int type : new int[] { Types.CHAR, -9, Types.VARBINARY, Types.BOOLEAN, Types.INTEGER, Types.DECIMAL, Types.REAL, Types.TIMESTAMP, -11 })
        {
            DataWrapper d = new DataWrapper();
            d.setNull(type);
            ISqlDataWrapper wrapper = DefaultSqlDataWrapper.initializeFromDataWrapper(d);
            assertTrue(wrapper.isNull());
            assertTrue(roundTrip(d).isNull());
        }
    }

    @Test
    public void unsetNullAndWrongTypeReads() throws ErrorException
    {
        // A wrapper made from a type code alone holds no value, so its DataWrapper form is unset
        // and reading it gives REQUESTED_DATA_NOT_SET.
        ISqlDataWrapper date = DefaultSqlDataWrapper.initializeFromSqlType(Types.DATE);
        assertFalse(date.convertToDataWrapper().isSet());
        assertKey(SQLEngineMessageKey.REQUESTED_DATA_NOT_SET, date, Types.DATE);
        ISqlDataWrapper real = new SqlRealDataWrapper();
        assertKey(SQLEngineMessageKey.REQUESTED_DATA_NOT_SET, real, Types.REAL);

        // Object getters give null for SQL null, primitive ones throw NullPointerException.
        date.setNull();
        assertEquals(null, date.getDate());
        real.setNull();
        try
        {
            real.getReal();
            fail();
        }
        catch (NullPointerException expected)
        {
        }

        // A wrapper refuses the getters and setters of other types, naming the type asked for.
        assertKey(SQLEngineMessageKey.INVALID_SQL_TYPE_FOR_WRAPPER, date, Types.REAL);
        try
        {
            real.setDate(null);
            fail();
        }
        catch (SQLEngineException e)
        {
            // The parameter is the code of the type asked for, Types.DATE here, not the wrapper's
            // own REAL.
            assertEquals("91", e.getMessageParams()[0]);
        }

        // A DataWrapper refuses getters of another type family.
        DataWrapper d = new DataWrapper();
        d.setVarChar("1");
        // Getters within one family convert, so a VARCHAR reads through getChar.
        assertEquals("1", d.getChar());
        try
        {
            d.getInteger();
            fail();
        }
        catch (IncorrectTypeException expected)
        {
        }
    }

    @Test
    public void unknownTypeAndEveryKeyHasAText() throws ErrorException
    {
        try
        {
            // A type code with no wrapper class gives FEATURE_NOT_IMPLEMENTED instead of a type
            // error.
            DefaultSqlDataWrapper.initializeFromSqlType(10);
            fail();
        }
        catch (SQLEngineException e)
        {
            assertEquals(SQLEngineMessageKey.FEATURE_NOT_IMPLEMENTED.name(), e.getMessageKey());
        }
        ResourceBundle texts = ResourceBundle.getBundle("com.amazon.hive.sqlengine.messages");
        for (SQLEngineMessageKey key : SQLEngineMessageKey.values())
        {
            // ResourceBundle.getString throws MissingResourceException for an absent key, so each
            // key must exist as well as be non-empty.
            assertFalse(texts.getString(key.name()).isEmpty());
        }
        ResourceBundle dsiTexts = ResourceBundle.getBundle("com.amazon.hive.dsi.messages");
        // The DSI bundle is checked through the key that an IncorrectTypeException carries.
        assertFalse(dsiTexts.getString(new IncorrectTypeException(Types.CHAR, Types.INTEGER).getMessageKey()).isEmpty());
    }

    /**
     * Reads the wrapper with the getter of the given type and expects an error with the key.
     */
    private static void assertKey(SQLEngineMessageKey key, ISqlDataWrapper wrapper, int getterType)
        throws ErrorException
    {
        try
        {
            // Only DATE selects getDate; every other code reads with getReal.
            if (Types.DATE == getterType)
            {
                wrapper.getDate();
            }
            else
            {
                wrapper.getReal();
            }
            // fail() throws AssertionError, not SQLEngineException, so the catch below does not
            // take it.
            fail();
        }
        catch (SQLEngineException e)
        {
            assertEquals(key.name(), e.getMessageKey());
        }
    }
}
