package com.amazon.hive.hivecommon.api;

/**
 * One block of rows fetched from the server, in the client's own form T.
 */
public class RowsetBuffer<T>
{
    public T m_buffer;

    /**
     * False once a fetch returned no rows.
     */
    public boolean m_serverHasMoreRows;

    /**
     * The rows in m_buffer; set only by a fetch that returned rows.
     */
    public int m_numRows;
}
