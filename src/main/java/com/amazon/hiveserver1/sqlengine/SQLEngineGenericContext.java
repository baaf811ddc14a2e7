package com.amazon.hiveserver1.sqlengine;

import com.amazon.hive.support.MessageSource;

/**
 * Holds the message source that errors of every component are worded from.
 */
public final class SQLEngineGenericContext
{
    private static volatile MessageSource s_defaultMsgSource;

    private SQLEngineGenericContext()
    {
    }

    public static void setDefaultMsgSource(MessageSource msgSrc)
    {
        s_defaultMsgSource = msgSrc;
    }

    /**
     * @return The source set by the driver, or null before a driver is created.
     */
    public static MessageSource getDefaultMsgSource()
    {
        return s_defaultMsgSource;
    }
}
