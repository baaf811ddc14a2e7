/*
 * Holds a list of column metadata given at construction and returns that same list; nothing here
 * reads or changes its contents.
 */
package com.amazon.hive.hivecommon.dataengine;

import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;

import java.util.List;

/**
 * A Hive table known by its columns only.
 */
public class HiveJDBCPlaceholderTable
{
    private final List<ColumnMetadata> m_columns;

    public HiveJDBCPlaceholderTable(List<ColumnMetadata> columns)
    {
        m_columns = columns;
    }

    public List<ColumnMetadata> getColumns()
    {
        return m_columns;
    }
}
