/*
 * Tests the Runner's script parsing in process, and its redshift mode and error exits in child
 * JVMs. placeShippedFiles copies the shipped config, script and sales data into the Runner's fixed
 * directory before any test, and nothing restores them afterwards. Each run returns the exit code,
 * stdout and stderr as a three-element array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Runner reads only /home/ubuntu/Project3_5/, so the shipped files are copied there. The
 * redshift runs need the PostgreSQL stand-in started by "bash stubs/servers.sh start" and the
 * stubs project built (its jars as in the manifest of target/backend.jar).
 */
public class RunnerTest {
    private static final Path DIR = Paths.get("/home/ubuntu/Project3_5");

    @BeforeClass
    public static void placeShippedFiles() throws IOException {
        Files.createDirectories(DIR.resolve("data"));
        for (String name : new String[] { "config.properties", "project3_5.sql", "data/sales.csv" }) {
            Files.copy(Paths.get("Project3_5", name), DIR.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs the Runner in its own JVM, as it ends with System.exit; returns exit code, stdout, stderr. */
    private static String[] run(String... args) throws Exception {
        // The class path adds the stubs jar and the PostgreSQL driver jar to this JVM's own, so
        // the child can reach the database the redshift sections use.
        List<String> command = new ArrayList<String>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            System.getProperty("java.class.path") + File.pathSeparator + "stubs/target/stubs.jar"
                + File.pathSeparator + "stubs/target/lib/postgresql-42.7.3.jar", "Runner"));
        command.addAll(Arrays.asList(args));
        // The streams land in temp files that the finally block deletes, so each call leaves
        // nothing behind even when reading fails.
        File out = File.createTempFile("runner", ".out");
        File err = File.createTempFile("runner", ".err");
        try {
            int code = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start().waitFor();
            return new String[] { String.valueOf(code), new String(Files.readAllBytes(out.toPath()), "UTF-8"),
                new String(Files.readAllBytes(err.toPath()), "UTF-8") };
        } finally {
            out.delete();
            err.delete();
        }
    }

    @Test
    public void extractQueryJoinsLinesAndReadsTheFirstSectionOnly() throws IOException {
        Path script = DIR.resolve("project3_5.sql");
        // Markers match regardless of case, so "-- start Q1" opens the section asked for as q1.
        // Lines are joined with spaces until a semicolon ends a statement, which makes "SELECT a"
        // and "FROM t;" one query. The unterminated line is dropped, and the second q1 section is
        // never read.
        Files.write(script, Arrays.asList("-- start Q1", "SELECT a", "FROM t;", "SELECT 1;", "unended",
            "-- END q1", "-- START q1", "SELECT 2;", "-- END q1"));
        try {
            assertEquals(Arrays.asList("SELECT a FROM t", "SELECT 1"), new Runner().extractQuery("q1"));
            // A title that has no section gives an empty list rather than an error.
            assertEquals(Arrays.asList(), new Runner().extractQuery("q2"));
        } finally {
            // The shipped script is copied back even when an assertion fails, because the redshift
            // test reads the same file.
            Files.copy(Paths.get("Project3_5/project3_5.sql"), script, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void redshiftSectionsRunAgainstTheStandIn() throws Exception {
        run("redshift", "drop_tables");
        run("redshift", "redshift_create_table");
        run("redshift", "redshift_load_sales");
        String[] query = run("redshift", "redshift_query");
        // query[2] is the child's stderr and serves as the failure message, so a failed run shows
        // the database's error.
        assertTrue(query[2], query[1].startsWith("id\tregion\tamount\n1\teast\t120\n2\twest\t80\n"));
        assertTrue(query[1].contains("\n\nregion\torders\ttotal\neast\t2\t165\nnorth\t1\t200\nwest\t2\t95\n\n"
            + "Redshift redshift_query finished in "));
        run("redshift", "drop_tables");
        // After the drop, the database's error for the missing sales table appears on stderr.
        assertTrue(run("redshift", "redshift_query")[2].contains("\"sales\" does not exist"));
    }

    @Test
    public void errorExits() throws Exception {
        // With fewer than two arguments the Runner exits with code 1 and prints the usage line to
        // stderr.
        String[] missing = run("redshift");
        assertEquals("1", missing[0]);
        assertTrue(missing[2].contains("Usage: runner DBTYPE QUERY_TITLE"));
        String[] unknownType = run("mysql", "redshift_query");
        assertEquals("1", unknownType[0]);
        assertTrue(unknownType[2].contains("Unrecognized db type"));
        // An unknown section is not fatal. The error goes to stderr, the timing line still prints,
        // and the exit code is not checked.
        String[] unknownSection = run("redshift", "no_such_section");
        assertTrue(unknownSection[2].contains("no_such_section section not found"));
        assertTrue(unknownSection[1].startsWith("Redshift no_such_section finished in "));
    }
}
