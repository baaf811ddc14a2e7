/*
 * Runs the Runner's hive sections end to end in child JVMs against a HiveServer1 on the local
 * machine. Before the class runs, placeFiles saves whatever already sits in the Runner's fixed
 * directory into s_saved. It then writes a config for HIVE_PORT and copies in the script and two
 * data files. After the class, restoreFiles puts the saved bytes back, or deletes files that were
 * not there before. The test drops, creates, loads and queries, in that order, then checks the
 * query output. Finally it drops again and expects the query to fail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Runner's hive sections of Project3_5/project3_5.sql against HiveServer1 on
 * localhost:$HIVE_PORT (default 10000). The Runner reads only /home/ubuntu/Project3_5/, so the
 * script, a config and the data are put there and the files found there are put back after.
 */
public class RunnerHiveTest
{
    private static final Path DIR = Paths.get("/home/ubuntu/Project3_5");

    /**
     * Every path the test may overwrite, relative to DIR. restoreFiles walks this same list, so a
     * file written by placeFiles but missing here would be left behind.
     */
    private static final String[] FILES = { "config.properties", "project3_5.sql", "data/visits.tsv", "data/servicelog.txt" };

    /**
     * Holds the original bytes of each FILES entry that existed before the run. A name with no key
     * here is deleted on restore instead of rewritten.
     */
    private static final Map<String, byte[]> s_saved = new HashMap<String, byte[]>();

    @BeforeClass
    public static void placeFiles() throws Exception
    {
        Files.createDirectories(DIR.resolve("data"));
        for (String name : FILES)
        {
            if (Files.exists(DIR.resolve(name)))
            {
                s_saved.put(name, Files.readAllBytes(DIR.resolve(name)));
            }
        }
        // HIVE_PORT overrides the port. For example, HIVE_PORT=10010 puts port 10010 into the URL,
        // and leaving it unset gives 10000.
        String port = (null == System.getenv("HIVE_PORT")) ? "10000" : System.getenv("HIVE_PORT");
        Files.write(DIR.resolve("config.properties"),
            ("HIVE_JDBC_URL=jdbc:hive://localhost:" + port + "/default\n").getBytes(StandardCharsets.UTF_8));
        // Sources are resolved against the working directory, so the test must run from the folder
        // that holds Project3_5.
        Files.copy(Paths.get("Project3_5/project3_5.sql"), DIR.resolve("project3_5.sql"), StandardCopyOption.REPLACE_EXISTING);
        for (String name : new String[] { "data/visits.tsv", "data/servicelog.txt" })
        {
            Files.copy(Paths.get("Project3_5", name), DIR.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @AfterClass
    public static void restoreFiles() throws Exception
    {
        for (String name : FILES)
        {
            if (s_saved.containsKey(name))
            {
                Files.write(DIR.resolve(name), s_saved.get(name));
            }
            else
            {
                Files.deleteIfExists(DIR.resolve(name));
            }
        }
    }

    /** Runs the Runner in its own JVM, in the given directory; returns its stdout. */
    private static String run(File dir, String title) throws Exception
    {
        // Output goes to files rather than pipes, so the child cannot stall on a full pipe buffer.
        // Each run overwrites stdout and stderr in dir, so only the latest run's streams can be
        // read.
        File out = new File(dir, "stdout");
        // The child uses this JVM's java binary and class path, so it loads the same Runner and
        // driver. waitFor's exit code is ignored.
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            System.getProperty("java.class.path"), "Runner", "hive", title)
            .directory(dir).redirectOutput(out).redirectError(new File(dir, "stderr")).start().waitFor();
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void hiveSectionsCreateLoadQueryAndDrop() throws Exception
    {
        // One temp directory is the working directory for every run. A file a section writes
        // there, such as hive_hive_query, stays readable by later steps.
        File dir = Files.createTempDirectory("runner").toFile();
        // Dropping first lets the create step succeed even if an earlier failed run left tables
        // behind. Its output is not checked.
        run(dir, "drop_tables");
        run(dir, "hive_create_table");
        run(dir, "hive_load_tables");
        assertTrue(run(dir, "hive_query").startsWith("Hive hive_query finishes in "));
        String output = new String(Files.readAllBytes(new File(dir, "hive_hive_query").toPath()), StandardCharsets.UTF_8);
        // Each block is a tab-separated header, its rows and a blank line. Row 3's empty duration
        // reads back as null, and the grouped rows are expected in page order. Only the first 15
        // lines are compared.
        assertEquals(Arrays.asList(
            "id\tpage\tduration\tvisited",
            "1\t/home\t12.5\t2014-01-01 10:00:00",
            "2\t/cart\t3.25\t2014-01-01 10:05:30",
            "3\t/home\tnull\t2014-01-02 08:00:00",
            "4\t/checkout\t7.0\t2014-01-02 09:15:00",
            "",
            "page\tviews\ttotal",
            "/cart\t1\t3.25",
            "/checkout\t1\t7.0",
            "/home\t2\t12.5",
            "",
            "requestid\toperation\ttime\ttiming_totaltime\tstarttime",
            "req-0001\tRunJobFlow\t12.5\t12.5\t2014-01-01T00:00:00 +00:00",
            "req-0002\tDescribeJobFlows\t2000.0\t2000.0\t2014-01-01T00:01:00 +00:00",
            ""), Arrays.asList(output.split("\n", -1)).subList(0, 15));

        run(dir, "drop_tables");
        run(dir, "hive_query");
        // The failing query reports on stderr, so that file, not stdout, must name the dropped
        // table.
        assertTrue(new String(Files.readAllBytes(new File(dir, "stderr").toPath()), StandardCharsets.UTF_8)
            .contains("visits"));
    }
}
