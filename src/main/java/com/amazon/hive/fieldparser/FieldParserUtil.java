/*
 * Shared helpers for field parsers. One converts captured text to a string, int or double
 * according to the Hive type name. The other runs a two-stage regex search: it scans the row for
 * candidate tokens, then reads the value after the first token whose name matches the column's
 * suffix and converts successfully. Compiled patterns are cached in a concurrent map keyed by
 * regex text, so later rows reuse them.
 */
package com.amazon.hive.fieldparser;

import com.amazon.limitedlogger.LimitedLogFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.hadoop.hive.serde.serdeConstants;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;

public final class FieldParserUtil {

    public static final Log LOG = LimitedLogFactory.getLog(FieldParserUtil.class.getName());
    /**
     * Every pattern stored here is compiled case-insensitive, including the per-token value
     * patterns built in getDataFromPatterns.
     */
    public static final ConcurrentMap<String, Pattern> patterns = new ConcurrentHashMap<>();

    private FieldParserUtil() {

    }

    /**
     * Unsupported types and unparsable text both log and return null. For example, ("12", "int")
     * gives 12, and ("1.5", "int") logs and gives null.
     */
    public static Object convertStringToPrimitiveType(String data, String hiveType) {
        try {
            switch (hiveType) {
                case serdeConstants.STRING_TYPE_NAME:
                    return data;
                case serdeConstants.INT_TYPE_NAME:
                    return Integer.parseInt(data);
                case serdeConstants.DOUBLE_TYPE_NAME:
                    return Double.parseDouble(data);
                default:
                    LOG.error("Unsupported data type: " + hiveType);
                    return null;
            }
        } catch (Exception e) {
            LOG.error("Could not parse " + data + " to type " + hiveType, e);
        }
        return null;
    }

    /**
     * The token patterns end in "*", so find() also reports empty matches between tokens; those
     * are skipped.
     */
    public static Object getDataFromPatterns(String data, int prefixLength, String fieldName,
                                             ObjectInspector objectInspector, String entryPattern,
                                             String dataPattern) {
        Pattern pattern = getPattern(entryPattern);
        Matcher entryNameMatcher = pattern.matcher(data);
        while (entryNameMatcher.find()) {
            String entryNameMatch = entryNameMatcher.group();
            if (entryNameMatch == null || entryNameMatch.length() <= 0) {
                continue;
            }
            // The prefix length strips the column prefix: "counters_bytesread" with prefix length
            // 9 gives "bytesread".
            String entryName = fieldName.substring(prefixLength);
            // Colons and underscores are dropped only for the name comparison, so the token
            // "Bytes_Read:" matches the suffix "bytesread".
            String entryNameMatchCopy = entryNameMatch.replaceAll(":", "");
            entryNameMatchCopy = entryNameMatchCopy.replaceAll("_", "");
            // Only one trailing colon is removed here; dataPattern then consumes any separators
            // (":*" or "=*"). For example, "Time:12.5/" captures "12.5".
            if (entryNameMatch.charAt(entryNameMatch.length() - 1) == ':') {
                entryNameMatch = entryNameMatch.substring(0, entryNameMatch.length() - 1);
            }
            if (entryName.equalsIgnoreCase(entryNameMatchCopy)) {
                // Tokens contain only letters, digits, ':' and '_', so they need no escaping
                // inside the regex. No token character may precede the name, so "TotalTime:" is
                // not taken for "Time:".
                Pattern p = getPattern("(?<![a-zA-Z0-9:_])" + entryNameMatch + dataPattern);
                // Every occurrence is tried until one converts. If none converts, the outer loop
                // moves on to the next token.
                Matcher matcher = p.matcher(data);
                while (matcher.find()) {
                    String fieldData = matcher.group(1);
                    Object object = convertStringToPrimitiveType(fieldData, objectInspector.getTypeName());
                    if (object != null) {
                        return object;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Two threads may compile the same regex at once; putIfAbsent keeps the first, and either copy
     * behaves the same.
     */
    private static Pattern getPattern(String regex) {
        Pattern p = patterns.get(regex);
        if (p == null) {
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            patterns.putIfAbsent(regex, p);
        }
        return p;
    }
}
