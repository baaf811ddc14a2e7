/*
 * Checks the HiveServer1 driver's DatabaseMetaData against a live server, with each test opening
 * its own connection. The table test creates md_t and mdxt, whose names differ only where '_'
 * sits, to show when '_' acts as a wildcard, and drops both in finally. The other tests cover
 * fixed catalog, schema and type lists, version and capability answers, the layouts of empty
 * results, refused updates and client info properties. column drains a result set into a list and
 * closes it.
 */
package com.amazon.hive.jdbc4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DatabaseMetaData against HiveServer1 on localhost:$HIVE_PORT (default 10000).
 */
public class HS1DatabaseMetaDataTest
{
    private static final String URL = "jdbc:hive://localhost:"
        + ((null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT")) + "/default";

    /**
     * Loading the driver class before any getConnection call lets it register with DriverManager.
     * If the class is missing, loading this test class fails.
     */
    static
    {
        try
        {
            Class.forName(HS1Driver.class.getName());
        }
        catch (ClassNotFoundException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * @return Column column of every row.
     */
    private static List<String> column(ResultSet rows, String column) throws SQLException
    {
        List<String> values = new ArrayList<String>();
        while (rows.next())
        {
            values.add(rows.getString(column));
        }
        // Closing here means a drained result set cannot be read again, so callers check single
        // rows before handing it over.
        rows.close();
        return values;
    }

    @Test
    public void tablesAndColumnsOfNewTablesFollowThePatterns() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            Statement statement = connection.createStatement();
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS md_t (id INT, name STRING, price DECIMAL(10,2), ts TIMESTAMP)");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS mdxt (id INT)");
            try
            {
                DatabaseMetaData metadata = connection.getMetaData();
                // Catalog and schema are given exactly, and the TABLE type filter keeps ordinary
                // tables.
                ResultSet tables = metadata.getTables("Hive", "default", "md_t", new String[] { "TABLE" });
                assertTrue(tables.next());
                assertEquals("md_t", tables.getString("TABLE_NAME"));
                assertEquals("Hive", tables.getString("TABLE_CAT"));
                assertEquals("default", tables.getString("TABLE_SCHEM"));
                // Column 4 is read by index to check its position as well as its value,
                // TABLE_TYPE.
                assertEquals("TABLE", tables.getString(4));
                assertEquals(10, tables.getMetaData().getColumnCount());
                // '_' stands for any character unless escaped; '%' for any characters; any case.
                assertEquals("[mdxt]", column(tables, "TABLE_NAME").toString());
                // With the underscore escaped and the name in upper case, only md_t is left. Table
                // matching ignores case here, and "def%" matches the default schema.
                assertEquals("[md_t]", column(metadata.getTables(null, "def%", "MD\\_T", null), "TABLE_NAME").toString());
                // A name in identifier quotes is no pattern.
                assertEquals("[md_t]", column(metadata.getTables(null, "default", "`md_t`", null), "TABLE_NAME").toString());
                // The VIEW filter excludes both tables, and an unknown catalog gives an empty
                // result rather than an error.
                assertEquals("[]", column(metadata.getTables(null, "default", "md%", new String[] { "VIEW" }), "TABLE_NAME").toString());
                assertEquals("[]", column(metadata.getTables("Other", null, "md_t", null), "TABLE_NAME").toString());

                // The escaped table name together with '%' returns every column of md_t in ordinal
                // order, in a 23-column layout.
                ResultSet columns = metadata.getColumns(null, "default", "md\\_t", "%");
                assertEquals(23, columns.getMetaData().getColumnCount());
                // STRING reports VARCHAR with size 255 and no digits, and DECIMAL(10,2) keeps
                // precision 10 and scale 2. TIMESTAMP reports 29, which is 19 characters for
                // yyyy-mm-dd hh:mm:ss plus the dot and 9 fraction digits.
                Object[][] expected = {
                    { "id", Types.INTEGER, "INT", 10, 0 },
                    { "name", Types.VARCHAR, "STRING", 255, null },
                    { "price", Types.DECIMAL, "DECIMAL", 10, 2 },
                    { "ts", Types.TIMESTAMP, "TIMESTAMP", 29, 9 } };
                for (int i = 0; i < expected.length; i++)
                {
                    assertTrue(columns.next());
                    assertEquals(expected[i][0], columns.getString("COLUMN_NAME"));
                    assertEquals(expected[i][1], columns.getInt("DATA_TYPE"));
                    assertEquals(expected[i][2], columns.getString("TYPE_NAME"));
                    assertEquals(expected[i][3], columns.getInt("COLUMN_SIZE"));
                    // getObject returns null for STRING and 0 for INT, so the two cases stay
                    // distinct.
                    assertEquals(expected[i][4], columns.getObject("DECIMAL_DIGITS"));
                    assertEquals(i + 1, columns.getInt("ORDINAL_POSITION"));
                    assertEquals(DatabaseMetaData.columnNullable, columns.getInt("NULLABLE"));
                }
                assertFalse(columns.next());
                // A column pattern narrows within the same table, so p% leaves only price.
                assertEquals("[price]", column(metadata.getColumns(null, "default", "md\\_t", "p%"), "COLUMN_NAME").toString());
            }
            finally
            {
                // Both tables are dropped even if an assertion fails, so the next run's CREATE IF
                // NOT EXISTS builds them with this schema.
                statement.executeUpdate("DROP TABLE md_t");
                statement.executeUpdate("DROP TABLE mdxt");
            }
        }
    }

    @Test
    public void catalogsSchemasTypesAndAnswers() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            DatabaseMetaData metadata = connection.getMetaData();
            assertEquals("[Hive]", column(metadata.getCatalogs(), "TABLE_CAT").toString());
            assertTrue(column(metadata.getSchemas(), "TABLE_SCHEM").contains("default"));
            // The schema pattern matches regardless of case. This result names its catalog column
            // TABLE_CATALOG, unlike TABLE_CAT in getCatalogs.
            ResultSet schemas = metadata.getSchemas("Hive", "DEF%");
            assertTrue(schemas.next());
            assertEquals("Hive", schemas.getString("TABLE_CATALOG"));
            assertEquals("default", schemas.getString("TABLE_SCHEM"));
            assertFalse(schemas.next());
            assertEquals("[TABLE]", column(metadata.getTableTypes(), "TABLE_TYPE").toString());
            ResultSet types = metadata.getTypeInfo();
            List<String> typeNames = column(types, "TYPE_NAME");
            // Only the first two positions are fixed. TINYINT comes before BIGINT, which fits
            // ordering by DATA_TYPE, where TINYINT is -6 and BIGINT -5.
            assertEquals("[TINYINT, BIGINT]", typeNames.subList(0, 2).toString());
            assertTrue(typeNames.contains("VARCHAR") && typeNames.contains("DECIMAL"));

            assertEquals("Apache Hive", metadata.getDatabaseProductName());
            assertEquals(13, metadata.getDatabaseMinorVersion());
            assertEquals("HiveJDBC", metadata.getDriverName());
            // HS1DriverTest checks this same padded version string through the driver singleton.
            assertEquals("01.00.06.1052", metadata.getDriverVersion());
            assertEquals(1, metadata.getDriverMajorVersion());
            assertEquals(4, metadata.getJDBCMajorVersion());
            assertEquals("ASCII,CONCAT,LCASE,LENGTH,LOCATE,LTRIM,REPEAT,RTRIM,SPACE,SUBSTRING,UCASE",
                metadata.getStringFunctions());
            assertEquals("DAYOFMONTH,HOUR,MINUTE,MONTH,SECOND,YEAR", metadata.getTimeDateFunctions());
            assertFalse(metadata.autoCommitFailureClosesAllResultSets());
            assertEquals("`", metadata.getIdentifierQuoteString());
            assertEquals("\\", metadata.getSearchStringEscape());
            assertTrue(metadata.supportsGroupBy() && metadata.nullsAreSortedLow() && metadata.supportsStoredFunctionsUsingCallSyntax());
            assertFalse(metadata.supportsTransactions() || metadata.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            assertEquals(128, metadata.getMaxTableNameLength());

            // The connection is closed inside try-with-resources, so the later implicit close runs
            // on an already closed connection. Metadata fetched earlier must then fail with
            // SQLState 08003, connection does not exist.
            connection.close();
            try
            {
                metadata.getCatalogs();
                fail();
            }
            catch (SQLException e)
            {
                assertEquals("08003", e.getSQLState());
            }
        }
    }

