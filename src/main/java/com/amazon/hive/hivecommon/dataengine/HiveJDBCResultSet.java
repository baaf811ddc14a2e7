/*
 * Reads the rows of one executed query through IHiveClient. The constructor records each column's
 * SQL type in a CurrentBufferContext. moveToNextRow fetches blocks into that context's buffer and
 * parses the current row. getData reads columns out of the same context, so it needs a preceding
 * moveToNextRow that returned true. close ends the server operation behind the context.
 */
package com.amazon.hive.hivecommon.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.hivecommon.api.CurrentBufferContext;
import com.amazon.hive.hivecommon.api.HiveExecutionContext;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of an executed Hive query, fetched from the server in blocks.
 */
public class HiveJDBCResultSet extends DSIExtJResultSet
{
    private final IHiveClient m_client;

    private final HiveExecutionContext m_context;

    private final List<ColumnMetadata> m_columns;

    private final CurrentBufferContext m_bufferContext = new CurrentBufferContext();

    private final boolean[] m_dataNeeded;

    /**
     * @param client
     *            The client that executed the query.
     * @param context
     *            The execution.
     * @param columns
     *            The columns of its result.
     */
    public HiveJDBCResultSet(IHiveClient client, HiveExecutionContext context, List<ColumnMetadata> columns)
    {
        m_client = client;
        m_context = context;
        m_columns = columns;
        // One flag per column, all true until a caller clears one.
        m_dataNeeded = new boolean[columns.size()];
        Arrays.fill(m_dataNeeded, true);
        // The client reads these types from the context when it parses and converts a row.
        m_bufferContext.m_columnTypes = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++)
        {
            m_bufferContext.m_columnTypes[i] = columns.get(i).getTypeMetadata().getType();
        }
    }

    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        return m_columns;
    }

    /**
     * Moves within the current block, and fetches the next block past its end.
     */
    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        // A fetch is due before the first row and after the last row of a block: with 100 rows in
        // the block and the current row at 99, 99 + 1 >= 100 fetches the next block.
        if ((null == m_bufferContext.m_currentBuffer)
            || (m_bufferContext.m_currentRowInBuffer + 1 >= m_bufferContext.m_currentBuffer.m_numRows))
        {
            if (null == m_bufferContext.m_currentBuffer)
            {
                // The first call makes the buffer and always goes on to fetch into it.
                m_bufferContext.m_currentBuffer = m_client.makeRowsetBuffer();
            }
            else if (!m_bufferContext.m_currentBuffer.m_serverHasMoreRows)
            {
                // The block just read was the server's last, so the rows are done.
                return false;
            }
            m_client.fetchRows(m_context, m_bufferContext.m_currentBuffer);
            // Fetch errors surface here as exceptions, before the buffer is read.
            m_client.checkFetchErrors(m_bufferContext.m_currentBuffer);
            if (!m_bufferContext.m_currentBuffer.m_serverHasMoreRows)
            {
                return false;
            }
            // The new block is read from its first row.
            m_bufferContext.m_currentRowInBuffer = 0;
        }
        else
        {
            m_bufferContext.m_currentRowInBuffer++;
        }
        // Parses the current row into the shared context, where getData finds it.
        m_client.parseRow(m_bufferContext);
        return true;
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper data) throws ErrorException
    {
        // The column is read from the row the last moveToNextRow parsed.
        return m_client.getData(column, offset, maxSize, data, m_bufferContext);
    }

    @Override
    public void close() throws ErrorException
    {
        m_client.closeOperation(m_context);
    }

    @Override
    public boolean getDataNeeded(int in_columnId)
    {
        // The index is not range checked; an index outside the columns throws
        // ArrayIndexOutOfBoundsException.
        return m_dataNeeded[in_columnId];
    }

    /**
     * Every column of a row arrives in its text anyway; the flags are kept for the callers that
     * ask.
     */
    @Override
    public void setDataNeeded(int in_columnId, boolean in_needed)
    {
        m_dataNeeded[in_columnId] = in_needed;
    }
}
