/*
 * Integration tests that drive the driver's prepared and callable statements through plain
 * java.sql calls against a live HiveServer1, so the server must be reachable at URL. Each test
 * opens its own connection with try-with-resources, binds parameters, executes, and then checks
 * either the values returned or the SQLSTATE of the failure. assertFails is the shared check for
 * expected errors.
 */
package com.amazon.hive.jdbc4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

/**
 * Prepared and callable statements through java.sql against HiveServer1 on localhost:$HIVE_PORT
 * (default 10000).
 */
public class HS1PreparedStatementTest
{
    /**
     * HIVE_PORT from the environment overrides the port; with it unset the tests connect to
     * localhost:10000 and the default database.
     */
    private static final String URL = "jdbc:hive://localhost:"
        + ((null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT")) + "/default";

    /**
     * Loads HS1Driver before any test so DriverManager can resolve the jdbc:hive URL; a missing
     * class aborts class initialization, which fails every test here at once.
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
     * Runs an action that must fail with the SQLSTATE given.
     */
    private interface Action
    {
        /**
         * Lets lambdas and method references that throw the checked SQLException be passed to
         * assertFails.
         */
        void run() throws SQLException;
    }

    private static void assertFails(String sqlState, Action action)
    {
        try
        {
            // fail() throws AssertionError, which the catch below does not take, so an action that
            // succeeds fails the test instead of passing silently.
            action.run();
            fail();
        }
        catch (SQLException e)
        {
            assertEquals(e.getMessage(), sqlState, e.getSQLState());
        }
    }

    @Test
    public void preparedStatementsBindTheirParameters() throws Exception
    {
        // Three tab-separated rows: two named a with n of 1 and 2, and one named b with 3.
        File data = File.createTempFile("prepared", ".tsv");
        Files.write(data.toPath(), "a\t1\na\t2\nb\t3\n".getBytes(StandardCharsets.UTF_8));
        try (Connection connection = DriverManager.getConnection(URL))
        {
            Statement statement = connection.createStatement();
            // Dropping first keeps a table left by an earlier failed run from making CREATE fail.
            statement.executeUpdate("DROP TABLE IF EXISTS prepared_rows");
            // The table comment is a parameter marker, and the bound value holds single quotes, so
            // the driver must escape them when it writes the value into the statement text.
            PreparedStatement create = connection.prepareStatement(
                "CREATE TABLE prepared_rows (name STRING, n INT) COMMENT ? ROW FORMAT DELIMITED FIELDS TERMINATED BY '\\t'");
            create.setString(1, "rows for 'prepared' tests");
            assertEquals(0, create.executeUpdate());
            statement.executeUpdate("LOAD DATA LOCAL INPATH '" + data.getAbsolutePath() + "' INTO TABLE prepared_rows");

            PreparedStatement select = connection.prepareStatement(
                "SELECT name, n FROM prepared_rows WHERE name = ? AND n > ? ORDER BY n");
            // There is no result metadata before execution; it appears only once executeQuery has
            // run.
            assertNull(select.getMetaData());
            select.setString(1, "a");
            select.setInt(2, 1);
            // With name = 'a' and n > 1 only the row (a, 2) matches: (a, 1) fails n > 1 and (b, 3)
            // fails the name test.
            ResultSet rs = select.executeQuery();
            assertTrue(rs.next());
            assertEquals("a", rs.getString(1));
            assertEquals(2, rs.getInt(2));
            assertFalse(rs.next());
            assertEquals("n", select.getMetaData().getColumnLabel(2));

            // clearParameters unbinds both markers, so executing again gives 07002 instead of
            // reusing the old values.
            select.clearParameters();
            assertFails("07002", select::execute);
            statement.executeUpdate("DROP TABLE prepared_rows");
        }
        finally
        {
            data.delete();
        }
    }

    @Test
    public void parameterMetaDataDescribesTheMarkers() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            // Only markers outside quotes and comments count: the '?' literal and the ? after --
            // are skipped, which leaves the first select item and the WHERE marker, a count of 2.
            ParameterMetaData prepared = connection.prepareStatement(
                "SELECT ?, '?' -- ?\nFROM t WHERE a = ?").getParameterMetaData();
            assertEquals(2, prepared.getParameterCount());
            assertEquals(Types.VARCHAR, prepared.getParameterType(2));
            assertEquals("VARCHAR", prepared.getParameterTypeName(2));
            assertEquals(ParameterMetaData.parameterModeIn, prepared.getParameterMode(2));
            assertEquals(ParameterMetaData.parameterNullable, prepared.isNullable(2));
            // Indexes are one-based and bounded by the count, so 3 is an invalid descriptor index.
            assertFails("07009", () -> prepared.getParameterType(3));

            // In the escape syntax the leading ? = marker is the return value and counts as
            // parameter 1; the argument is parameter 2.
            CallableStatement call = connection.prepareCall("{? = call length(?)}");
            call.registerOutParameter(1, Types.INTEGER);
            ParameterMetaData callable = call.getParameterMetaData();
            assertEquals(2, callable.getParameterCount());
            assertEquals(ParameterMetaData.parameterModeOut, callable.getParameterMode(1));
            assertEquals(Types.INTEGER, callable.getParameterType(1));
        }
    }

