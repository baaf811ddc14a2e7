package com.amazon.hiveserver1.dsi.core.impl;

import com.amazon.hive.support.ILogger;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A driver log over log4j: trace messages go out at TRACE level, errors at ERROR level, to the
 * appenders log4j is configured with and, when a path is given, to that file.
 */
public class DSILogger implements ILogger
{
    private final Logger m_logger = Logger.getLogger(DSILogger.class);

    /**
     * @param logPath
     *            A file that the messages are also written to; null for none.
     */
    public DSILogger(String logPath)
    {
        if (null != logPath)
        {
            try
            {
                m_logger.addAppender(new FileAppender(new PatternLayout("%d %-5p %m%n"), logPath));
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException(logPath, e);
            }
        }
    }

    @Override
    public boolean isTraceEnabled()
    {
        return m_logger.isTraceEnabled();
    }

    @Override
    public void logTrace(String message)
    {
        m_logger.trace(message);
    }

    @Override
    public void logError(String message)
    {
        m_logger.error(message);
    }
}
