/*
 * Checks TypeConverter's conversions of DataWrapper values: text is parsed into numbers, booleans,
 * dates and times, toLong checks results against the bounds passed to it, and toObject picks the
 * Java type from a java.sql.Types code. The expect helper runs one conversion and passes only when
 * that conversion throws exactly the given ErrorException subclass.
 */
package com.amazon.hive.utilities.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.exceptions.IncorrectTypeException;
import com.amazon.hive.dsi.exceptions.NumericOverflowException;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TypeConverterTest
{
    /**
     * Wraps text as a VARCHAR value, which is the input for most parsing cases below.
     */
    private static DataWrapper varChar(String value)
    {
        DataWrapper data = new DataWrapper();
        data.setVarChar(value);
        return data;
    }

    @Test
    public void textConvertsToNumbersBooleansAndTimes() throws Exception
    {
        assertEquals(42, TypeConverter.toLong(varChar(" 42 "), Integer.MIN_VALUE, Integer.MAX_VALUE, Types.INTEGER));
        // The result is 3, not 4, so the fraction of "3.9" is dropped rather than rounded before
        // the TINYINT bounds -128..127 are checked.
        assertEquals(3, TypeConverter.toLong(varChar("3.9"), Byte.MIN_VALUE, Byte.MAX_VALUE, Types.TINYINT));
        // The scale is kept, because BigDecimal.equals would reject 1.5 against 1.50.
        assertEquals(new BigDecimal("1.50"), TypeConverter.toBigDecimal(varChar("1.50")));
        assertTrue(TypeConverter.toBoolean(varChar("TRUE")));
        assertFalse(TypeConverter.toBoolean(varChar("0")));
        // A date with no time reads as midnight, and the next case goes the other way, dropping
        // 03:04:05 to give a Date.
        assertEquals(Timestamp.valueOf("2014-01-02 00:00:00"), TypeConverter.toTimestamp(varChar("2014-01-02")));
        assertEquals(Date.valueOf("2014-01-02"), TypeConverter.toDate(varChar("2014-01-02 03:04:05")));
        DataWrapper timestamp = new DataWrapper();
        timestamp.setTimestamp(Timestamp.valueOf("2014-01-02 03:04:05"));
        assertEquals("2014-01-02 03:04:05", TypeConverter.toString(timestamp));
    }

    @Test
    public void valuesThatDoNotFitAreErrors() throws Exception
    {
        DataWrapper big = new DataWrapper();
        big.setInteger(300);
        // 300 fits SMALLINT, yet the same value overflows toLong when the bounds are -128..127.
        assertEquals(300, TypeConverter.toObject(big, Types.SMALLINT));
        expect(NumericOverflowException.class, () -> TypeConverter.toLong(big, Byte.MIN_VALUE, Byte.MAX_VALUE, Types.TINYINT));
        // Text that is not a number is a type error, not an overflow, even with the narrow bounds
        // 0..1.
        expect(IncorrectTypeException.class, () -> TypeConverter.toLong(varChar("abc"), 0, 1, Types.INTEGER));
        expect(IncorrectTypeException.class, () -> TypeConverter.toBoolean(varChar("yes")));
        expect(IncorrectTypeException.class, () -> TypeConverter.toTimestamp(varChar("noon")));
    }

    @Test
    public void objectsFollowTheColumnType() throws Exception
    {
        DataWrapper integer = new DataWrapper();
        integer.setInteger(9000000000L);
        // This assertEquals compares Objects, so BIGINT must give a Long, not an Integer.
        assertEquals(9000000000L, TypeConverter.toObject(integer, Types.BIGINT));
        DataWrapper real = new DataWrapper();
        real.setReal(1.5f);
        assertEquals(1.5f, TypeConverter.toObject(real, Types.REAL));
        assertEquals("1.5", TypeConverter.toString(real));
        // With an INTEGER column type, text is parsed and comes back as an Integer equal to the
        // boxed 7.
        assertEquals(7, TypeConverter.toObject(varChar("7"), Types.INTEGER));
    }

    @Test
    public void calendarReadsTheFieldsInItsTimeZone()
    {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Timestamp local = Timestamp.valueOf("2014-01-02 03:04:05.123456789");
        // The timestamp is parsed in the JVM's own zone, and toCalendar shifts it so the UTC
        // calendar reads the same wall-clock hour 3.
        Timestamp shifted = TypeConverter.toCalendar(local, utc);
        utc.setTime(shifted);
        assertEquals(3, utc.get(Calendar.HOUR_OF_DAY));
        // The nanoseconds .123456789 must survive the shift, even though Calendar holds only
        // milliseconds.
        assertEquals(123456789, shifted.getNanos());
    }

    private interface Conversion
    {
        Object run() throws ErrorException;
    }

    /**
     * Comparing getClass exactly means a subclass of the expected error fails. The AssertionError
     * from fail is not an ErrorException, so it passes through the catch.
     */
    private static void expect(Class<? extends ErrorException> error, Conversion conversion)
    {
        try
        {
            conversion.run();
            fail(error.getSimpleName());
        }
        catch (ErrorException e)
        {
            assertEquals(error, e.getClass());
        }
    }
}
