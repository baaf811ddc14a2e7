package com.amazon.hive.dsi.utilities;

import com.amazon.hive.utilities.conversion.TypeConverter;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Parses values that a server sends as text.
 */
public final class StringConverter
{
    private StringConverter()
    {
    }

    /**
     * Parses a timestamp of the form yyyy-[m]m-[d]d [hh:mm:ss[.f...]].
     *
     * @param value
     *            The text; a date alone reads as midnight.
     * @param calendar
     *            The calendar whose time zone the text is in; null for the default time zone.
     * @return The timestamp.
     * @throws IllegalArgumentException
     *             If the text is not of that form.
     */
    public static Timestamp parseTimestamp(String value, Calendar calendar)
    {
        String text = value.trim();
        Timestamp result = Timestamp.valueOf((text.indexOf(' ') < 0) ? text + " 00:00:00" : text);
        return (null == calendar) ? result : TypeConverter.toCalendar(result, calendar);
    }
}
