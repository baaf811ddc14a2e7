package com.amazon.hive.sqlengine.dsiext.dataengine;

import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The context of a SqlDataEngine: it knows the SQL type names.
 */
public class SqlDataEngineContext
{
    private static final Map<String, Integer> s_sqlTypes = new HashMap<String, Integer>();

    static
    {
        s_sqlTypes.put("CHAR", Types.CHAR);
        s_sqlTypes.put("VARCHAR", Types.VARCHAR);
        s_sqlTypes.put("LONGVARCHAR", Types.LONGVARCHAR);
        s_sqlTypes.put("WCHAR", -8);
        s_sqlTypes.put("WVARCHAR", -9);
        s_sqlTypes.put("WLONGVARCHAR", -10);
        s_sqlTypes.put("BIT", Types.BIT);
        s_sqlTypes.put("BOOLEAN", Types.BOOLEAN);
        s_sqlTypes.put("TINYINT", Types.TINYINT);
        s_sqlTypes.put("SMALLINT", Types.SMALLINT);
        s_sqlTypes.put("INTEGER", Types.INTEGER);
        s_sqlTypes.put("INT", Types.INTEGER);
        s_sqlTypes.put("BIGINT", Types.BIGINT);
        s_sqlTypes.put("REAL", Types.REAL);
        s_sqlTypes.put("FLOAT", Types.FLOAT);
        s_sqlTypes.put("DOUBLE", Types.DOUBLE);
        s_sqlTypes.put("DECIMAL", Types.DECIMAL);
        s_sqlTypes.put("NUMERIC", Types.NUMERIC);
        s_sqlTypes.put("DATE", Types.DATE);
        s_sqlTypes.put("TIME", Types.TIME);
        s_sqlTypes.put("TIMESTAMP", Types.TIMESTAMP);
        s_sqlTypes.put("BINARY", Types.BINARY);
        s_sqlTypes.put("VARBINARY", Types.VARBINARY);
        s_sqlTypes.put("LONGVARBINARY", Types.LONGVARBINARY);
        s_sqlTypes.put("GUID", -11);
    }

    /**
     * @param typeName
     *            A SQL type name, in any case.
     * @return The type code (java.sql.Types, or the ODBC code of WCHAR, WVARCHAR, WLONGVARCHAR
     *         and GUID), or 0 if the name is not known.
     */
    public int getSqlTypeForTypeName(String typeName)
    {
        Integer sqlType = (null == typeName) ? null : s_sqlTypes.get(typeName.toUpperCase(Locale.ENGLISH));
        return (null == sqlType) ? 0 : sqlType;
    }
}
