package com.amazon.hive.support;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Static helpers that write to an ILogger. A null logger writes nothing.
 */
public final class LogUtilities
{
    private LogUtilities()
    {
    }

    /**
     * Logs the entrance of the calling method with its arguments, as "Class.method(args)".
     *
     * @param logger
     *            The log.
     * @param args
     *            The arguments of the calling method.
     */
    public static void logFunctionEntrance(ILogger logger, Object... args)
    {
        if ((null == logger) || !logger.isTraceEnabled())
        {
            return;
        }
        // Element 0 is getStackTrace itself and 1 is this method, so 2 is the caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        String arguments = Arrays.deepToString((null == args) ? new Object[] { null } : args);
        logger.logTrace(caller.getClassName() + "." + caller.getMethodName() + "("
            + arguments.substring(1, arguments.length() - 1) + ")");
    }

    /**
     * Logs an error with its SQLSTATE.
     *
     * @param exception
     *            The error.
     * @param logger
     *            The log.
     */
    public static void logError(SQLException exception, ILogger logger)
    {
        if (null != logger)
        {
            logger.logError("[" + exception.getSQLState() + "] " + exception.getMessage());
        }
    }
}
