/*
 * Answers the driver's metadata calls and prepares query executors for one IHiveClient. prepare
 * hands each SQL text to a new HiveJDBCQueryExecutor. makeNewMetadataResult builds the rows of one
 * metadata kind in memory: it takes the catalog, schemas, tables and columns from the client and
 * narrows them through the private Filter, which reads the call's arguments by position (0
 * catalog, 1 schema, 2 table, 3 column, or table types from 3 on). columnRow and typeRow lay out
 * the rows of getColumns and getTypeInfo. Both use getSize, getRadix and isNumeric, so they report
 * sizes and radixes alike. The rows are wrapped in a DSIMetadataResultSet in the caller's order.
 */
package com.amazon.hive.hivecommon.dataengine;

import com.amazon.hive.dsi.dataengine.impl.DSIMetadataResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.OrderType;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.hivecommon.api.DataTypeUtilities;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The data engine of a Hive statement: the SQL text is HiveQL and runs on the server as written.
 */
public class HiveJDBCDataEngine extends SqlDataEngine implements IDataEngine
{
    /**
     * The only table type HiveServer1 tells of: SHOW TABLES lists views among the tables.
     */
    private static final String TABLE_TYPE = "TABLE";

    /**
     * The types getTypeInfo lists, with the largest parameters Hive 0.13 takes.
     */
    private static final String[] TYPES = {
        "BOOLEAN", "TINYINT", "SMALLINT", "INT", "BIGINT", "FLOAT", "DOUBLE", "DECIMAL(38)", "STRING",
        "VARCHAR(65535)", "CHAR(255)", "TIMESTAMP", "DATE", "BINARY" };

    /**
     * Shared by prepare, which passes it to every executor, and by each metadata lookup, which
     * queries the server through it.
     */
    protected final IHiveClient m_client;

    public HiveJDBCDataEngine(IHiveClient client)
    {
        m_client = client;
    }

    @Override
    public IQueryExecutor prepare(String sql)
    {
        // A new executor per call, so two prepared texts never share marker lists or open results.
        return new HiveJDBCQueryExecutor(m_client, sql);
    }

    /**
     * Catalogs, schemas, tables, columns, table types and types come from the server; Hive 0.13
     * has none of the other kinds (keys, procedures, privileges, functions ...), whose results
     * are empty.
     */
    @Override
    public IResultSet makeNewMetadataResult(
        MetadataSourceID metadataType,
        ArrayList<String> filters,
        String escapeChar,
        String identifierQuote,
        boolean caseSensitive,
        OrderType order) throws ErrorException
    {
        // The filter keeps the argument list as given; a list shorter than an index reads as null
        // there.
        Filter filter = new Filter(filters, escapeChar, identifierQuote, caseSensitive);
        // Only the first catalog the client reports is used, so the client must report at least
        // one or get(0) throws.
        String catalog = m_client.getCatalogs().get(0);
        List<Object[]> rows = new ArrayList<Object[]>();
        switch (metadataType)
        {
            case CATALOGS:
                // Exactly one row, whatever the filters.
                rows.add(new Object[] { catalog });
                break;
            case SCHEMAS:
                for (String schema : getSchemas(filter, catalog))
                {
                    // Schema before catalog, the column order of JDBC getSchemas.
                    rows.add(new Object[] { schema, catalog });
                }
                break;
            case TABLES:
                // A call that names table types gets rows only if TABLE is among them, ignoring
                // case: asking for "VIEW" alone gives an empty result.
                if (filter.hasType(TABLE_TYPE))
                {
                    for (String schema : getSchemas(filter, catalog))
                    {
                        for (String table : getTables(filter, schema))
                        {
                            // Ten values: REMARKS is an empty string and the five columns after it
                            // are null.
                            rows.add(new Object[] { catalog, schema, table, TABLE_TYPE, "", null, null, null, null, null });
                        }
                    }
                }
                break;
            case COLUMNS:
                for (String schema : getSchemas(filter, catalog))
                {
                    for (String table : getTables(filter, schema))
                    {
                        // Counted over every column of the table, before the name filter, so
                        // ORDINAL_POSITION keeps the column's place: for columns a, b, c and the
                        // filter "c", the one row has position 3.
                        int position = 0;
                        for (ColumnMetadata column : m_client.getColumns(schema, table))
                        {
                            position++;
                            // Argument 3 is the column name pattern.
                            if (filter.matches(3, column.getName()))
                            {
                                rows.add(columnRow(catalog, schema, table, column, position));
                            }
                        }
                    }
                }
                break;
            case TABLE_TYPES:
                rows.add(new Object[] { TABLE_TYPE });
                break;
            case TYPE_INFO:
                // Filters play no part here; one row per entry of TYPES, in array order, before
                // the result set applies the requested order.
                for (String type : TYPES)
                {
                    rows.add(typeRow(type));
                }
                break;
            // Keys, procedures, privileges, functions and any other kind end here with no rows.
            default:
                break;
        }
        return new DSIMetadataResultSet(metadataType, rows, order);
    }

