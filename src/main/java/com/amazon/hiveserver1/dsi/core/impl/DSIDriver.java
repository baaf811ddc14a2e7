package com.amazon.hiveserver1.dsi.core.impl;

import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.sqlengine.exceptions.SQLEngineException;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.MessageSource;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a DSI driver: it holds the driver properties, by number, and the message source with
 * which every component registers its message bundle.
 */
public abstract class DSIDriver
{
    /**
     * The texts of errors and warnings. The bundles of the DSI (1), SQL-engine (2) and JDBC (3)
     * components are registered here; a subclass registers its own.
     */
    protected MessageSource m_msgSrc = new MessageSource();

    private final Map<Integer, Variant> m_properties = new HashMap<Integer, Variant>();

    protected DSIDriver()
    {
        m_msgSrc.registerMessages("com.amazon.hive.dsi.messages", 1, "DSI");
        m_msgSrc.registerMessages("com.amazon.hive.sqlengine.messages", SQLEngineException.SQLENGINE_COMPONENT_ID, "SQLEngine");
        m_msgSrc.registerMessages("com.amazon.hive.exceptions.messages", JDBCMessageKey.COMPONENT_ID, "JDBC");
    }

    /**
     * @return The log of the driver and of the connections it makes.
     */
    public abstract ILogger getDriverLog();

    /**
     * @param key
     *            The number of a driver property, e.g. 3 for the driver name, 5 for its version.
     * @return Its value, or null if it is not set.
     */
    public Variant getProperty(int key)
    {
        return m_properties.get(key);
    }

    public void setProperty(int key, Variant value)
    {
        m_properties.put(key, value);
    }
}
