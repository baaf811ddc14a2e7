package com.amazon.hive.fieldparser;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;

/**
 * Abstract Field class is the parent of many different
 * field parsers and handles common methods.
 */
public abstract class Field  implements StructField {

  /**
   * member variable fieldID and fieldName is used to find the entry and field,
   * a logEntryName is to refer to what kind of field it is, e.g. timing,
   * counter, etc.
   */
  protected int fieldID;
  /**
   * These fields are not final. AttributeField and ServiceMetricField compile patterns from
   * fieldName in their constructors, so a later setFieldName does not change what they match.
   */
  protected String fieldName;
  protected ObjectInspector objectInspector;
  protected String logEntryName;

  /**
   * @param fieldID The column id in the logs
   * @param fieldName The column name in the logs
   * @param logEntryName The field type
   * @param objectInspector Handles calls to get data.
   *
   */
  public Field(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
    this.fieldID = fieldID;
    this.fieldName = fieldName;
    this.logEntryName = logEntryName;
    // Nothing is checked here. Several subclasses validate fieldName themselves and throw
    // IllegalArgumentException.
    this.objectInspector = objectInspector;
  }

  /**
   * Return the column id as an integer.
   * @return fieldID
   */
  public int getFieldID() {
    return fieldID;
  }

  /**
   * Return the log entry's Field Name
   * @return EntryName
   */
  public String getLogEntryName() {
    return logEntryName;
  }

  /**
   * Set the log entry's Field Name.
   * @param logEntryName Name of field to set
   */
  public void setLogEntryName(String logEntryName) {
    this.logEntryName = logEntryName;
  }

  /**
   * Return the hive metadata entryName, not the entry name in the log
   * e.g. hiveText, not useragent
   * @return fieldName
   */
  @Override
  public String getFieldName() {
    return fieldName;
  }

  /**
   * Get the object inspector relavent for this field
   * @return objectInspector
   */
  @Override
  public ObjectInspector getFieldObjectInspector() {
    return objectInspector;
  }

  /**
   * Set the hive metadata entryName, not the entry name in the log
   * e.g. hiveText, not useragent
   * @param fieldName to set as
   */
  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  /**
   * Set the object inspector relavent for this field
   * @param objectInspector to set as
   */
  public void setObjectInspector(ObjectInspector objectInspector) {
    // Subclasses read the Hive type name from this inspector when converting extracted text, so
    // replacing it changes their result type.
    this.objectInspector = objectInspector;
  }

  /**
   * Convert this field from a string to an object
   *
   * @param string to convert to the proper data type.
   * @return Object
   */
  public abstract Object getData(String string);

  /**
   * Returns the comment for this field.
   *
   * @return Optional comment.
   */
  public String getFieldComment() {
    // null means the column has no comment.
    return null;
  }
}
