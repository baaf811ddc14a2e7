package com.amazon.hive.support;

/**
 * A log that the driver writes function entrances and errors to.
 */
public interface ILogger
{
    /**
     * @return Whether trace messages (function entrances) are written.
     */
    boolean isTraceEnabled();

    void logTrace(String message);

    void logError(String message);
}
