/*
 * Read-only Hive SerDe base for log records, where rows pass through deserialize unchanged and
 * SimpleObjectInspector extracts fields from them when they are read. initialize builds the schema
 * by parsing the default "name type" DDL list, merging in the table's columns and types, and
 * turning each column into a Field from the given factory, numbered in order. Subclasses extend
 * the schema by appending to the list from getDefaultColumnsDDL before initialize runs.
 */
package com.amazon.hive.serde;

import com.amazon.hive.fieldparser.Field;
import com.amazon.hive.fieldparser.SimpleFieldParserFactory;
import com.amazon.limitedlogger.LimitedLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.AbstractSerDe;
import org.apache.hadoop.hive.serde2.SerDeException;
import org.apache.hadoop.hive.serde2.SerDeStats;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;

/**
 * SerDe for simple event log lines
 */
public class SimpleSerDeBase extends AbstractSerDe {
  public static final Log LOG = LimitedLogFactory.getLog(SimpleSerDeBase.class
      .getName());
  private SimpleObjectInspector objInspector;
  protected LinkedHashMap<String, Field> fieldNameTypeMap;
  private String[] defaultColumnsList = new String[]{};
  /**
   * Live list handed out by getDefaultColumnsDDL and read each time initialize runs.
   */
  private List<String> defaultColumnsDDL = new ArrayList<String>();

  /* accessors for derived classes */
  public SimpleSerDeBase() {
    // defaultColumnsList is still the empty array at this point, so the DDL list starts empty.
    defaultColumnsDDL.addAll(Arrays.asList(defaultColumnsList));
  }

  public List<String> getDefaultColumnsDDL() {
    return defaultColumnsDDL;
  }

  public void setDefaultColumnsList(String[] defaultFields) {
    this.defaultColumnsList = defaultFields;
  }

  public void setDefaultColumnsDDL(ArrayList<String> defaultFileds) {
    this.defaultColumnsDDL = defaultFileds;
  }

  /**
   * Initialize the SerDe
   */
  @Override
  public void initialize(Configuration job, Properties tbl)
      throws SerDeException {
    initializeTableProperties(job, tbl, new SimpleFieldParserFactory());
  }

  protected void initializeTableProperties(Configuration job, Properties tbl,
      SimpleFieldParserFactory fieldParserFactory)
      throws SerDeException {
    Map<String, String> defaultColumnsDDLMap = getColumnsFromDefaultColumnsDDL();
    fieldNameTypeMap = new LinkedHashMap<String, Field>();

    // Table columns go into the same LinkedHashMap: a name already among the defaults keeps its
    // position but takes the table's type, and new names follow the defaults. For example, the
    // default "endtime string" plus table columns endtime,foo with types string:int gives endtime
    // then foo as int.
    mergeColumnList(tbl, defaultColumnsDDLMap);

    /* default columns merged with the ddl provided columns */
    int fieldId = 0;
    // Field ids run from 0 in map order, so the default columns get the lowest ids and table-only
    // columns come after them.
    for (String fieldName : defaultColumnsDDLMap.keySet()) {
      Field strField = fieldParserFactory.getStructFieldForField(fieldId,
          fieldName, defaultColumnsDDLMap.get(fieldName));
      this.fieldNameTypeMap.put(fieldName, strField);
      fieldId++;
    }

    // A new inspector is built on each initialize and shares this fieldNameTypeMap.
    this.objInspector = new SimpleObjectInspector(this.fieldNameTypeMap);
    LOG.info("Initialized SerDe");
  }

  private void mergeColumnList(Properties tbl,
                               Map<String, String> finalColumnList) throws SerDeException {
    if(finalColumnList == null) {
      return;
    }
    /*
     * If table properties have column definitions, merge the fields to have a
     * unique List of fields
     */
    String columnNameProperty = null;
    String colTypeProperty = null;

    if (tbl != null) {
      columnNameProperty = tbl.getProperty("columns");
      colTypeProperty = tbl.getProperty("columns.types");
    }

    if (columnNameProperty != null && columnNameProperty.length() > 0) {
      String[] suppliedColNames = columnNameProperty.split(",");
      // Names are split on commas and types on colons, then paired by index.
      String[] suppliedColTypes = colTypeProperty.split(":");

      for (int i = 0; i < suppliedColNames.length; i++) {
        finalColumnList.put(suppliedColNames[i], suppliedColTypes[i]);
      }
    }
  }

  @Override
  public Object deserialize(Writable row) throws SerDeException {
    // No parsing happens here; the Text row goes to the object inspector, which parses fields when
    // they are read.
    return row;
  }

  @Override
  public ObjectInspector getObjectInspector() throws SerDeException {
    return objInspector;
  }

  @Override
  public Class<? extends Writable> getSerializedClass() {
    return Text.class;
  }

  @Override
  public Writable serialize(Object obj, ObjectInspector objInspector)
      throws SerDeException {
    // Writing is not supported; only reading through the object inspector is.
    throw new SerDeException("This SerDe is defined for readonly purpose");
  }

  /**
   * Parse the default column DDL entries ("name type") and return them as a
   * Map of field names and data types as its values.
   * @throws SerDeException
   */
  public Map<String, String> getColumnsFromDefaultColumnsDDL() throws SerDeException {
    Map<String, String> columnMap = new LinkedHashMap<String, String>();
    for (String field: defaultColumnsDDL) {
      // Splits on a single space, so "time double" gives name time and type double, while two
      // spaces between them give three tokens and throw. A repeated name keeps its first position
      // but takes the later type.
      String[] fieldData = field.split(" ");
      if(fieldData.length != 2) {
        throw new SerDeException(field + " has invalid default values for table schema.");
      }

      columnMap.put(fieldData[0], fieldData[1]);
    }
    return columnMap;
  }

  @Override
  public SerDeStats getSerDeStats() {
    // No statistics are collected.
    return null;
  }
}
