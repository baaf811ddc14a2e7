/*
 * Checks that LimitedLogFactory counts messages per logger name across separate getLog calls. With
 * a limit of 2, the third message gives way to a notice that the limit is reached, and a log4j
 * appender captures the output with a bar after each message.
 */
package com.amazon.limitedlogger;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LimitedLogTest {
    @Test
    public void logsOfOneNameShareOneLimit() {
        StringWriter out = new StringWriter();
        Logger.getLogger("limited.test").addAppender(new WriterAppender(new PatternLayout("%m|"), out));
        LimitedLogFactory.setLogLimit(2);
        try {
            LimitedLogFactory.getLog("limited.test").error("one");
            LimitedLogFactory.getLog("limited.test").warn("two");
            LimitedLogFactory.getLog("limited.test").error("three");
        } finally {
            // setLogLimit is static, so a large limit is restored to keep later tests in the same
            // JVM from being cut off.
            LimitedLogFactory.setLogLimit(100000);
        }
        assertEquals("one|two|No more log messages would be thrown for class limited.test"
            + " as the message limit is reached|", out.toString());
    }
}
