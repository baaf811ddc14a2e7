package com.amazon.hive.sqlengine.dsiext.dataengine;

/**
 * Base of a data engine that works with SQL type names through its context.
 */
public abstract class SqlDataEngine
{
    private final SqlDataEngineContext m_context = new SqlDataEngineContext();

    public SqlDataEngineContext getContext()
    {
        return m_context;
    }
}
