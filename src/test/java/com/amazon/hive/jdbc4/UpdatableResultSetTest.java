/*
 * Checks the two updatable forward-only result sets against a table that the class creates once
 * and drops at the end. Update calls only buffer values, which the getters return until next,
 * cancelRowUpdates or a failed write; updateRow, insertRow and deleteRow reach the read-only
 * server result and fail. The S4 variant comes from a CONCUR_UPDATABLE statement, while the S41
 * variant is built by hand over the DSI engine's result set, where the getObject(int, Class)
 * conversions are checked too. s_connection is shared by every test and closed only after all of
 * them have run.
 */
package com.amazon.hive.jdbc4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.jdbc4.S4UpdatableForwardResultSet;
import com.amazon.hiveserver2.jdbc.jdbc41.S41ResultSetMetaData;
import com.amazon.hiveserver2.jdbc.jdbc41.S41UpdatableForwardResultSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Updatable result sets (S4 through a CONCUR_UPDATABLE statement, S41 over the driver's own
 * statement and DSI result set) against HiveServer1 on localhost:$HIVE_PORT.
 */
public class UpdatableResultSetTest
{
    private static final String URL = "jdbc:hive://localhost:"
        + ((null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT")) + "/default";

    private static Connection s_connection;

    @BeforeClass
    public static void createTable() throws Exception
    {
        Class.forName(HS1Driver.class.getName());
        File data = File.createTempFile("updatable", ".tsv");
        // Two rows: one with a value in every column, and one where every column is \N, which Hive
        // reads as NULL.
        Files.write(data.toPath(), "1\tone\t12.34\t2014-01-02 03:04:05\n\\N\t\\N\t\\N\t\\N\n"
            .getBytes(StandardCharsets.UTF_8));
        s_connection = DriverManager.getConnection(URL);
        Statement statement = s_connection.createStatement();
        statement.executeUpdate("DROP TABLE IF EXISTS updatable_rows");
        statement.executeUpdate("CREATE TABLE updatable_rows (i INT, s STRING, d DECIMAL(10,2), ts TIMESTAMP)"
            + " ROW FORMAT DELIMITED FIELDS TERMINATED BY '\\t'");
        statement.executeQuery("LOAD DATA LOCAL INPATH '" + data.getAbsolutePath() + "' INTO TABLE updatable_rows");
        data.delete();
    }

    @AfterClass
    public static void dropTable() throws Exception
    {
        s_connection.createStatement().executeUpdate("DROP TABLE updatable_rows");
        s_connection.close();
    }

    /**
     * Each test gets a fresh statement and a result set over the first two columns, positioned
     * before the first row.
     */
    private static ResultSet query() throws SQLException
    {
        return s_connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)
            .executeQuery("SELECT i, s FROM updatable_rows");
    }

    @Test
    public void updateIsBufferedThenRefusedAtUpdateRow() throws Exception
    {
        ResultSet rs = query();
        assertTrue(rs instanceof S4UpdatableForwardResultSet);
        assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        // Columns may be named or numbered. Both updates go to a buffer, so the getters below
        // return the new values before any write.
        rs.updateString("s", "uno");
        rs.updateInt(1, 11);
        assertEquals("uno", rs.getString(2));
        assertEquals(11, rs.getObject(1));
        try
        {
            // The server result is read-only, so writing the buffered row fails, and the message
            // says so.
            rs.updateRow();
            fail();
        }
        catch (SQLException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("read-only"));
        }
        // A failed updateRow keeps the buffer; only cancelRowUpdates drops it, which brings back
        // the server's "one".
        assertEquals("uno", rs.getString(2));
        rs.cancelRowUpdates();
        assertEquals("one", rs.getString(2));
        rs.close();
    }

