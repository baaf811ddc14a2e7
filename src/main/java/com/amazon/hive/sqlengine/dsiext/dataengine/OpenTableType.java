/*
 * Mode a table is opened in: read-only or read-write.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

public enum OpenTableType {
    
    READ_ONLY,
    READ_WRITE,
}
