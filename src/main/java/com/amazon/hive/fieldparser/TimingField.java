/*
 * Reads one timing value from entries shaped like "Name:value/" by delegating to the shared
 * two-stage pattern search. The constructor rejects a column name with nothing after "timing_".
 */
package com.amazon.hive.fieldparser;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

public class TimingField extends Field {

    private static final String TIMING_FIELD_PREFIX = "timing_";

    public TimingField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
        super(fieldID, fieldName, logEntryName, objectInspector);
        if (!fieldName.startsWith(TIMING_FIELD_PREFIX) || fieldName.length() < TIMING_FIELD_PREFIX.length() + 1) {
            String msg = "Wrong timing definition (" + fieldName + ". Should have following structure: " + TIMING_FIELD_PREFIX + "<timing name>.";
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object getData(String data) {
        // Unlike counter tokens, timing tokens have no digits, and the value runs up to the next
        // '/'. For example, "Latency:12.5/" yields 12.5 for "timing_latency" typed double.
        return FieldParserUtil.getDataFromPatterns(data, TIMING_FIELD_PREFIX.length(), fieldName, objectInspector, "([a-zA-Z:_]*)", ":*([^/]+)/");
    }
}
