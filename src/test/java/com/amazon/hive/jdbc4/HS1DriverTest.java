/*
 * Exercises the HiveServer1 driver through java.sql. It covers settings parsed from the URL and
 * properties, refusal of foreign or invalid URLs, connection failures, a missing schema, and a
 * typed round trip through a loaded table. URL carries no schema, so tests append one. Every test
 * relies on the driver being registered by the static block.
 */
package com.amazon.hive.jdbc4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.hive.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.Test;

/**
 * The driver through java.sql. All but the URL tests need HiveServer1 on localhost:$HIVE_PORT
 * (default 10000), started by "bash stubs/servers.sh start".
 */
public class HS1DriverTest
{
    /**
     * HIVE_PORT overrides port 10000. Tests append /default or another schema to this URL.
     */
    private static final String URL = "jdbc:hive://localhost:"
        + ((null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT"));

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

    @Test
    public void urlAndPropertiesFillTheSettings() throws Exception
    {
        Properties info = new Properties();
        // Properties win over the URL: rowsfetchedperblock 7 beats ROWSFETCHEDPERBLOCK=3. Keys
        // match regardless of case.
        info.setProperty("rowsfetchedperblock", "7");
        HiveJDBCSettings settings = HS1Driver.parseSettings(
            "jdbc:hive://db.example:10010/sales;ROWSFETCHEDPERBLOCK=3;SocketTimeOut=2;DatabaseType=Impala", info);
        assertEquals("db.example", settings.m_host);
        assertEquals(10010, settings.m_port);
        assertEquals("sales", settings.m_Schema);
        assertEquals(7, settings.m_rowsFetchedPerBlock);
        // The timeout is given in seconds and stored in milliseconds, so 2 becomes 2000.
        assertEquals(2000, settings.m_timeout);
        assertEquals("Impala", settings.m_connDBType);

        // A bare prefix with null properties must still parse, with every field falling back to
        // its default.
        HiveJDBCSettings defaults = HS1Driver.parseSettings("jdbc:hive://", null);
        assertEquals("localhost", defaults.m_host);
        assertEquals(10000, defaults.m_port);
        assertEquals("default", defaults.m_Schema);
        assertEquals("Hive", defaults.m_connDBType);
        assertEquals(255, defaults.m_stringColumnSize);
    }

    @Test
    public void badUrlsAreRefusedAndTheVersionIsPadded() throws Exception
    {
        // A different subprotocol returns null rather than throwing, so DriverManager can try
        // other drivers.
        assertNull(new HS1Driver().connect("jdbc:hive2://localhost:10000/default", null));
        assertEquals("01.00.06.1052", DSIDriverSingleton.getInstance().getProperty(5).getString());
        try
        {
            // Port 99999 lies outside the TCP range of 0 to 65535. The error message must name
            // Port and the bad value.
            DriverManager.getConnection("jdbc:hive://localhost:99999/default");
            fail();
        }
        catch (SQLException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Port") && e.getMessage().contains("99999"));
        }
    }

    @Test
    public void refusedPortGivesTheTransportMessage() throws Exception
    {
        // Binding port 0 gets a free port, and closing the socket at once leaves a port most
        // likely unused, so connecting to it is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        try
        {
            DriverManager.getConnection("jdbc:hive://localhost:" + port + "/default");
            fail();
        }
        catch (SQLException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
        }
    }

    @Test
    public void missingSchemaWarnsAndUsesDefault() throws Exception
    {
        // A missing schema does not fail the connection. It adds a warning naming the schema and
        // falls back to default, and the second connection confirms this by finding the new table
        // there.
        try (Connection connection = DriverManager.getConnection(URL + "/no_such_schema"))
        {
            assertTrue(connection.getWarnings().getMessage().contains("no_such_schema"));
            Statement statement = connection.createStatement();
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS driver_schema_probe (a INT)");
            try (Connection plain = DriverManager.getConnection(URL + "/default"))
            {
                ResultSet tables = plain.createStatement().executeQuery("SHOW TABLES 'driver_schema_probe'");
                assertTrue(tables.next());
            }
            // executeUpdate returns 0 for DDL.
            assertEquals(0, statement.executeUpdate("DROP TABLE driver_schema_probe"));
        }
    }

    @Test
    public void queryReadsThroughTypedGettersAndMetadata() throws Exception
    {
        File data = File.createTempFile("driver", ".tsv");
        // Row 1 has one value per column, including a padded string and a timestamp with a
        // fraction. In row 2 the empty fields read as NULL, but an empty string field would read
        // as '', so the string column uses \N, Hive's null marker.
        Files.write(data.toPath(), ("7\t9000000000\t2.5\ttrue\t hi \t2014-01-02 03:04:05.5\t2014-01-02\t12.34\n"
            + "\t\t\t\t\\N\t\t\t\n").getBytes(StandardCharsets.UTF_8));
        try (Connection connection = DriverManager.getConnection(URL + "/default"))
        {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DROP TABLE IF EXISTS driver_types");
            assertEquals(0, statement.executeUpdate("CREATE TABLE driver_types (i INT, b BIGINT, d DOUBLE, f BOOLEAN,"
                + " s STRING, ts TIMESTAMP, dt DATE, dec DECIMAL(10,2)) ROW FORMAT DELIMITED FIELDS TERMINATED BY '\\t'"));
            // LOAD DATA goes through executeQuery and yields an empty result with no columns
            // rather than an error.
            ResultSet load = statement.executeQuery("LOAD DATA LOCAL INPATH '" + data.getAbsolutePath()
                + "' INTO TABLE driver_types");
            assertEquals(0, load.getMetaData().getColumnCount());
            assertFalse(load.next());

            ResultSet rs = statement.executeQuery("SELECT i, b, d, f, s, ts, dt, dec AS amount FROM driver_types");
            ResultSetMetaData metadata = rs.getMetaData();
            assertEquals(8, metadata.getColumnCount());
            // The alias amount becomes the label of column 8.
            assertEquals("amount", metadata.getColumnLabel(8));
            assertEquals(Types.BIGINT, metadata.getColumnType(2));
            assertEquals(Types.DECIMAL, metadata.getColumnType(8));
            assertEquals(2, metadata.getScale(8));
            assertEquals("VARCHAR", metadata.getColumnTypeName(5));

            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            // Labels match regardless of case, so "B" finds b. getObject returns a Long for
            // BIGINT.
            assertEquals(9000000000L, rs.getLong("B"));
            assertEquals(9000000000L, rs.getObject(2));
            assertEquals(2.5, rs.getDouble(3), 0);
            assertTrue(rs.getBoolean(4));
            // Leading and trailing spaces survive the round trip.
            assertEquals(" hi ", rs.getString(5));
            assertEquals(Timestamp.valueOf("2014-01-02 03:04:05.5"), rs.getTimestamp(6));
            assertEquals(Date.valueOf("2014-01-02"), rs.getDate(7));
            assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(8));
            assertFalse(rs.wasNull());

            assertTrue(rs.next());
            // getInt gives 0 for SQL NULL, so wasNull is what tells it apart from a real 0.
            assertEquals(0, rs.getInt(1));
            assertTrue(rs.wasNull());
            assertNull(rs.getString(5));
            assertNull(rs.getObject(8));
            assertFalse(rs.next());

            ResultSet describe = statement.executeQuery("DESCRIBE driver_types");
            assertTrue(describe.next());
            assertEquals("i", describe.getString(1));
            assertEquals("int", describe.getString(2));
            try
            {
                // DESCRIBE's first column is text, so reading it as an int fails with SQLState
                // 07006, restricted data type attribute violation.
                describe.getInt(1);
                fail();
            }
            catch (SQLException e)
            {
                assertEquals("07006", e.getSQLState());
            }
            statement.executeUpdate("DROP TABLE driver_types");
            try
            {
                statement.executeQuery("SELECT * FROM driver_types");
                fail();
            }
            catch (SQLException e)
            {
                // After the drop the query fails, and the server's message names the table.
                assertTrue(e.getMessage(), e.getMessage().contains("driver_types"));
            }
        }
        finally
        {
            // The temp data file is deleted even when a check fails.
            data.delete();
        }
        // DriverManager still finds a registered driver that accepts this URL.
        assertNotNull(DriverManager.getDriver(URL));
    }
}