    @Test
    public void streamsAndNullsAreBufferedAndNextDropsThem() throws Exception
    {
        ResultSet rs = query();
        assertTrue(rs.next());
        // The length caps the read at three of the six bytes, giving "abc".
        rs.updateAsciiStream(2, new ByteArrayInputStream("abcdef".getBytes(StandardCharsets.US_ASCII)), 3);
        assertEquals("abc", rs.getString(2));
        // Without a length the whole reader is taken, and the non-ASCII character survives.
        rs.updateCharacterStream("s", new StringReader("héllo"));
        assertEquals("héllo", rs.getString(2));
        // A length of 5 on a 2-byte stream yields the 2 bytes there are, not an error.
        rs.updateBinaryStream(2, new ByteArrayInputStream(new byte[] { 1, 2 }), 5L);
        assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(2));
        rs.updateNull(1);
        assertEquals(0, rs.getInt(1));
        assertTrue(rs.wasNull());
        // A UUID is accepted into the buffer but has no int form, so getInt gives 07006.
        rs.updateObject(1, UUID.randomUUID());
        expectState("07006", () -> rs.getInt(1));
        expectState("HYC00", () -> rs.updateBlob(1, (java.sql.Blob) null));
        // The query selects two columns, so column 3 is out of range.
        expectState("07009", () -> rs.updateInt(3, 1));
        // Moving on discards the buffered changes; the second row's s came from \N, so it reads as
        // null.
        assertTrue(rs.next());
        assertNull(rs.getString(2));
        assertTrue(rs.wasNull());
        rs.close();
    }

    @Test
    public void insertAndDeleteReachTheReadOnlyResult() throws Exception
    {
        ResultSet rs = query();
        // Before next there is no current row, so insert and delete give 24000.
        expectState("24000", rs::insertRow);
        expectState("24000", rs::deleteRow);
        assertTrue(rs.next());
        expectState("HY000", rs::deleteRow);
        // After the failed insert, moving back leaves the current row as it was.
        rs.moveToInsertRow();
        rs.updateInt(1, 5);
        expectState("HY000", rs::insertRow);
        rs.moveToCurrentRow();
        assertEquals(1, rs.getInt(1));
        rs.close();
    }

    @Test
    public void jdbc41ResultSetConvertsToTheAskedClass() throws Exception
    {
        SStatement statement = s_connection.createStatement().unwrap(SStatement.class);
        // Goes beneath JDBC: SConnection gives the DSI connection, whose data engine prepares the
        // query. Executing with an empty parameter list and taking the first result item yields
        // the raw IResultSet to wrap.
        IQueryExecutor executor = s_connection.unwrap(SConnection.class).getConnection().createStatement()
            .createDataEngine().prepare("SELECT i, s, d, ts FROM updatable_rows");
        executor.execute(new ArrayList<DataWrapper>());
        IResultSet results = (IResultSet) executor.getResults().getResultItr().next().getResult();
        ResultSet rs = new S41UpdatableForwardResultSet(statement, results, statement.getLogger());
        assertTrue(rs.getMetaData() instanceof S41ResultSetMetaData);
        assertTrue(rs.next());
        assertEquals(Integer.valueOf(1), rs.getObject(1, Integer.class));
        assertEquals(Long.valueOf(1), rs.getObject("i", Long.class));
        assertEquals("1", rs.getObject(1, String.class));
        assertEquals(new BigDecimal("12.34"), rs.getObject(3, BigDecimal.class));
        assertEquals(12.34, rs.getObject(3, Double.class), 0);
        // The integer 1 converts to Boolean TRUE.
        assertEquals(Boolean.TRUE, rs.getObject(1, Boolean.class));
        assertEquals(Timestamp.valueOf("2014-01-02 03:04:05"), rs.getObject(4, Timestamp.class));
        // Asking a TIMESTAMP column for a Date keeps only its date part.
        assertEquals(Date.valueOf("2014-01-02"), rs.getObject(4, Date.class));
        expectState("07006", () -> rs.getObject(1, UUID.class));
        rs.updateString(2, "uno");
        assertEquals("uno", rs.getObject(2, String.class));
        expectState("HY000", rs::updateRow);
        assertTrue(rs.next());
        // The second row's i is NULL, so getObject gives null instead of converting.
        assertNull(rs.getObject(1, Integer.class));
        rs.close();
    }

    private interface Call
    {
        void run() throws Exception;
    }

    private static void expectState(String sqlState, Call call) throws Exception
    {
        try
        {
            call.run();
            fail();
        }
        catch (SQLException e)
        {
            assertEquals(e.getMessage(), sqlState, e.getSQLState());
        }
    }
}
