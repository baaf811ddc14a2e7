package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;

/**
 * The metadata of one column of a result.
 */
public interface IColumn
{
    String getName();

    String getLabel();

    String getCatalogName();

    String getSchemaName();

    String getTableName();

    TypeMetadata getTypeMetadata();

    Nullable getNullable();

    /**
     * @return The length of the column: characters for character types, bytes for binary ones.
     */
    long getColumnLength();
}
