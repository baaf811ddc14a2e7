package com.amazon.hive.dsi.dataengine.utilities;

/**
 * What an executed statement produced.
 */
public enum ExecutionResultType
{
    /**
     * Rows: the result is an IResultSet.
     */
    RESULT_SET,

    /**
     * No rows: the result is the count of rows changed, or -1 if unknown.
     */
    ROW_COUNT
}
