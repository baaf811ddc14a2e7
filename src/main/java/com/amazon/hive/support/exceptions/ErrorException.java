package com.amazon.hive.support.exceptions;

import com.amazon.hive.support.MessageSource;
import com.amazon.hiveserver1.sqlengine.SQLEngineGenericContext;

import java.util.Arrays;

/**
 * A checked error that carries the id of the component whose message bundle holds its text, the
 * message key in that bundle and the parameters of the message. The text itself is looked up
 * when the error is turned into a SQLException.
 */
public class ErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected DiagState m_diagState;

    protected int m_componentId;

    protected String m_messageKey;

    protected String[] m_messageParams;

    public ErrorException(DiagState diagState, int componentId, String messageKey, String[] params)
    {
        // Without a bundle at hand the message is the key, followed by the parameters if any.
        super((null == params || 0 == params.length)
            ? messageKey
            : messageKey + " " + Arrays.toString(params));
        m_diagState = diagState;
        m_componentId = componentId;
        m_messageKey = messageKey;
        m_messageParams = params;
    }

    public ErrorException(int componentId, String messageKey, String[] params)
    {
        this(DiagState.DIAG_GENERAL_ERROR, componentId, messageKey, params);
    }

    public DiagState getDiagState()
    {
        return m_diagState;
    }

    public int getComponentId()
    {
        return m_componentId;
    }

    public String getMessageKey()
    {
        return m_messageKey;
    }

    public String[] getMessageParams()
    {
        return m_messageParams;
    }

    /**
     * @return The text of the message key in the bundle of the component, as registered with the
     *         driver's message source, followed by the message of the cause, e.g. the server's own
     *         error; before a driver registers the bundle, the key and the parameters.
     */
    @Override
    public String getMessage()
    {
        MessageSource source = SQLEngineGenericContext.getDefaultMsgSource();
        String text = (null == source) ? null : source.loadMessage(m_componentId, m_messageKey, m_messageParams);
        if (null == text)
        {
            text = super.getMessage();
        }
        Throwable cause = getCause();
        if ((null != cause) && (null != cause.getMessage()) && !text.contains(cause.getMessage()))
        {
            text = text + " (" + cause.getMessage() + ")";
        }
        return text;
    }
}
