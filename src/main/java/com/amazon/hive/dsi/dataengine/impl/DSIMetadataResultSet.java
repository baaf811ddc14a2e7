package com.amazon.hive.dsi.dataengine.impl;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.OrderType;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A metadata result held in memory: rows of values (String, Number, Boolean or null) in a given
 * column layout. An empty list of rows gives the empty result of that layout.
 */
public class DSIMetadataResultSet implements IResultSet
{
    /**
     * Length of the character columns of a metadata result.
     */
    private static final int NAME_LENGTH = 128;

    private final List<? extends IColumn> m_columns;

    private final Iterator<Object[]> m_rows;

    private Object[] m_currentRow;

    /**
     * @param columns
     *            The columns.
     * @param rows
     *            The rows, each with one value per column.
     */
    public DSIMetadataResultSet(List<? extends IColumn> columns, List<Object[]> rows)
    {
        m_columns = columns;
        m_rows = rows.iterator();
    }

    /**
     * @param metadataType
     *            The kind of metadata, whose layout the rows have.
     * @param rows
     *            The rows; sorted here as JDBC asks when order is OrderType.JDBC_4.
     * @param order
     *            The order of the rows.
     */
    public DSIMetadataResultSet(MetadataSourceID metadataType, List<Object[]> rows, OrderType order)
    {
        this(createColumns(metadataType.getLayout()), sort(rows, (OrderType.JDBC_4 == order)
            ? metadataType.getSortColumns()
            : new int[0]));
    }

    /**
     * @param layout
     *            Column names separated by blanks, each followed by ":i" (INTEGER), ":s"
     *            (SMALLINT), ":l" (BIGINT), ":b" (BOOLEAN) or nothing (VARCHAR).
     * @return The columns, all nullable.
     */
    public static List<ColumnMetadata> createColumns(String layout)
    {
        List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        for (String column : layout.split(" "))
        {
            String[] parts = column.split(":");
            int type = (1 == parts.length) ? Types.VARCHAR
                : ("i".equals(parts[1])) ? Types.INTEGER
                : ("s".equals(parts[1])) ? Types.SMALLINT
                : ("l".equals(parts[1])) ? Types.BIGINT
                : Types.BOOLEAN;
            ColumnMetadata metadata = new ColumnMetadata(TypeMetadata.createTypeMetadata(type));
            metadata.setName(parts[0]);
            metadata.setLabel(parts[0]);
            metadata.setNullable(Nullable.NULLABLE);
            try
            {
                metadata.setColumnLength((Types.VARCHAR == type) ? NAME_LENGTH : metadata.getTypeMetadata().getPrecision());
            }
            catch (ErrorException e)
            {
                // Not reached: the lengths are small and positive.
                throw new IllegalStateException(e);
            }
            columns.add(metadata);
        }
        return columns;
    }

    /**
     * Matches a name against a JDBC search pattern: '%' stands for any characters, '_' for one,
     * and the escape string makes the character after it stand for itself.
     *
     * @param pattern
     *            The pattern; null matches every name.
     * @param name
     *            The name.
     * @param escape
     *            The search string escape; null or empty for none.
     * @param caseSensitive
     *            False to match in any case.
     */
    public static boolean matches(String pattern, String name, String escape, boolean caseSensitive)
    {
        if (null == pattern)
        {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++)
        {
            if ((null != escape) && !escape.isEmpty() && pattern.startsWith(escape, i)
                && (i + escape.length() < pattern.length()))
            {
                i += escape.length();
                regex.append(Pattern.quote(pattern.substring(i, i + 1)));
            }
            else if ('%' == pattern.charAt(i))
            {
                regex.append(".*");
            }
            else if ('_' == pattern.charAt(i))
            {
                regex.append('.');
            }
            else
            {
                regex.append(Pattern.quote(pattern.substring(i, i + 1)));
            }
        }
        int flags = caseSensitive ? Pattern.DOTALL : (Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return Pattern.compile(regex.toString(), flags).matcher(name).matches();
    }

    /**
     * Sorts rows by the given columns, SQL NULL first.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<Object[]> sort(List<Object[]> rows, final int[] sortColumns)
    {
        Collections.sort(rows, (a, b) ->
        {
            for (int column : sortColumns)
            {
                Comparable x = (Comparable) a[column];
                Comparable y = (Comparable) b[column];
                int result = (x == y) ? 0 : (null == x) ? -1 : (null == y) ? 1 : x.compareTo(y);
                if (0 != result)
                {
                    return result;
                }
            }
            return 0;
        });
        return rows;
    }

    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        return m_columns;
    }

    @Override
    public boolean moveToNextRow()
    {
        m_currentRow = m_rows.hasNext() ? m_rows.next() : null;
        return null != m_currentRow;
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper data)
    {
        int type = m_columns.get(column).getTypeMetadata().getType();
        Object value = m_currentRow[column];
        if (null == value)
        {
            data.setNull(type);
        }
        else if (Types.VARCHAR == type)
        {
            String text = value.toString();
            int end = (0 <= maxSize) ? (int) Math.min(text.length(), offset + maxSize) : text.length();
            data.setVarChar(text.substring((int) Math.min(offset, end), end));
            return end < text.length();
        }
        else if (Types.BOOLEAN == type)
        {
            data.setBoolean((Boolean) value);
        }
        else if (Types.SMALLINT == type)
        {
            data.setSmallInt(((Number) value).intValue());
        }
        else if (Types.INTEGER == type)
        {
            data.setInteger(((Number) value).longValue());
        }
        else
        {
            data.setBigInt(BigInteger.valueOf(((Number) value).longValue()));
        }
        return false;
    }

    @Override
    public void close()
    {
        m_currentRow = null;
    }
}
