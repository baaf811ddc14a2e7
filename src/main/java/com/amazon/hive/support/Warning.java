package com.amazon.hive.support;

/**
 * A warning whose text is the message of the given key in the bundle of the given component.
 */
public class Warning
{
    private final WarningCode m_code;

    private final int m_componentId;

    private final String m_messageKey;

    private final String[] m_messageParams;

    public Warning(WarningCode code, int componentId, String messageKey, String[] params)
    {
        m_code = code;
        m_componentId = componentId;
        m_messageKey = messageKey;
        m_messageParams = params;
    }

    public WarningCode getCode()
    {
        return m_code;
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
}
