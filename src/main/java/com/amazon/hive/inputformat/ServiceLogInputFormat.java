/*
 * Reads service log files for Hadoop jobs as multi-line records, where TextInputFormat computes
 * the splits and each split gets a ServiceLogLineRecordReader wrapping a LineRecordReader. The
 * reader joins the lines from one that starts with the start signature through one that starts
 * with the end signature into a single value, with each line followed by a newline. Before any
 * record is read, a .gz file is fully decompressed once to check it. A corrupt file, or a read
 * error that reports corruption, ends the split, and its message goes to the log and, if
 * configured, to a file under an error directory. The reader needs configure before
 * setFileSplitPath, because the check and the error logging both read the job configuration.
 */
package com.amazon.hive.inputformat;

import com.amazon.limitedlogger.LimitedLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.FileSplit;
import org.apache.hadoop.mapred.InputFormat;
import org.apache.hadoop.mapred.InputSplit;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.JobConfigurable;
import org.apache.hadoop.mapred.LineRecordReader;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.hadoop.mapred.Reporter;
import org.apache.hadoop.mapred.TextInputFormat;

public class ServiceLogInputFormat
    implements InputFormat<LongWritable, Text>, JobConfigurable {

  private final TextInputFormat format;

  /**
   * Job setting that names a directory where each reported file error becomes a new randomly named
   * .txt file; when it is unset, errors are only logged.
   */
  public static final String ConfigOptionHDFSErrorPath = "com.amazon.servicelog.errorpaths";
  public static class ServiceLogLineRecordReader
      implements RecordReader<LongWritable, Text>, JobConfigurable  {

    public static final Log LOG =
        LimitedLogFactory.getLog(ServiceLogInputFormat.class);

    private static final String DEFAULT_START_SIGNATURE =
        "------------------------------------------------------------------------";
    private static final String DEFAULT_END_SIGNATURE = "EOE";

    private static final byte[] NEW_LINE = { (byte) '\n' };

    private String startSignature;
    private String endSignature;
    private Path fileSplitPath = null;
    private JobConf conf;

    /**
     * Set by the gzip check; when true, next returns false at once, so the split yields no
     * records.
     */
    private boolean badFile = false;
    private final LineRecordReader reader;
    /**
     * Line buffer reused for every line read; its bytes are copied into the caller's value, so the
     * caller never holds this buffer.
     */
    private final Text text;

    public ServiceLogLineRecordReader(LineRecordReader reader) {
      this.reader = reader;
      text = reader.createValue();
    }

    @Override
    public void close() throws IOException { reader.close(); }

    @Override
    public LongWritable createKey() { return reader.createKey(); }

    /**
     * Returns a fresh Text rather than the inner reader's value, so the caller's value stays
     * separate from the line buffer.
     */
    @Override
    public Text createValue() { return new Text(); }

    @Override
    public long getPos() throws IOException { return reader.getPos(); }

    @Override
    public float getProgress() throws IOException { return reader.getProgress(); }

    void setFileSplitPath(Path fileSplitPath) {
        this.fileSplitPath = fileSplitPath;
        // The whole gzip check runs here, so setting the path of a .gz file costs one complete
        // decompression of it.
        badFile = !verifyGzipFile(this.fileSplitPath);
    }

    Path getFileSplitPath() { return this.fileSplitPath; }

    private boolean verifyGzipFile(Path gzipFile) {
        // assume all files are good if path is null or file is not compressed with gz
        if (gzipFile == null) return true;
        // Only names ending in .gz, in any letter case, are checked; other files are read without
        // a check.
        if (!gzipFile.getName().toLowerCase().endsWith(".gz")) return true;

        try {
            FileSystem fs = FileSystem.get(gzipFile.toUri(), conf);
            try (InputStream inputStream = new GZIPInputStream(fs.open(gzipFile))) {
                int BUFFER_SIZE = 1024*1024; // 1 MB
                byte[] buf = new byte[BUFFER_SIZE];
                int bytesRead = 0;
                try {
                    // Decompresses to the end and discards the data, just so that a bad checksum
                    // or a truncated stream throws.
                    while (bytesRead != -1) {
                        bytesRead = inputStream.read(buf, 0, BUFFER_SIZE);
                    }
                } catch(IOException ex) {
                    logError(String.format("Corrupt gzip file - %s\n", gzipFile));
                    return false;
                }
            }
        } catch(IOException ex) {
            logError(String.format("Unexpected exception during verification of - %s\n",
                    gzipFile));
        }
        // Failures to open or set up the stream are logged but the file still counts as good, so
        // reading goes on and next handles any later error.
        return true;
    }

    public static boolean findSignature(Text line, String signature) {
      // True only when the signature starts at byte 0 of the line; for example, a line beginning
      // with EOE matches the default end signature.
      return line.find(signature, 0) == 0;
    }

    @Override
    public boolean next(LongWritable key, Text value)
        throws IOException {
      if (LOG.isDebugEnabled()) {
        LOG.debug("ServiceLogInputFormat.next() called with key=" + key);
      }
      value.clear();

      if(badFile) {
          LOG.debug("next() forced to return false, due to BadInputfile = "
              + getFileSplitPath());
          return false;
      }

      try {
        // Lines before the first start line are skipped. The key ends up at the position of the
        // last line read, not the start line.
        while (reader.next(key, text)) { /* look for start record */
          if (findSignature(text, startSignature)) {
            value.append(text.getBytes(), 0, text.getLength());
            value.append(NEW_LINE, 0, NEW_LINE.length);
            // A second start line seen before the end line is appended like any other line. If the
            // input runs out first, the loops fall through to return false and the partial record
            // is not returned.
            while (reader.next(key, text)) {  /* look for end record */
              if (findSignature(text, endSignature)) {
                if (LOG.isDebugEnabled()) {
                  LOG.debug("found end, setting record with len=" + value.getLength());
                }
                value.append(text.getBytes(), 0, text.getLength());
                value.append(NEW_LINE, 0, NEW_LINE.length);
                return true;
              } else {  /* add the line */
                value.append(text.getBytes(), 0, text.getLength());
                value.append(NEW_LINE, 0, NEW_LINE.length);
              }
            }
          }
        }
        return false;
      } catch(IOException ex) {
          // String.valueOf turns a null message into "null", so the checks below cannot throw. A
          // message containing "incorrect data check" or "corrupt", in any case, ends the split
          // without error; any other IOException is logged and rethrown.
          String exceptionMsg = String.valueOf(ex.getMessage()).toLowerCase();
          if(exceptionMsg.contains("incorrect data check")
              || exceptionMsg.contains("corrupt")) {
              String logMsg =
                  String.format("Corruption and/or data loss for service log - %s - %s\n",
                  getFileSplitPath(), ex.getMessage());
              logError(logMsg);
              return false;
          }
          else {
              LOG.error("IO Exception encountered while processing : " + this.getFileSplitPath(), ex);
              throw ex;
          }
      }
    }

    private void logError(String message) {
      LOG.error("Couldn't process " + this.getFileSplitPath().toString() + ": " + message);

      String outputPathString = conf.get(ConfigOptionHDFSErrorPath);
      if (outputPathString == null) return;

      // A random UUID name gives each error report its own file, so reports from separate readers
      // do not overwrite each other.
      Path outputPath = new Path(outputPathString, UUID.randomUUID() + ".txt");
      try {
        FileSystem fs = FileSystem.get(outputPath.toUri(), conf);
        try (FSDataOutputStream outputStream = fs.create(outputPath)) {
          outputStream.writeBytes(message);
        }
      } catch (IOException ex) {
        // Write failures are only logged, so error reporting cannot stop the reader.
        LOG.error("Unable to generate error file for: " + message, ex);
      }
    }

    @Override
    public void configure(JobConf job) {
      this.conf = job;
      try {
        /* configure start signature */
        String s = job.get("s3servicelog.start.signature");
        // The start signature comes from s3servicelog.start.signature, or else the dashed default
        // line; the end signature is chosen the same way below with EOE as its default.
        if (s != null) {
          startSignature = s;
          LOG.debug("set start signature =" + startSignature);
        } else {
          startSignature = DEFAULT_START_SIGNATURE;
        }
        /* configure end signature */
        s = job.get("s3servicelog.end.signature");
        if (s != null) {
          endSignature = s;
          LOG.debug("set end signature =" + endSignature);
        } else {
          endSignature = DEFAULT_END_SIGNATURE;
        }
      } catch (Exception e) {
        LOG.error("Unable to configure job.", e);
      }
    }
  }

  public ServiceLogInputFormat() {
    format = new TextInputFormat();
  }

  @Override
  public void configure(JobConf job) {
    // Lets TextInputFormat read the job settings it needs before getSplits delegates to it.
    format.configure(job);
  }

  @Override
  public RecordReader<LongWritable, Text> getRecordReader(
      final InputSplit genericSplit, JobConf job,
      final Reporter reporter) throws IOException {

    // Shows the split being read in the task status.
    reporter.setStatus(genericSplit.toString());

    final FileSplit fileSplit = (FileSplit) genericSplit;

    final ServiceLogLineRecordReader reader =
        new ServiceLogLineRecordReader(new LineRecordReader(job, fileSplit));
    // configure must come first, because setFileSplitPath runs the gzip check, which reads conf.
    reader.configure(job);
    reader.setFileSplitPath(fileSplit.getPath());
    return reader;
  }

  @Override
  public InputSplit[] getSplits(JobConf job, int numSplits)
      throws IOException {
    return format.getSplits(job, numSplits);
  }
}
