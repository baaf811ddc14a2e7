package com.amazon.hive.dsi.dataengine.utilities;

/**
 * The order of the rows of a metadata result.
 */
public enum OrderType
{
    /**
     * The order that JDBC 4 gives for each DatabaseMetaData call (MetadataSourceID sort keys).
     */
    JDBC_4,

    /**
     * The rows as the data source gives them.
     */
    NONE
}
