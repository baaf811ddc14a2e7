package com.amazon.hive.hivecommon.core;

import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.hivecommon.dataengine.HiveJDBCDataEngine;

/**
 * The DSI statement of a Hive connection. It holds nothing of its own on the server.
 */
public class HiveJDBCStatement implements IStatement
{
    private final IHiveClient m_client;

    public HiveJDBCStatement(IHiveClient client)
    {
        m_client = client;
    }

    @Override
    public IDataEngine createDataEngine()
    {
        return new HiveJDBCDataEngine(m_client);
    }

    @Override
    public void close()
    {
    }
}
