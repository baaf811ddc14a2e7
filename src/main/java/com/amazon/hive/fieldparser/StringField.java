/*
 * Passes the raw column text through unchanged, whatever type its inspector declares. The factory
 * uses it for "logoperation" and for any unclaimed column name.
 */
package com.amazon.hive.fieldparser;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

/**
 * Generic data type is identity function for string.
 */
public class StringField extends Field {

    public StringField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector){
      super(fieldID, fieldName, logEntryName, objectInspector);
    }

    @Override
    public Object getData(String data)
    {
      // Returns the same reference, including null.
      return data;
    }

    @Override
    public String getFieldComment() {
      return null;
    }
}
