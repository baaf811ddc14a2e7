package com.amazon.hive.fieldparser;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

public class CounterField extends Field {

    private static final String COUNTER_FIELD_PREFIX = "counters_";

    public CounterField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
        super(fieldID, fieldName, logEntryName, objectInspector);
    }

    @Override
    public Object getData(String data) {
        // The factory only builds this class for "counters_" names, so this guard only matters
        // when it is constructed directly.
        if (!fieldName.startsWith(COUNTER_FIELD_PREFIX) || fieldName.length() < COUNTER_FIELD_PREFIX.length() + 1) {
            // probably not possible, but just be on the save side and return null instead of errors
            return null;
        }
        // Log tokens may hold letters, digits, ':' and '_'. The value after an optional '=' runs
        // up to a comma or a space.
        return FieldParserUtil.getDataFromPatterns(data, COUNTER_FIELD_PREFIX.length(), fieldName, objectInspector, "([a-zA-Z0-9:_]*)", "=*([^, ]+)");
    }
}
