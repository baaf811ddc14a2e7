package com.amazon.hive.hivecommon.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.sqlengine.dsiext.dataengine.SqlDataEngine;

/**
 * The data engine of a Hive statement: the SQL text is HiveQL and runs on the server as written.
 */
public class HiveJDBCDataEngine extends SqlDataEngine implements IDataEngine
{
    protected final IHiveClient m_client;

    public HiveJDBCDataEngine(IHiveClient client)
    {
        m_client = client;
    }

    @Override
    public IQueryExecutor prepare(String sql)
    {
        return new HiveJDBCQueryExecutor(m_client, sql);
    }
}
