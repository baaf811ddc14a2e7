package com.amazon.hive.hivecommon.core;

import com.amazon.hive.dsi.core.interfaces.IConnection;
import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.core.utilities.ClientInfoData;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The DSI connection to a Hive server, over the client that the driver's client factory makes.
 */
public class HiveJDBCConnection implements IConnection
{
    private final IHiveClient m_client;

    private final Map<Integer, Variant> m_properties = new HashMap<Integer, Variant>();

    /**
     * Connects.
     *
     * @param driver
     *            The DSI driver, whose client factory and log are used.
     * @param settings
     *            The settings of the connection.
     * @param warningListener
     *            The listener of the connection's warnings.
     */
    public HiveJDBCConnection(HiveJDBCCommonDriver driver, HiveJDBCSettings settings, IWarningListener warningListener)
        throws ErrorException
    {
        m_client = driver.getClientFactory().createClient(settings, driver.getDriverLog(), warningListener);
    }

    public IHiveClient getClient()
    {
        return m_client;
    }

    @Override
    public IStatement createStatement()
    {
        return new HiveJDBCStatement(m_client);
    }

    @Override
    public Variant getProperty(int key)
    {
        return m_properties.get(key);
    }

    public void setProperty(int key, Variant value)
    {
        m_properties.put(key, value);
    }

    /**
     * @return None: Hive keeps no client info.
     */
    @Override
    public Map<String, ClientInfoData> getClientInfoProperties()
    {
        return Collections.emptyMap();
    }

    @Override
    public void disconnect() throws ErrorException
    {
        m_client.disconnect();
    }
}
