package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.support.exceptions.ErrorException;

/**
 * The data engine of a statement: it prepares SQL texts for execution.
 */
public interface IDataEngine
{
    /**
     * @param sql
     *            The SQL text.
     * @return Its executor.
     */
    IQueryExecutor prepare(String sql) throws ErrorException;
}