    /**
     * @return The schemas that filter 1 matches, when filter 0 (the catalog) names the catalog.
     */
    private List<String> getSchemas(Filter filter, String catalog) throws ErrorException
    {
        List<String> schemas = new ArrayList<String>();
        String catalogFilter = filter.get(0);
        // The catalog argument is compared as a whole name, ignoring case, not as a pattern; null
        // means any catalog. With catalog "HIVE", the argument "hive" matches.
        if ((null == catalogFilter) || catalogFilter.equalsIgnoreCase(catalog))
        {
            for (String schema : m_client.getSchemas())
            {
                if (filter.matches(1, schema))
                {
                    schemas.add(schema);
                }
            }
        }
        return schemas;
    }

    /**
     * @return The tables of the schema that filter 2 matches.
     */
    private List<String> getTables(Filter filter, String schema) throws ErrorException
    {
        List<String> tables = new ArrayList<String>();
        // One server call per schema; the table pattern is applied here, not on the server.
        for (String table : m_client.getTables(schema))
        {
            if (filter.matches(2, table))
            {
                tables.add(table);
            }
        }
        return tables;
    }

    /**
     * @return The row of getColumns for a column.
     */
    private static Object[] columnRow(String catalog, String schema, String table, ColumnMetadata column, int position)
    {
        TypeMetadata type = column.getTypeMetadata();
        // Only NO_NULLS and NULLABLE map to definite codes; any other value reports unknown.
        int nullable = (Nullable.NO_NULLS == column.getNullable()) ? DatabaseMetaData.columnNoNulls
            : (Nullable.NULLABLE == column.getNullable()) ? DatabaseMetaData.columnNullable
            : DatabaseMetaData.columnNullableUnknown;
        // CHAR_OCTET_LENGTH is the column length for character and binary types and null for the
        // rest.
        Integer octets = type.isCharacterOrBinaryType() ? (int) column.getColumnLength() : null;
        // IS_NULLABLE follows the nullable code: "NO", "YES", or an empty string when unknown.
        return new Object[] {
            catalog, schema, table, column.getName(), type.getType(), type.getTypeName(), getSize(column), null,
            getDigits(type), getRadix(type), nullable, null, null, null, null, octets, position,
            (DatabaseMetaData.columnNoNulls == nullable) ? "NO" : (DatabaseMetaData.columnNullable == nullable) ? "YES" : "",
            null, null, null, null, "NO" };
    }

    /**
     * @return The row of getTypeInfo for a Hive type name with its largest parameters.
     */
    private Object[] typeRow(String fullName) throws ErrorException
    {
        // The full name, parameters included, such as "VARCHAR(65535)", is mapped for the server
        // version the client reports.
        short sqlType = DataTypeUtilities.mapHiveTypeNameToSqltype(fullName, m_client.getCurrentServerVersion(), Types.VARCHAR);
        // A column built only to carry the type, so getSize reads the size through the same path
        // as for real table columns.
        ColumnMetadata column = DataTypeUtilities.createColumn(
            null, null, null, fullName, sqlType, m_client.getStringColumnSize(), (short) 0,
            m_client.getCurrentServerVersion(), fullName, DatabaseMetaData.columnNullable);
        TypeMetadata type = column.getTypeMetadata();
        // Only CHAR and VARCHAR take quote literals and count as case sensitive.
        boolean isText = (Types.CHAR == sqlType) || (Types.VARCHAR == sqlType);
        // DECIMAL is tested first, so "DECIMAL(38)" gives "precision,scale" though it holds "(";
        // "VARCHAR(65535)" and "CHAR(255)" give "length"; names without parameters give null.
        String parameters = (Types.DECIMAL == sqlType) ? "precision,scale"
            : fullName.contains("(") ? "length" : null;
        // UNSIGNED_ATTRIBUTE is true for each non-numeric type and false for numeric ones;
        // MAXIMUM_SCALE is 38 for DECIMAL and 0 for the rest.
        return new Object[] {
            type.getTypeName(), (int) sqlType, getSize(column), isText ? "'" : null, isText ? "'" : null, parameters,
            (short) DatabaseMetaData.typeNullable, isText, (short) DatabaseMetaData.typeSearchable,
            !isNumeric(type), false, false, null, (short) 0, (short) ((Types.DECIMAL == sqlType) ? 38 : 0),
            null, null, getRadix(type) };
    }

