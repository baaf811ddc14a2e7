/*
 * Reads one number from a service-metrics block shaped like "Service=Metric#a/b/c,Other#x/y/z;".
 * The column name, split on underscores, gives the service (second part), the metric (third) and
 * the slash position to return (fourth). getData finds the service block first, then the metric
 * within it, and the extractor picks and converts one slash-separated value.
 */
package com.amazon.hive.fieldparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

public class ServiceMetricField extends Field {

    private final Pattern servicePattern;
    private final Pattern metricPattern;
    private final ValueExtractor extractor;

    public ServiceMetricField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
        super(fieldID, fieldName, logEntryName, objectInspector);

        // At least four parts are required, and parts beyond the fourth are ignored. Colons are
        // removed from each row before matching, so a log name "Svc:Get" is matched by the column
        // part "svcget".
        String[] nameAttributes = fieldName.split("_");
        if (nameAttributes.length < 4) {
            String msg = "Wrong metric definition (" + fieldName + ". Should have following structure: <fieldName>_<service:method>_<metric and criticality>_<value or samplesize>.separated by an underscore.";
            throw new IllegalArgumentException(msg);
        }

        // The service capture keeps its closing ';', so the last metric in the block still has the
        // terminator that metricPattern requires. A name must start its block or follow a ';', ','
        // or space, so "MaxLatency" is not taken for "Latency".
        servicePattern = Pattern.compile("(?<![^;\\s])" + nameAttributes[1] + "=([^;]+;)", Pattern.CASE_INSENSITIVE);
        // The metric value runs up to the next ',' or ';' and excludes it.
        metricPattern = Pattern.compile("(?<![^,\\s])" + nameAttributes[2] + "#([^,;]+)[,;]", Pattern.CASE_INSENSITIVE);

        // "value" selects index 1 and "samplesize" selects index 2. Any other word fails when the
        // table is set up rather than on each row.
        switch (nameAttributes[3]) {
            case "value":   extractor = new PositionalValueExtractor(1);
                            break;
            case "samplesize":
                            extractor = new PositionalValueExtractor(2);
                            break;
            default:
                            throw new IllegalArgumentException("Unsupported value type: " + nameAttributes[3]);
        }
    }

    @Override
    public Object getData(String data) {
        // first we remove all ":" in the text so the patterns do not have to handle them
        String parserData = data.replaceAll(":", "");

        // Only the first service block and the first matching metric inside it are used; a miss at
        // either stage gives null.
        Matcher matcher = servicePattern.matcher(parserData);
        if (matcher.find()) {
            String metricData = matcher.group(1);
            matcher = metricPattern.matcher(metricData);
            if (matcher.find()) {
                return extractor.extract(matcher.group(1));
            }
        }
        return null;

    }

    /**
     * A non-static inner class, so it can read the enclosing field's objectInspector. For example,
     * "5/10/3" with pos 1 gives "10", and "5/10" with pos 2 gives null.
     */
    private class PositionalValueExtractor implements ValueExtractor {
        final int pos;

        public PositionalValueExtractor(int pos) {
            this.pos = pos;
        }

        @Override
        public Object extract(String value) {
            String[] values = value.split("/");
            if (values.length > pos) {
                return FieldParserUtil.convertStringToPrimitiveType(values[pos],objectInspector.getTypeName());
            } else {
                return null;
            }
        }
    }

    @Override
    public String getFieldComment() {
        return null;
    }


}
