package com.amazon.hive.dsi.dataengine.utilities;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;

/**
 * One result of an executed statement: a result set or a row count.
 */
public class ExecutionResult
{
    private final ExecutionResultType m_type;

    private final Object m_result;

    /**
     * @param resultSet
     *            The rows produced.
     */
    public ExecutionResult(IResultSet resultSet)
    {
        m_type = ExecutionResultType.RESULT_SET;
        m_result = resultSet;
    }

    /**
     * @param rowCount
     *            The count of rows changed, or -1 if unknown.
     */
    public ExecutionResult(long rowCount)
    {
        m_type = ExecutionResultType.ROW_COUNT;
        m_result = rowCount;
    }

    /**
     * @return The IResultSet for RESULT_SET, the Long row count for ROW_COUNT.
     */
    public Object getResult()
    {
        return m_result;
    }

    public ExecutionResultType getType()
    {
        return m_type;
    }
}
