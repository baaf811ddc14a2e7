package com.amazon.hive.fieldparser;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoUtils;

/**
 * EmrFieldParseFactory can parse the input of elasticmapreduce. It inherits
 * SimpleFieldParserFactory to override field parsers to parse the elasticmapreduce
 * log's timing field.
 */
public class EmrFieldParseFactory extends SimpleFieldParserFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  public Field getStructFieldForField(int fieldID, String fieldName, String fieldType){
    // Timing columns are built here before delegating. Every other name goes through the base
    // factory's rules.
    if (fieldName.startsWith("timing_")) {
      ObjectInspector objectInspector = TypeInfoUtils.getStandardJavaObjectInspectorFromTypeInfo(TypeInfoFactory.getPrimitiveTypeInfo(fieldType));
      return new TimingField(fieldID, fieldName, "Timing", objectInspector);
    }
    return super.getStructFieldForField(fieldID, fieldName, fieldType);
  }
}
