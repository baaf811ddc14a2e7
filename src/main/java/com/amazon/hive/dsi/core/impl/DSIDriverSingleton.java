package com.amazon.hive.dsi.core.impl;

import com.amazon.hiveserver1.dsi.core.impl.DSIDriver;

/**
 * Holds the one DSI driver of the process.
 */
public final class DSIDriverSingleton
{
    private static DSIDriver s_instance;

    private DSIDriverSingleton()
    {
    }

    public static synchronized DSIDriver getInstance()
    {
        return s_instance;
    }

    /**
     * Set once by the JDBC driver when it is loaded.
     */
    public static synchronized void setInstance(DSIDriver driver)
    {
        s_instance = driver;
    }
}