    @Test
    public void functionCallGivesItsValueAsOutputParameter() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            CallableStatement call = connection.prepareCall("{? = call upper(?)}");
            call.registerOutParameter(1, Types.VARCHAR);
            // A parameter name is its position written as a string, so "2" binds the argument and
            // "1" below reads the return value.
            call.setString("2", "abc");
            // A call with a return marker yields no result set, so execute returns false and the
            // value is read through the output parameter.
            assertFalse(call.execute());
            assertEquals("ABC", call.getString(1));
            assertEquals("ABC", new BufferedReader(call.getCharacterStream("1")).readLine());

            // Without a return marker the call behaves as a query, and its value comes back as a
            // one-row result set.
            CallableStatement plain = connection.prepareCall("{call concat(?, 'd')}");
            plain.setString(1, "c");
            ResultSet rs = plain.executeQuery();
            assertTrue(rs.next());
            assertEquals("cd", rs.getString(1));
        }
    }

    @Test
    public void valuesAreSentAsLiteralsOfTheirTypes() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            PreparedStatement select = connection.prepareStatement(
                "SELECT ?, ? IS NULL, datediff(?, '2014-01-01'), ?, ? + 1, ?, ?, ?");
            // The value holds a single quote, a backslash and double quotes, and all of them must
            // survive quoting.
            select.setString(1, "it's a \\ \"path\"");
            select.setNull(2, Types.VARCHAR);
            // The bound date is two days after the literal, so datediff gives 2 only if the value
            // went out as a date literal.
            select.setDate(3, Date.valueOf("2014-01-03"));
            select.setTimestamp(4, Timestamp.valueOf("2014-01-02 03:04:05.5"));
            // Types.INTEGER converts the string "5" to a number, so ? + 1 is arithmetic and gives
            // 6.
            select.setObject(5, "5", Types.INTEGER);
            select.setAsciiStream(6, new ByteArrayInputStream("ascii".getBytes(StandardCharsets.US_ASCII)));
            // The length 3 limits what is read from the five-byte stream, so only "byt" is sent.
            select.setBinaryStream(7, new ByteArrayInputStream("bytes".getBytes(StandardCharsets.UTF_8)), 3);
            select.setCharacterStream(8, new StringReader("chars"));
            ResultSet rs = select.executeQuery();
            assertTrue(rs.next());
            assertEquals("it's a \\ \"path\"", rs.getString(1));
            assertTrue(rs.getBoolean(2));
            assertEquals(2, rs.getInt(3));
            assertEquals(Timestamp.valueOf("2014-01-02 03:04:05.5"), rs.getTimestamp(4));
            assertEquals(6, rs.getInt(5));
            assertEquals("ascii", rs.getString(6));
            assertEquals("byt", rs.getString(7));
            assertEquals("chars", rs.getString(8));
        }
    }

    @Test
    public void badParametersAndUnsupportedSettersFail() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            PreparedStatement select = connection.prepareStatement("SELECT ?");
            assertFails("07009", () -> select.setInt(2, 1));
            assertFails("22018", () -> select.setObject(1, new Object()));
            assertFails("HYC00", () -> select.setBlob(1, new ByteArrayInputStream(new byte[0])));
            assertFails("HYC00", select::addBatch);

            CallableStatement call = connection.prepareCall("{? = call upper(?)}");
            // Outputs can be read only after execution, so both the return slot and the input
            // parameter give HY010.
            assertFails("HY010", () -> call.getString(1));
            assertFails("HY010", () -> call.getString(2));
            // Parameter 1 is the call's return slot, so binding an input to it is refused, and
            // parameter 2 cannot be registered as an output.
            assertFails("HYC00", () -> call.setString(1, "a"));
            assertFails("HYC00", () -> call.registerOutParameter(2, Types.VARCHAR));
            // A name that is not a position maps to no parameter.
            assertFails("07009", () -> call.getString("x"));
            assertFails("HYC00", () -> call.getNString(1));
        }
    }

    @Test
    public void outputValuesConvertToTheGettersTypes() throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL))
        {
            CallableStatement call = connection.prepareCall("{? = call length(?)}");
            call.registerOutParameter(1, Types.INTEGER);
            call.setString(2, "abcd");
            assertEquals(0, call.executeUpdate());
            assertEquals(4L, call.getLong(1));
            assertEquals("4", call.getString(1));
            assertEquals(4, call.getObject(1));
            assertFalse(call.wasNull());
            // An integer output cannot be read as a character stream; HY105 is the SQLSTATE for an
            // invalid parameter type.
            assertFails("HY105", () -> call.getCharacterStream(1));

            // With a null argument getInt gives 0, and only wasNull tells that apart from a real
            // 0.
            call.setNull(2, Types.VARCHAR);
            call.execute();
            assertEquals(0, call.getInt(1));
            assertTrue(call.wasNull());

            CallableStatement upper = connection.prepareCall("{? = call upper(?)}");
            upper.setString(2, "x");
            upper.execute();
            // The output is never registered here, yet upper's value can still be read; "X" has no
            // integer form, so getInt gives 07006.
            assertFails("07006", () -> upper.getInt(1));
        }
    }
}
