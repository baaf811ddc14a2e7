package com.amazon.hiveserver1.support.exceptions;

import com.amazon.hive.support.exceptions.DiagState;
import com.amazon.hive.support.exceptions.ErrorException;

/**
 * Creates the errors of one component.
 */
public class ExceptionBuilder
{
    private final int m_componentId;

    public ExceptionBuilder(int componentId)
    {
        m_componentId = componentId;
    }

    /**
     * @param messageKey
     *            The key in the component's bundle.
     * @param params
     *            The parameters of the message.
     * @return A general error (SQLSTATE HY000) of the component.
     */
    public ErrorException createGeneralException(String messageKey, String... params)
    {
        return new ErrorException(DiagState.DIAG_GENERAL_ERROR, m_componentId, messageKey, params);
    }
}
