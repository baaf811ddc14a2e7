package com.amazon.hive.hivecommon.api;

/**
 * Where a result set stands in the rows fetched, and the SQL types of its columns.
 */
public class CurrentBufferContext
{
    /**
     * The java.sql.Types code of each column, 0-based.
     */
    public int[] m_columnTypes;

    public RowsetBuffer<?> m_currentBuffer;

    /**
     * The 0-based current row within m_currentBuffer.
     */
    public int m_currentRowInBuffer;
}
