package com.amazon.hive.dsi.core.interfaces;

import com.amazon.hive.dsi.core.utilities.ClientInfoData;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;

import java.util.Map;

/**
 * A connection of the DSI layer.
 */
public interface IConnection
{
    IStatement createStatement() throws ErrorException;

    /**
     * @param key
     *            The number of a connection property.
     * @return Its value, or null if the connection has none.
     */
    Variant getProperty(int key);

    /**
     * @return The client info properties the connection supports, by name.
     */
    Map<String, ClientInfoData> getClientInfoProperties();

    void disconnect() throws ErrorException;
}
