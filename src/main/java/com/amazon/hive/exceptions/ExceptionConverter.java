package com.amazon.hive.exceptions;

import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.MessageSource;
import com.amazon.hive.support.Warning;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hiveserver1.sqlengine.SQLEngineGenericContext;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.util.Arrays;

/**
 * Turns errors of the lower layers, and the JDBC layer's own message keys, into SQLExceptions.
 * The texts come from the bundles registered with the driver's message source; the SQLSTATE comes
 * from the error's DiagState or the key.
 */
public final class ExceptionConverter
{
    private static final ExceptionConverter s_instance = new ExceptionConverter();

    private ExceptionConverter()
    {
    }

    public static ExceptionConverter getInstance()
    {
        return s_instance;
    }

    /**
     * Converts an exception and logs the result.
     *
     * @param exception
     *            A SQLException is returned as it is; an ErrorException gets its text from its
     *            component's bundle; any other exception keeps its own message.
     * @param warningListener
     *            The listener of the object that failed.
     * @param logger
     *            The log the error is written to.
     * @return The SQLException to throw.
     */
    public SQLException toSQLException(Exception exception, IWarningListener warningListener, ILogger logger)
    {
        SQLException result = toSQLException(exception, warningListener);
        LogUtilities.logError(result, logger);
        return result;
    }

    /**
     * Converts an exception without logging it.
     *
     * @see #toSQLException(Exception, IWarningListener, ILogger)
     */
    public SQLException toSQLException(Exception exception, IWarningListener warningListener)
    {
        if (exception instanceof SQLException)
        {
            return (SQLException) exception;
        }
        if (exception instanceof ErrorException)
        {
            ErrorException error = (ErrorException) exception;
            return new SQLException(error.getMessage(), error.getDiagState().getSqlState(), error);
        }
        String text = exception.getMessage();
        return new SQLException((null == text) ? exception.toString() : text, "HY000", exception);
    }

    /**
     * Creates the SQLException of a JDBC message key.
     *
     * @param key
     *            The message key.
     * @param warningListener
     *            The listener of the object that failed.
     * @param type
     *            The kind of SQLException.
     * @param params
     *            The parameters of the message.
     * @return The SQLException to throw.
     */
    public SQLException toSQLException(
        JDBCMessageKey key,
        IWarningListener warningListener,
        ExceptionType type,
        String... params)
    {
        String text = loadMessage(JDBCMessageKey.COMPONENT_ID, key.name(), params);
        if (null == text)
        {
            text = (0 == params.length) ? key.name() : key.name() + " " + Arrays.toString(params);
        }
        switch (type)
        {
            case DATA:
                return new SQLDataException(text, key.getSqlState());
            case FEATURE_NOT_IMPLEMENTED:
                return new SQLFeatureNotSupportedException(text, key.getSqlState());
            default:
                return new SQLException(text, key.getSqlState());
        }
    }

    /**
     * Creates the SQLWarning of a posted warning.
     *
     * @param warning
     *            The warning.
     * @return The SQLWarning.
     */
    public SQLWarning toSQLWarning(Warning warning)
    {
        String text = loadMessage(warning.getComponentId(), warning.getMessageKey(), warning.getMessageParams());
        if (null == text)
        {
            text = warning.getMessageKey() + " " + Arrays.toString(warning.getMessageParams());
        }
        return new SQLWarning(text, warning.getCode().getSqlState());
    }

    private static String loadMessage(int componentId, String key, String[] params)
    {
        // The driver registers the bundles with this source when it is created.
        MessageSource source = SQLEngineGenericContext.getDefaultMsgSource();
        return (null == source) ? null : source.loadMessage(componentId, key, params);
    }
}
