/*
 * Turns a field's raw text into a typed value, or null.
 */
package com.amazon.hive.fieldparser;

public interface ValueExtractor {
    Object extract(String value);
}
