/*
 * Checks three helpers of the Hive query path without a server. These are splitting SQL at
 * parameter markers, rendering bound values as SQL literals, and mapping Hive type names to JDBC
 * column metadata.
 */
package com.amazon.hive.hivecommon.dataengine;

import static org.junit.Assert.assertEquals;

import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.hivecommon.api.DataTypeUtilities;
import com.amazon.hive.hivecommon.api.ServerVersion;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

public class HiveJDBCQueryExecutorTest
{
    @Test
    public void markersOutsideQuotesAndCommentsSplitTheText()
    {
        // Markers inside single quotes, backticks, a double-quoted string with an escaped quote,
        // and a line comment all stay text. Only the two after WHERE split the string, which gives
        // three pieces with an empty tail.
        String sql = "SELECT '?', `a?`, \"x\\\"?\" -- ?\nFROM t WHERE a = ? AND b = ?";
        assertEquals(
            Arrays.asList("SELECT '?', `a?`, \"x\\\"?\" -- ?\nFROM t WHERE a = ", " AND b = ", ""),
            HiveJDBCQueryExecutor.splitAtMarkers(sql));
    }

    @Test
    public void valuesBecomeLiterals() throws Exception
    {
        DataWrapper value = new DataWrapper();
        value.setNull(Types.VARCHAR);
        assertEquals("NULL", HiveJDBCQueryExecutor.toLiteral(value));
        // Decimals are written in plain form, so 1E+3 becomes 1000 rather than scientific
        // notation.
        value.setDecimal(new BigDecimal("1E+3"));
        assertEquals("1000", HiveJDBCQueryExecutor.toLiteral(value));
        // Single quotes and backslashes are each escaped with a backslash, and the whole value is
        // wrapped in single quotes.
        value.setVarChar("it's a \\ path");
        assertEquals("'it\\'s a \\\\ path'", HiveJDBCQueryExecutor.toLiteral(value));
    }

    @Test
    public void hiveTypesMapToColumnMetadata() throws Exception
    {
        // MAP<STRING,INT> yields VARCHAR. DECIMAL(10,2) yields DECIMAL even though the last
        // argument is CHAR.
        assertEquals(Types.VARCHAR, DataTypeUtilities.mapHiveTypeNameToSqltype("MAP<STRING,INT>", ServerVersion.v0_13, Types.VARCHAR));
        assertEquals(Types.DECIMAL, DataTypeUtilities.mapHiveTypeNameToSqltype("DECIMAL(10,2)", ServerVersion.v0_13, Types.CHAR));
        // The type text varchar(20) sets the length to 20, overriding the 255 argument. With empty
        // type text, the 255 is used instead.
        ColumnMetadata varchar = DataTypeUtilities.createColumn(
            "Hive", "s", "t", "c", (short) Types.VARCHAR, (short) 255, (short) 10, ServerVersion.v0_13, "varchar(20)", ResultSetMetaData.columnNullable);
        assertEquals(20, varchar.getColumnLength());
        assertEquals("VARCHAR", varchar.getTypeMetadata().getTypeName());
        ColumnMetadata string = DataTypeUtilities.createColumn(
            "Hive", null, null, "c", (short) Types.VARCHAR, (short) 255, (short) 10, ServerVersion.v0_13, "", ResultSetMetaData.columnNullable);
        assertEquals(255, string.getColumnLength());
        // For a decimal on server version 0.12 with type text "null", the scale takes the argument
        // 10 and the precision comes out as 38.
        ColumnMetadata decimal = DataTypeUtilities.createColumn(
            "Hive", null, null, "c", (short) Types.DECIMAL, (short) 255, (short) 10, ServerVersion.v0_12, "null", ResultSetMetaData.columnNullable);
        assertEquals(10, decimal.getTypeMetadata().getScale());
        assertEquals(38, decimal.getTypeMetadata().getPrecision());
    }
}
