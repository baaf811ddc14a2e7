/*
 * Feeds one service log record to the two log SerDes and checks the typed columns they derive. A
 * record is a set of key=value lines between a dashed separator and EOE. Plain keys become columns
 * under their lowercased names, while Timing, ServiceMetrics, Attributes and, for the WS variant,
 * Counters split into one column per inner entry, named from the outer and inner names. columns()
 * runs initialize, deserialize and inspection once per SerDe, and the tests compare chosen entries
 * with EXPECTED.
 */
package com.amazon.hive.serde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.hive.serde2.SerDeException;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.Text;
import org.junit.Test;

public class ServiceLogSerDeTest {
    /**
     * Worked values: "Time=12.5 ms" gives time 12.5 with the unit dropped; Throttle:Time:0.2/1
     * gives timing_throttletime 0.2; Latency#a/12/3 under Database:CountSteps gives latency_value
     * 12.0 and samplesize 3; port=80 gives attributes_port 80, and xport=5 does not match it.
     */
    private static final String RECORD = "------------------------------------------------------------------------\n"
        + "Operation=RunJobFlow\n"
        + "StartTime=1400000000.5\n"
        + "EndTime=Tue, 13 May 2014 18:53:21 +0200\n"
        + "Time=12.5 ms\n"
        + "Timing=Throttle:Time:0.2/1,TotalTime:35.1/1,\n"
        + "Counters=OutstandingRequests=1,AuthThrottle=9,Throttle=2,\n"
        + "ServiceMetrics=Database:CountSteps=MaxLatency#a/9/9,Latency#a/12/3;\n"
        + "Attributes=host=a,xport=5,port=80,\n"
        + "EOE\n";

    private static final String[] READ = { "time", "timing_throttletime",
        "timing_totaltime", "service_databasecountsteps_latency_value",
        "service_databasecountsteps_latency_samplesize", "attributes_port", "operation", "marketplace" };

    /**
     * RECORD has no marketplace line, so that column is null.
     */
    private static final List<Object> EXPECTED = Arrays.<Object>asList(12.5, 0.2, 35.1, 12.0, 3, 80, "RunJobFlow", null);

    /** Column name to value of RECORD, for a table whose DDL adds two columns and retypes size. */
    private static Map<String, Object> columns(SimpleSerDeBase serde) throws SerDeException {
        Properties tbl = new Properties();
        tbl.setProperty("columns", "size,service_databasecountsteps_latency_samplesize,attributes_port");
        tbl.setProperty("columns.types", "int:int:int");
        // The configuration argument is null; the table properties alone declare the extra
        // columns.
        serde.initialize(null, tbl);
        StructObjectInspector inspector = (StructObjectInspector) serde.getObjectInspector();
        List<Object> values = inspector.getStructFieldsDataAsList(serde.deserialize(new Text(RECORD)));
        Map<String, Object> columns = new LinkedHashMap<String, Object>();
        for (StructField field : inspector.getAllStructFieldRefs()) {
            // The map's current size is the index of the next value, which pairs fields with
            // values in order; this needs distinct field names, because a repeated name would not
            // grow the map.
            columns.put(field.getFieldName(), values.get(columns.size()));
        }
        assertEquals("int", inspector.getStructFieldRef("size").getFieldObjectInspector().getTypeName());
        // printed in UTC; the zone suffix's form depends on the JDK's zone names
        assertTrue(((String) columns.get("starttime")).startsWith("2014-05-13T16:53:20 "));
        // The +0200 offset is taken off, so 18:53:21 in the record reads as 16:53:21.
        assertTrue(((String) columns.get("endtime")).startsWith("2014-05-13T16:53:21 "));
        List<String> names = new ArrayList<String>(columns.keySet());
        // The columns the DDL adds come last, in DDL order.
        assertEquals(Arrays.asList("service_databasecountsteps_latency_samplesize", "attributes_port"),
            names.subList(names.size() - 2, names.size()));
        return columns;
    }

    private static List<Object> pick(Map<String, Object> columns, String... names) {
        List<Object> values = new ArrayList<Object>();
        for (String name : names) {
            values.add(columns.get(name));
        }
        return values;
    }

    @Test
    public void eventLogRecordBecomesTypedColumns() throws SerDeException {
        Map<String, Object> columns = columns(new EmrServiceLogSerDe());
        // 31 built-in columns plus the two that the DDL adds.
        assertEquals(31 + 2, columns.size());
        assertEquals(EXPECTED, pick(columns, READ));
        // This SerDe has no Counters columns, even though RECORD has a Counters line.
        assertFalse(columns.containsKey("counters_throttle"));
    }

    @Test
    public void wsLogRecordAlsoHasCounters() throws SerDeException {
        Map<String, Object> columns = columns(new EmrWSServiceLogSerDe());
        assertEquals(EXPECTED, pick(columns, READ));
        // Counter entries match by whole key, so AuthThrottle=9 is not taken for
        // counters_throttle.
        assertEquals(Arrays.<Object>asList(1, 2), pick(columns, "counters_outstandingrequests", "counters_throttle"));
    }

    @Test
    public void singleFieldIsFoundOnTheFirstAndLastLines() throws SerDeException {
        EmrServiceLogSerDe serde = new EmrServiceLogSerDe();
        serde.initialize(null, new Properties());
        StructObjectInspector inspector = (StructObjectInspector) serde.getObjectInspector();
        // Fields are read from the raw Text without deserialize, and the row has no separator or
        // EOE, so the first key starts the text and the last line has no trailing newline.
        Text row = new Text("Operation=RunJobFlow\nTime=12.5 ms");
        assertEquals(Arrays.<Object>asList("RunJobFlow", 12.5), Arrays.asList(
            inspector.getStructFieldData(row, inspector.getStructFieldRef("operation")),
            inspector.getStructFieldData(row, inspector.getStructFieldRef("time"))));
    }

    @Test(expected = SerDeException.class)
    public void serializeRefuses() throws SerDeException {
        // These SerDes only read; serialize throws.
        new EmrServiceLogSerDe().serialize(new Text(RECORD), null);
    }
}
