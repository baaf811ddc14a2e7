/*
 * Picks a Field subclass for each Hive column from its name and builds a standard Java object
 * inspector from the declared primitive type name. It also passes the log entry label that the
 * field reports. The checks run in order, and a name that matches none of them falls back to a
 * StringField returning the raw text.
 */
package com.amazon.hive.fieldparser;

import com.amazon.limitedlogger.LimitedLogFactory;

import org.apache.commons.logging.Log;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoUtils;

/**
 * Factory class for retreiving the correct instantiation of
 * the field parser used for each data type.
 *
 */
public class SimpleFieldParserFactory {

  public static final Log LOG = LimitedLogFactory.getLog(SimpleFieldParserFactory.class.getName());

  /**
  * Return the correct initialized field parser class for the given data type
  */
  public Field getStructFieldForField(int fieldID, String fieldName, String fieldType){
    // fieldType must be a primitive type name; the inspector is built before any name check, so
    // every branch shares it.
    ObjectInspector objectInspector = TypeInfoUtils.getStandardJavaObjectInspectorFromTypeInfo(TypeInfoFactory.getPrimitiveTypeInfo(fieldType));
    if (fieldName.startsWith("timing_")) {
      return new TimingField(fieldID, fieldName, "Timing", objectInspector);
    } else if (!fieldName.startsWith("timing_") && (fieldName.equals("time") || fieldName.equals("starttime") || fieldName.equals("endtime"))) {
      return new TimeField(fieldID, fieldName, fieldName, objectInspector);
    } else if (fieldName.startsWith("counters_")) {
      return new CounterField(fieldID, fieldName, "Counters", objectInspector);
    } else if (fieldName.startsWith("service_")) {
      // The ServiceMetricField and AttributeField constructors validate the name's structure and
      // throw IllegalArgumentException, so a malformed column name fails here.
      return new ServiceMetricField(fieldID, fieldName, "ServiceMetrics", objectInspector);
    } else if (fieldName.startsWith("attributes_")) {
      return new AttributeField(fieldID, fieldName, "Attributes", objectInspector);
    } else if (fieldName.equals("logoperation")) {
      // Same raw passthrough as the fallback, but reported under the label "Operation".
      return new StringField(fieldID, fieldName, "Operation", objectInspector);
    }

    return new StringField(fieldID, fieldName, fieldName, objectInspector);
  }
}
