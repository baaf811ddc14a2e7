package com.amazon.hive.sqlengine.exceptions;

import com.amazon.hive.support.exceptions.DiagState;
import com.amazon.hive.support.exceptions.ErrorException;

/**
 * An error of the SQL engine. Its key is a SQLEngineMessageKey name, its text is in the
 * messages bundle of this package's parent (com.amazon.hive.sqlengine.messages).
 */
public class SQLEngineException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    /**
     * Component id of the SQL engine's messages.
     */
    public static final int SQLENGINE_COMPONENT_ID = 2;

    public SQLEngineException(DiagState diagState, String messageKey, String[] params)
    {
        super(diagState, SQLENGINE_COMPONENT_ID, messageKey, params);
    }

    public SQLEngineException(String messageKey, Throwable cause)
    {
        super(SQLENGINE_COMPONENT_ID, messageKey, null);
        initCause(cause);
    }
}
