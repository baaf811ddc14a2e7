package com.amazon.hive.dsi.core.utilities;

import com.amazon.hive.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;

/**
 * Reads connection properties.
 */
public final class PropertyUtilities
{
    private PropertyUtilities()
    {
    }

    /**
     * @return Whether the connection runs stored functions called as {? = call fn(...)}.
     */
    public static boolean hasStoredFunctionsCallsSupport(IConnection connection)
    {
        Variant value = connection.getProperty(ConnPropertyKey.STORED_FUNCTIONS_CALLS);
        return (null != value) && "Y".equals(value.getString());
    }
}
