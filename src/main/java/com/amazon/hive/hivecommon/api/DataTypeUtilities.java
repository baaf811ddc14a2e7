package com.amazon.hive.hivecommon.api;

import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps Hive type names to SQL types and builds the column metadata of Hive columns.
 */
public final class DataTypeUtilities
{
    /**
     * The parameters of a type name, as in varchar(20) or decimal(10,2).
     */
    private static final Pattern s_typeParameters = Pattern.compile("\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)");

    private static final Map<String, Integer> s_sqlTypes = new HashMap<String, Integer>();

    static
    {
        s_sqlTypes.put("STRING", Types.VARCHAR);
        s_sqlTypes.put("VARCHAR", Types.VARCHAR);
        s_sqlTypes.put("CHAR", Types.CHAR);
        s_sqlTypes.put("VOID", Types.VARCHAR);
        s_sqlTypes.put("BOOLEAN", Types.BOOLEAN);
        s_sqlTypes.put("TINYINT", Types.TINYINT);
        s_sqlTypes.put("SMALLINT", Types.SMALLINT);
        s_sqlTypes.put("INT", Types.INTEGER);
        s_sqlTypes.put("BIGINT", Types.BIGINT);
        s_sqlTypes.put("FLOAT", Types.REAL);
        s_sqlTypes.put("DOUBLE", Types.DOUBLE);
        s_sqlTypes.put("DECIMAL", Types.DECIMAL);
        s_sqlTypes.put("TIMESTAMP", Types.TIMESTAMP);
        s_sqlTypes.put("DATE", Types.DATE);
        s_sqlTypes.put("BINARY", Types.VARBINARY);
    }

    private DataTypeUtilities()
    {
    }

    /**
     * Maps the name of a Hive type to its SQL type.
     *
     * @param typeName
     *            The upper-case Hive type name, e.g. "INT", "VARCHAR(20)", "ARRAY<INT>".
     * @param version
     *            The server version; Hive names its types alike on all the versions it tells apart.
     * @param defaultSqlType
     *            The SQL type of the names not mapped: the complex types (ARRAY, MAP, STRUCT,
     *            UNIONTYPE), whose values HiveServer1 sends as text.
     * @return The SQL type.
     */
    public static short mapHiveTypeNameToSqltype(String typeName, ServerVersion version, int defaultSqlType)
    {
        String baseName = typeName.trim().toUpperCase(Locale.ENGLISH).split("[(<]", 2)[0].trim();
        Integer sqlType = s_sqlTypes.get(baseName);
        return (short) ((null == sqlType) ? defaultSqlType : sqlType);
    }

    /**
     * Builds the metadata of a column.
     *
     * @param catalog
     *            Catalog name.
     * @param schema
     *            Schema name; null for a result column.
     * @param table
     *            Table name; null for a result column.
     * @param columnName
     *            Column name, also its label.
     * @param sqlType
     *            SQL type.
     * @param stringColumnSize
     *            Length of character columns whose type gives none (STRING).
     * @param decimalColumnScale
     *            Scale of DECIMAL columns whose type gives none, on servers before 0.13.
     * @param version
     *            Server version: from 0.13 on, a DECIMAL without parameters is DECIMAL(10,0).
     * @param fullTypeName
     *            The Hive type name with its parameters, e.g. "decimal(10,2)"; "" or "null" when
     *            there are none.
     * @param nullable
     *            ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown.
     * @return The metadata.
     */
    public static ColumnMetadata createColumn(
        String catalog,
        String schema,
        String table,
        String columnName,
        short sqlType,
        short stringColumnSize,
        short decimalColumnScale,
        ServerVersion version,
        String fullTypeName,
        int nullable) throws ErrorException
    {
        TypeMetadata typeMetadata = TypeMetadata.createTypeMetadata(sqlType);
        Matcher parameters = s_typeParameters.matcher(fullTypeName);
        boolean hasParameters = parameters.find();
        String baseName = fullTypeName.split("[(<]", 2)[0].trim();
        if ((0 < baseName.length()) && !"null".equals(baseName))
        {
            typeMetadata.setTypeName(baseName.toUpperCase(Locale.ENGLISH));
        }

        ColumnMetadata column = new ColumnMetadata(typeMetadata);
        column.setCatalogName(catalog);
        column.setSchemaName(schema);
        column.setTableName(table);
        column.setName(columnName);
        column.setLabel(columnName);
        column.setNullable((ResultSetMetaData.columnNoNulls == nullable)
            ? Nullable.NO_NULLS
            : (ResultSetMetaData.columnNullable == nullable) ? Nullable.NULLABLE : Nullable.UNKNOWN);

        switch (sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
                column.setColumnLength(hasParameters ? Long.parseLong(parameters.group(1)) : stringColumnSize);
                break;
            case Types.VARBINARY:
                column.setColumnLength(stringColumnSize);
                break;
            case Types.DECIMAL:
                if (hasParameters)
                {
                    typeMetadata.setPrecision(Short.parseShort(parameters.group(1)));
                    typeMetadata.setScale((null == parameters.group(2)) ? 0 : Short.parseShort(parameters.group(2)));
                }
                else if (ServerVersion.v0_13 == version)
                {
                    typeMetadata.setPrecision((short) 10);
                }
                else
                {
                    typeMetadata.setScale(decimalColumnScale);
                }
                column.setColumnLength(typeMetadata.getPrecision() + 2);
                break;
            default:
                column.setColumnLength(typeMetadata.getPrecision());
                break;
        }
        return column;
    }
}
