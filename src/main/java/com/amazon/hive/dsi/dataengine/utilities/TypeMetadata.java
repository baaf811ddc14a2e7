package com.amazon.hive.dsi.dataengine.utilities;

import java.sql.Types;

/**
 * The SQL type of a column or parameter with its precision and scale. Type codes are those of
 * java.sql.Types, plus the ODBC codes WCHAR (-8), WVARCHAR (-9), WLONGVARCHAR (-10) and GUID (-11).
 */
public class TypeMetadata
{
    private final int m_type;

    private String m_typeName;

    /**
     * Digits for numeric types, fractional-second digits for TIME and TIMESTAMP.
     */
    private short m_precision;

    private short m_scale;

    private TypeMetadata(int sqlType, String typeName, short precision)
    {
        m_type = sqlType;
        m_typeName = typeName;
        m_precision = precision;
    }

    /**
     * Creates the metadata of a type with the default precision of the type and scale 0.
     *
     * @param sqlType
     *            The type code.
     * @return The new metadata.
     */
    public static TypeMetadata createTypeMetadata(int sqlType)
    {
        switch (sqlType)
        {
            case Types.BIT:
                return new TypeMetadata(sqlType, "BIT", (short) 1);
            case Types.BOOLEAN:
                return new TypeMetadata(sqlType, "BOOLEAN", (short) 1);
            case Types.TINYINT:
                return new TypeMetadata(sqlType, "TINYINT", (short) 3);
            case Types.SMALLINT:
                return new TypeMetadata(sqlType, "SMALLINT", (short) 5);
            case Types.INTEGER:
                return new TypeMetadata(sqlType, "INTEGER", (short) 10);
            case Types.BIGINT:
                return new TypeMetadata(sqlType, "BIGINT", (short) 19);
            case Types.REAL:
                return new TypeMetadata(sqlType, "REAL", (short) 7);
            case Types.FLOAT:
                return new TypeMetadata(sqlType, "FLOAT", (short) 15);
            case Types.DOUBLE:
                return new TypeMetadata(sqlType, "DOUBLE", (short) 15);
            case Types.DECIMAL:
                return new TypeMetadata(sqlType, "DECIMAL", (short) 38);
            case Types.NUMERIC:
                return new TypeMetadata(sqlType, "NUMERIC", (short) 38);
            case Types.TIMESTAMP:
                return new TypeMetadata(sqlType, "TIMESTAMP", (short) 9);
            default:
                return new TypeMetadata(sqlType, getDefaultTypeName(sqlType), (short) 0);
        }
    }

    private static String getDefaultTypeName(int sqlType)
    {
        switch (sqlType)
        {
            case Types.CHAR:
                return "CHAR";
            case Types.VARCHAR:
                return "VARCHAR";
            case Types.LONGVARCHAR:
                return "LONGVARCHAR";
            case -8:
                return "WCHAR";
            case -9:
                return "WVARCHAR";
            case -10:
                return "WLONGVARCHAR";
            case Types.BINARY:
                return "BINARY";
            case Types.VARBINARY:
                return "VARBINARY";
            case Types.LONGVARBINARY:
                return "LONGVARBINARY";
            case -11:
                return "GUID";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            default:
                return "UNKNOWN";
        }
    }

    public int getType()
    {
        return m_type;
    }

    /**
     * @return The name of the type: the SQL name of the type code unless set otherwise.
     */
    public String getTypeName()
    {
        return m_typeName;
    }

    /**
     * Sets the name under which the data source knows the type, e.g. Hive's "string".
     */
    public void setTypeName(String typeName)
    {
        m_typeName = typeName;
    }

    public short getPrecision()
    {
        return m_precision;
    }

    public void setPrecision(short precision)
    {
        m_precision = precision;
    }

    public short getScale()
    {
        return m_scale;
    }

    public void setScale(short scale)
    {
        m_scale = scale;
    }

    /**
     * @return Whether the type is a character type (narrow or wide) or a binary type.
     */
    public boolean isCharacterOrBinaryType()
    {
        switch (m_type)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case -8:
            case -9:
            case -10:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return Whether the type is an exact numeric one: DECIMAL, NUMERIC or an integer type.
     */
    public boolean isExactNumericType()
    {
        switch (m_type)
        {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return true;
            default:
                return false;
        }
    }
}
