package com.amazon.hive.support;

/**
 * Kinds of warnings, each with its SQLSTATE.
 */
public enum WarningCode
{
    GENERAL_WARNING("01000");

    private final String m_sqlState;

    private WarningCode(String sqlState)
    {
        m_sqlState = sqlState;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }
}
