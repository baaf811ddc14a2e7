package com.amazon.hive.hivecommon;

/**
 * The product name and version of the server a client is connected to.
 */
public class DatabaseMeatadataInfo
{
    private final String m_productName;

    private final String m_productVersion;

    /**
     * @param productName
     *            e.g. "Apache Hive"; "" when the connection type is not known.
     * @param productVersion
     *            e.g. "0.13.1"; "" when the version was not found.
     */
    public DatabaseMeatadataInfo(String productName, String productVersion)
    {
        m_productName = productName;
        m_productVersion = productVersion;
    }

    public String getProductName()
    {
        return m_productName;
    }

    public String getProductVersion()
    {
        return m_productVersion;
    }
}
