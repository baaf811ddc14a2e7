package com.amazon.hiveserver2.utilities;

import com.amazon.hive.dsi.dataengine.impl.DSIMetadataResultSet;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;

import java.util.List;

/**
 * Column layouts of the result sets that the JDBC layer builds itself.
 */
public final class MetaDataFactory
{
    private MetaDataFactory()
    {
    }

    /**
     * @return The columns of DatabaseMetaData.getClientInfoProperties.
     */
    public static List<ColumnMetadata> createClientInfoPropertiesMetadata()
    {
        return DSIMetadataResultSet.createColumns("NAME MAX_LEN:i DEFAULT_VALUE DESCRIPTION");
    }
}
