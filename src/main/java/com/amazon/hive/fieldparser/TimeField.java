/*
 * Converts the three time columns of a log row. "time" becomes a duration in milliseconds as a
 * Double, while "starttime" and "endtime" become UTC timestamp strings in the form
 * "yyyy-MM-dd'T'HH:mm:ss z". The constructor binds one extractor by column name, and getData
 * delegates each row to it. Every parse failure is logged and yields null.
 */
package com.amazon.hive.fieldparser;

import com.amazon.limitedlogger.LimitedLogFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeField extends Field {

    public static final Log LOG = LimitedLogFactory.getLog(FieldParserUtil.class.getName());

    private final ValueExtractor extractor;
    /**
     * Digits, optionally followed by a dot and more digits, such as "12", "12." or "12.5". There
     * is no sign or exponent, and this is the only capture group.
     */
    private static final String TIME_FORMAT = "([0-9]+[\\.]?[0-9]*)";

    public TimeField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
        super(fieldID, fieldName, logEntryName, objectInspector);
        // Any other name throws, so the extractor is fixed for the field's lifetime.
        switch(fieldName) {
            case "time": extractor = new TimeExtractor();
                         break;
            case "starttime": extractor = new StartTimeExtractor();
                              break;
            case "endtime": extractor = new EndTimeExtractor();
                            break;
            default: throw new IllegalArgumentException("Unsupported time field: " + fieldName);
        }
    }

    private static class TimeExtractor implements ValueExtractor {
        /**
         * The number and unit must be separated by exactly one space: "12.5 ms" matches, and
         * "12.5ms" does not.
         */
        private static final Pattern TIME_PATTERN_MS = Pattern.compile(TIME_FORMAT + " (ms)");
        private static final Pattern TIME_PATTERN_S = Pattern.compile(TIME_FORMAT + " (s)");

        @Override
        public Object extract(String data) {
            // Milliseconds are tried first. If that parse fails, the code falls through to the
            // seconds pattern instead of returning.
            Matcher matcher = TIME_PATTERN_MS.matcher(data);
            if (matcher.find()) {
                //we're only interested in ms, so return double
                try {
                    return Double.parseDouble(matcher.group(1));
                } catch (Exception e) {
                    LOG.error("Could not parse time from: " + data, e);
                }
            }
            // Seconds are scaled to milliseconds: "1.5 s" gives 1500.0.
            matcher = TIME_PATTERN_S.matcher(data);
            if (matcher.find()) {
                //we're only interested in ms, so return double,
                // but convert seconds to miliseconds
                try {
                    Double value = Double.parseDouble(matcher.group(1));
                    return value*1000;
                } catch (Exception e) {
                    LOG.error("Could not parse time from: " + data, e);
                    return null;
                }
            }
            return null;
        }
    }

    private static class StartTimeExtractor implements ValueExtractor {
        /**
         * Takes the first number anywhere in the text and reads it as seconds since the epoch.
         */
        private static final Pattern PATTERN_TIME = Pattern.compile(TIME_FORMAT);

        @Override
        public Object extract(String data) {
            Matcher matcher = PATTERN_TIME.matcher(data);
            if (matcher.find()) {
                try {
                    //the value is given in seconds
                    DateTime t = new DateTime((long)(Double.parseDouble(matcher.group(1)) * 1000));
                    // The cast truncates fractional milliseconds. For example, "1.5" becomes 1500
                    // ms and prints as "1970-01-01T00:00:01 UTC".
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss z");
                    return fmt.print(t.withZone(DateTimeZone.UTC));
                } catch (Exception e) {
                    LOG.error("Could not parse start date from: " + data, e);
                    return null;
                }
            }
            return null;
        }
    }

    private static class EndTimeExtractor implements ValueExtractor {

        @Override
        public Object extract(String data) {
            try {
                // A new formatter is made on each call, so no SimpleDateFormat instance, which
                // holds mutable parse state, is shared. The pattern is a weekday abbreviation,
                // day, month abbreviation, year, time and zone, read in the default locale.
                Date date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z").parse(data);
                DateTime jodaDate = new DateTime(date);
                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss z");
                // Whatever zone the input carries, the output is printed in UTC.
                return fmt.print(jodaDate.withZone(DateTimeZone.UTC));
            } catch (Exception e) {
                LOG.error("Could not parse end date from: " + data, e);
                return null;
            }
        }
    }

    @Override
    public Object getData(String data) {
        return extractor.extract(data);
    }
}