    /**
     * @return COLUMN_SIZE: characters or bytes of character and binary types, digits of numeric
     *         types, characters of the text of dates and timestamps.
     */
    private static Integer getSize(ColumnMetadata column)
    {
        TypeMetadata type = column.getTypeMetadata();
        switch (type.getType())
        {
            case Types.DATE:
                // The length of a yyyy-mm-dd text.
                return 10;
            case Types.TIMESTAMP:
                // The length of yyyy-mm-dd hh:mm:ss with a dot and nine fractional digits: 19 + 1
                // + 9.
                return 29;
            default:
                return type.isCharacterOrBinaryType() ? (int) column.getColumnLength() : type.getPrecision();
        }
    }

    /**
     * @return DECIMAL_DIGITS: the scale of exact numeric types, the fractional-second digits of
     *         timestamps, null for the others.
     */
    private static Integer getDigits(TypeMetadata type)
    {
        // Exact numeric types give their scale, timestamps their precision, all else null.
        return type.isExactNumericType() ? Integer.valueOf(type.getScale())
            : (Types.TIMESTAMP == type.getType()) ? Integer.valueOf(type.getPrecision()) : null;
    }

    private static Integer getRadix(TypeMetadata type)
    {
        // Radix 10 for every type isNumeric accepts, floating types included; null otherwise.
        return isNumeric(type) ? 10 : null;
    }

    private static boolean isNumeric(TypeMetadata type)
    {
        return type.isExactNumericType() || (Types.REAL == type.getType()) || (Types.FLOAT == type.getType())
            || (Types.DOUBLE == type.getType());
    }

    /**
     * The arguments of a metadata call and how they match names.
     */
    private static final class Filter
    {
        /**
         * The arguments by position; may be shorter than the highest index read.
         */
        private final List<String> m_values;

        private final String m_escape;

        private final String m_quote;

        private final boolean m_caseSensitive;

        Filter(List<String> values, String escape, String quote, boolean caseSensitive)
        {
            m_values = values;
            m_escape = escape;
            m_quote = quote;
            m_caseSensitive = caseSensitive;
        }

        String get(int index)
        {
            // Past the end of the list gives null, the same as an argument given as null.
            return (index < m_values.size()) ? m_values.get(index) : null;
        }

        /**
         * @return Whether argument index, a pattern or a quoted name, matches the name.
         */
        boolean matches(int index, String name)
        {
            String pattern = get(index);
            // A pattern counts as a quoted name only when the quote string is not blank and the
            // pattern starts and ends with it, with room for both. With quote ` the pattern
            // `my_tab` is compared literally as my_tab, so its underscore is no wildcard.
            if ((null != pattern) && (null != m_quote) && !m_quote.trim().isEmpty()
                && (pattern.length() >= 2 * m_quote.length()) && pattern.startsWith(m_quote) && pattern.endsWith(m_quote))
            {
                // Strips one quote string from each end.
                String quoted = pattern.substring(m_quote.length(), pattern.length() - m_quote.length());
                return m_caseSensitive ? quoted.equals(name) : quoted.equalsIgnoreCase(name);
            }
            // Anything else is matched as a pattern with the call's escape character.
            return DSIMetadataResultSet.matches(pattern, name, m_escape, m_caseSensitive);
        }

        /**
         * @return Whether the table types asked for (the arguments after the third) include the
         *         type; asking for none asks for all.
         */
        boolean hasType(String type)
        {
            // Three arguments or fewer means no types were named, which asks for every type.
            if (m_values.size() <= 3)
            {
                return true;
            }
            for (String value : m_values.subList(3, m_values.size()))
            {
                // Case is ignored, so "table" matches TABLE.
                if (type.equalsIgnoreCase(value))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