    @Test
    public void emptyResultsHaveTheirLayoutAndRefuseUpdates() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            DatabaseMetaData metadata = connection.getMetaData();
            // Both a named table and all-null arguments give an empty primary key result. Each
            // still has the full six-column layout, with KEY_SEQ as SMALLINT in position 5, and
            // stays open after next returns false.
            for (ResultSet empty : new ResultSet[] {
                metadata.getPrimaryKeys(null, "default", "md_t"), metadata.getPrimaryKeys(null, null, null) })
            {
                ResultSetMetaData columns = empty.getMetaData();
                assertEquals(6, columns.getColumnCount());
                assertEquals("KEY_SEQ", columns.getColumnLabel(5));
                assertEquals(Types.SMALLINT, columns.getColumnType(5));
                assertFalse(empty.next());
                assertFalse(empty.isClosed());
            }
            // getFunctionColumns keeps its 17-column layout as well.
            assertEquals(17, metadata.getFunctionColumns(null, null, "%", "%").getMetaData().getColumnCount());

            ResultSet catalogs = metadata.getCatalogs();
            assertTrue(catalogs.next());
            // The two passes try the index-based and the label-based update methods. Each must
            // throw SQLState HY000, because metadata results refuse updates.
            for (int i = 0; i < 2; i++)
            {
                try
                {
                    if (0 == i)
                    {
                        catalogs.updateString(1, "x");
                    }
                    else
                    {
                        catalogs.updateNString("TABLE_CAT", "x");
                    }
                    fail();
                }
                catch (SQLException e)
                {
                    assertEquals("HY000", e.getSQLState());
                }
            }
            catalogs.close();
            assertTrue(catalogs.isClosed());
        }
    }

    @Test
    public void clientInfoIsKeptAndListed() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            // ApplicationName is accepted, and reading it by name or through the full Properties
            // gives the same value.
            connection.setClientInfo("ApplicationName", "metadata test");
            assertEquals("metadata test", connection.getClientInfo("ApplicationName"));
            assertEquals("metadata test", connection.getClientInfo().getProperty("ApplicationName"));
            try
            {
                // An unknown name throws SQLClientInfoException, and that name appears in its
                // failed-property map.
                connection.setClientInfo("NoSuchProperty", "x");
                fail();
            }
            catch (SQLClientInfoException e)
            {
                assertTrue(e.getFailedProperties().containsKey("NoSuchProperty"));
            }

            // The columns follow the order NAME, MAX_LEN, DEFAULT_VALUE, DESCRIPTION from
            // MetaDataFactory's client info layout.
            ResultSet properties = connection.getMetaData().getClientInfoProperties();
            ResultSetMetaData columns = properties.getMetaData();
            assertEquals("NAME", columns.getColumnLabel(1));
            assertEquals(Types.INTEGER, columns.getColumnType(2));
            assertEquals("DESCRIPTION", columns.getColumnLabel(4));
            assertTrue(properties.next());
            assertEquals("ApplicationName", properties.getString("NAME"));
            assertEquals(255, properties.getInt("MAX_LEN"));
            // After the ApplicationName row, draining gives the other two rows in name order.
            assertEquals("[ClientHostname, ClientUser]", column(properties, "NAME").toString());
        }
    }
}
