/*
 * Drives ServiceLogInputFormat's record reader over small files to check how log records are cut
 * out. A record runs from a start signature line through an end signature line. Text before the
 * first start produces nothing, and so does a record that never ends. read writes the bytes to a
 * temp file, reads one split covering the whole file and collects each value as a string.
 */
package com.amazon.hive.inputformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.FileSplit;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.hadoop.mapred.Reporter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceLogInputFormatTest {
    /**
     * Seventy-two dashes: a string of 72 zero chars with each zero replaced by a dash.
     */
    private static final String START = new String(new char[72]).replace('\0', '-');
    // one whole record between noise and a record that never ends
    private static final String LOG = "noise\n" + START + "\nOperation=a\nEOE\n" + START + "\nOperation=b\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> read(String name, byte[] content, JobConf job) throws IOException {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content);
        // The split runs from byte 0 to the file length, so the reader sees every record. The null
        // host list gives no locality.
        FileSplit split = new FileSplit(new Path(file.getPath()), 0, file.length(), (String[]) null);
        RecordReader<LongWritable, Text> reader =
            new ServiceLogInputFormat().getRecordReader(split, job, Reporter.NULL);
        LongWritable key = reader.createKey();
        Text value = reader.createValue();
        List<String> records = new ArrayList<String>();
        // The reader reuses the same key and value objects, so each value is copied out as a
        // string before the next call.
        while (reader.next(key, value)) {
            records.add(value.toString());
        }
        reader.close();
        return records;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    @Test
    public void splitsPlainAndGzipLogsIntoRecords() throws IOException {
        // The record keeps its start line and the newline after EOE. The gzip copy under a .gz
        // name yields the same single record.
        List<String> expected = Collections.singletonList(START + "\nOperation=a\nEOE\n");
        assertEquals(expected, read("a.log", LOG.getBytes("UTF-8"), new JobConf()));
        assertEquals(expected, read("a.log.gz", gzip(LOG), new JobConf()));
    }

    @Test
    public void corruptGzipYieldsNoRecordsAndAnErrorFile() throws IOException {
        File errors = tmp.newFolder("errors");
        JobConf job = new JobConf();
        job.set(ServiceLogInputFormat.ConfigOptionHDFSErrorPath, errors.getPath());
        byte[] gz = gzip(LOG);
        // Dropping the last 12 bytes truncates the gzip stream. The reader then returns no records
        // and writes exactly one .txt file, beginning "Corrupt gzip file", into the configured
        // error path.
        assertEquals(Collections.emptyList(), read("bad.gz", Arrays.copyOf(gz, gz.length - 12), job));
        File[] written = errors.listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, written.length);
        assertTrue(new String(Files.readAllBytes(written[0].toPath()), "UTF-8").startsWith("Corrupt gzip file"));
    }

    @Test
    public void customSignatures() throws IOException {
        JobConf job = new JobConf();
        // Configured signatures replace the defaults. The leading EOE is no longer an end, the
        // dashed records in LOG are no longer found, and "BEGIN 1" shows that the start signature
        // matches as a line prefix.
        job.set("s3servicelog.start.signature", "BEGIN");
        job.set("s3servicelog.end.signature", "DONE");
        assertEquals(Collections.singletonList("BEGIN 1\nOperation=a\nDONE\n"),
            read("c.log", ("EOE\nBEGIN 1\nOperation=a\nDONE\n" + LOG).getBytes("UTF-8"), job));
    }
}
