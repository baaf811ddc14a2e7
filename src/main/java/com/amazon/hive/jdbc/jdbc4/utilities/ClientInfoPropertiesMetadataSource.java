package com.amazon.hive.jdbc.jdbc4.utilities;

import com.amazon.hive.dsi.core.utilities.ClientInfoData;
import com.amazon.hive.dsi.dataengine.impl.DSIMetadataResultSet;
import com.amazon.hiveserver2.utilities.MetaDataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rows of DatabaseMetaData.getClientInfoProperties: one per client info property a
 * connection supports, ordered by name.
 */
public class ClientInfoPropertiesMetadataSource extends DSIMetadataResultSet
{
    /**
     * @param properties
     *            The client info properties, by name.
     */
    public ClientInfoPropertiesMetadataSource(Map<String, ClientInfoData> properties)
    {
        super(MetaDataFactory.createClientInfoPropertiesMetadata(), toRows(properties));
    }

    private static List<Object[]> toRows(Map<String, ClientInfoData> properties)
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (ClientInfoData property : new TreeMap<String, ClientInfoData>(properties).values())
        {
            rows.add(new Object[] { property.m_name, property.m_maxLength, property.m_defaultValue, property.m_description });
        }
        return rows;
    }
}
