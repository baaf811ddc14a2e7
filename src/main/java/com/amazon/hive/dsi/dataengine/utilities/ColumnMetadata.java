/*
 * Describes one result column to IColumn readers: a TypeMetadata fixed at construction, plus
 * names, nullability and length set afterwards. DSIMetadataResultSet.createColumns, for example,
 * builds one from a type and then sets name, label, nullability and length in turn.
 * setColumnLength is the only setter that checks its input.
 */
package com.amazon.hive.dsi.dataengine.utilities;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.exceptions.NumericOverflowException;

/**
 * The metadata of one column: its names, type, nullability and length.
 */
public class ColumnMetadata implements IColumn
{
    private final TypeMetadata m_typeMetadata;

    private String m_name;

    private String m_label;

    private String m_catalogName;

    private String m_schemaName;

    private String m_tableName;

    /**
     * Stays UNKNOWN until setNullable is called; createColumns sets NULLABLE on every column it
     * builds.
     */
    private Nullable m_nullable = Nullable.UNKNOWN;

    /**
     * Stays 0 until set, and always lies within 0 to Integer.MAX_VALUE because setColumnLength
     * rejects anything else.
     */
    private long m_columnLength;

    public ColumnMetadata(TypeMetadata typeMetadata)
    {
        m_typeMetadata = typeMetadata;
    }

    @Override
    public TypeMetadata getTypeMetadata()
    {
        return m_typeMetadata;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getLabel()
    {
        return m_label;
    }

    public void setLabel(String label)
    {
        m_label = label;
    }

    @Override
    public String getCatalogName()
    {
        return m_catalogName;
    }

    public void setCatalogName(String catalogName)
    {
        m_catalogName = catalogName;
    }

    @Override
    public String getSchemaName()
    {
        return m_schemaName;
    }

    public void setSchemaName(String schemaName)
    {
        m_schemaName = schemaName;
    }

    @Override
    public String getTableName()
    {
        return m_tableName;
    }

    public void setTableName(String tableName)
    {
        m_tableName = tableName;
    }

    @Override
    public Nullable getNullable()
    {
        return m_nullable;
    }

    public void setNullable(Nullable nullable)
    {
        m_nullable = nullable;
    }

    @Override
    public long getColumnLength()
    {
        return m_columnLength;
    }

    /**
     * @param columnLength
     *            The length, from 0 to Integer.MAX_VALUE (the most a JDBC caller can be told).
     * @throws NumericOverflowException
     *             The length is negative or larger than Integer.MAX_VALUE.
     */
    public void setColumnLength(long columnLength) throws NumericOverflowException
    {
        // Example: 2147483648L (Integer.MAX_VALUE + 1) throws and keeps the earlier length, since
        // the field is assigned only after this check passes.
        if (columnLength < 0 || columnLength > Integer.MAX_VALUE)
        {
            throw new NumericOverflowException(String.valueOf(columnLength));
        }
        m_columnLength = columnLength;
    }
}
