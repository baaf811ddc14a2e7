package com.amazon.hive.serde;

import com.amazon.hive.fieldparser.Field;
import com.amazon.limitedlogger.LimitedLogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.Text;

/**
 *
 * Struct object inspector for simple service log records
 *
 * It parses the key-value semantics of the logfields
 *
 */

public class SimpleObjectInspector extends StructObjectInspector {

  public static final Log LOG = LimitedLogFactory.getLog(SimpleObjectInspector.class.getName());

  /**
   * Maps column name to Field in column order; structFields follows the same order.
   */
  LinkedHashMap<String, Field> fieldNameTypeMap;
  List<StructField> structFields = new ArrayList<StructField>();
  public static final String FIELD_SEPARATOR = "\n";

  public SimpleObjectInspector(
    LinkedHashMap<String, Field> fieldNameTypeMap) {
    this.fieldNameTypeMap = fieldNameTypeMap;
    if (fieldNameTypeMap != null) {
      structFields.addAll(fieldNameTypeMap.values());
    }
  }

  @Override
  public List<? extends StructField> getAllStructFieldRefs() {
    return structFields;
  }

  @Override
  public Object getStructFieldData(Object row, StructField strField) {
    return parseRowToGetField(row.toString(), strField);
  }

  public StructField getStructFieldRef(String field) {
    return fieldNameTypeMap.get(field);
  }

  /**
   * Only Text rows are accepted; another row type fails the cast.
   */
  @Override
  public List<Object> getStructFieldsDataAsList(Object row) {

    /*
     * Parse the row object into individual fields and return them as a List
     */
    return parseRowToGetAllFields(((Text) row).toString());
  }

  /**
   * Parse the row into fields
   *
   * @param row
   * @return List of fields
   */
  protected List<Object> parseRowToGetAllFields(String row) {
    List<Object> fieldValues = new ArrayList<Object>(fieldNameTypeMap.size());
    Map<String, String> rowDataMap = new HashMap<String, String>();

    if (row == null) {
      // rather than throw an exception, we will log and return null
      LOG.warn("A null object passed (row) passed to retrieve all fields: "
          + "getStructFieldsDataAsList");
      return null;
    }

    // Each line is one "name=value" entry. The name is everything before the first '=' and the
    // value is the rest of the line, so values may contain '='. Lines without '=' are ignored,
    // names are lowercased, and a repeated name keeps its last value. Example: "Time=1.5\nop=a=b"
    // gives time to "1.5" and op to "a=b".
    String[] rowFields = row.split("\n");

    String logEntryPattern = "([^=]*)=([^\\n]*)";
    Pattern p = Pattern.compile(logEntryPattern, Pattern.CASE_INSENSITIVE);
    Matcher matcher = null;

    String fieldName;
    String fieldData;

    for (String rowField : rowFields) {
      matcher = p.matcher(rowField);
      if (matcher.find()) {
        fieldName = matcher.group(1);
        fieldData = matcher.group(2);

        if (fieldData != null) {
          rowDataMap.put(fieldName.toLowerCase(), fieldData);
        }
      }
    }

    String columnName = null;
    String logEntryName = null;

    // Produces one value per column in column order; a column whose entry is absent gets null.
    for (Iterator<String> it = fieldNameTypeMap.keySet().iterator(); it.hasNext();) {
      // lowercase the logEntryName as the keys of rowDataMap are lowercased

      columnName = it.next();
      logEntryName = fieldNameTypeMap.get(columnName).getLogEntryName().toLowerCase();

      // If the row has proper logEntry, then parse that row field to corresponding data type
      if (rowDataMap.containsKey(logEntryName)){
        fieldValues.add(fieldNameTypeMap.get(columnName).getData((rowDataMap.get(logEntryName))));
      } else{
        fieldValues.add(null);
      }
    }
    return fieldValues;
  }

  /**
   * This object inspector looks for a field in a row
   *
   * @param row
   * @param strField
   * @return the parsed field value, or null if the field is not present
   */
  protected Object parseRowToGetField(String row, StructField strField) {
    boolean useParser = true;

    Object fieldObj = null; // will hold either the parsed value or the raw String
    Field simpleStrField = null; // if we have a Field, it will point to this
                                 // object
    String logEntryName; // will either be the field name or the log entry name,
                         // depending
                         // on what strField is
    if (row == null) {
      // rather than throw an exception, we will log and return null
      LOG.warn("A null object passed (row) passed to retrieve a field: "
          + "getStructFieldData");
      return null;
    }
    if (strField == null) {
      // rather than throw an exception, we will log and return null
      LOG.warn("A null object passed (strField) passed to retrieve a field: "
          + "getStructFieldData");
      return null;
    }

    // A StructField that is not a Field is looked up by its plain field name and returned as the
    // raw string.
    if (!(strField instanceof Field)) {
      useParser = false;

      logEntryName = strField.getFieldName();
    } else {
      simpleStrField = (Field) strField;
      // lowercase the logentry name, because we are searching with lowercase
      logEntryName = simpleStrField.getLogEntryName().toLowerCase();
    }

    String rowData = null;

    // The entry must fill a whole line, the row's first and last lines included. The name is
    // quoted so regex characters in it match literally. Matching ignores case, and the first match
    // wins.
    String logEntryPattern = "(?:^|\\n)" + Pattern.quote(logEntryName) + "=([^\\n]*)(?:\\n|$)";
    Pattern p = Pattern.compile(logEntryPattern, Pattern.CASE_INSENSITIVE);
    Matcher matcher = p.matcher(row);
    boolean matchFound = matcher.find();

    if (matchFound) {
      rowData = matcher.group(1);
    } else {
      return null;
    }

    if (useParser) {
      fieldObj = simpleStrField.getData(rowData);
    } else {
      fieldObj = rowData;
    }

    return fieldObj;
  }

  @Override
  public Category getCategory() {
    return ObjectInspector.Category.STRUCT;
  }

  @Override
  public String getTypeName() {
    return "struct";
  }
}
