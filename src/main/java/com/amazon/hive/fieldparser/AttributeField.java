/*
 * Pulls one named entry out of a comma-separated "name=value," attribute list and converts it to
 * the column's Hive primitive type. The entry name is the text after the column name's only
 * underscore. The constructor compiles a case-insensitive pattern once, and getData reuses it for
 * every row.
 */
package com.amazon.hive.fieldparser;

import com.amazon.limitedlogger.LimitedLogFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

public class AttributeField extends Field {

    public static final Log LOG = LimitedLogFactory.getLog(AttributeField.class);

    private final Pattern entryPattern;

    public AttributeField(int fieldID, String fieldName, String logEntryName, ObjectInspector objectInspector) {
        super(fieldID, fieldName, logEntryName, objectInspector);

        // The name must split into exactly two parts: "attributes_port" gives entry "port", while
        // "attributes_src_port" gives three parts and is rejected.
        String[] names = fieldName.split("_");
        if (names.length != 2) {
            String msg = "Wrong attribute definition (" + fieldName + ". Should consiste of field name and entry name separated by an underscore.";
            throw new IllegalArgumentException(msg);

        }
        String entryName = names[1];
        // The entry must start the list or follow a comma or space, so "xport=5," is not "port".
        entryPattern = Pattern.compile("(?<![^,\\s])" + entryName + "=([^,]+)," , Pattern.CASE_INSENSITIVE);
    }

    @Override
    public Object getData(String data) {
        Matcher matcher = entryPattern.matcher(data);
        // The value must be followed by a comma, so for "port=5,host=a" the entry "port" yields 5
        // but "host" yields null. Only the first match is used.
        if (matcher.find()) {
            return FieldParserUtil.convertStringToPrimitiveType(matcher.group(1),objectInspector.getTypeName());
        }
        return null;
    }
}
