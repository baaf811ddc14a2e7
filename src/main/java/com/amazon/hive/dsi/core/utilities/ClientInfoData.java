package com.amazon.hive.dsi.core.utilities;

/**
 * A client info property that a connection supports, as DatabaseMetaData.getClientInfoProperties
 * lists it.
 */
public class ClientInfoData
{
    public final String m_name;

    public final int m_maxLength;

    public final String m_defaultValue;

    public final String m_description;

    public ClientInfoData(String name, int maxLength, String defaultValue, String description)
    {
        m_name = name;
        m_maxLength = maxLength;
        m_defaultValue = defaultValue;
        m_description = description;
    }
}
