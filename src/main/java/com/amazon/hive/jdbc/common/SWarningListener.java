package com.amazon.hive.jdbc.common;

import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.Warning;

import java.sql.SQLWarning;

/**
 * Keeps the warnings posted to a JDBC object as the chain its getWarnings returns.
 */
public class SWarningListener implements IWarningListener
{
    private SQLWarning m_warnings;

    @Override
    public synchronized void postWarning(Warning warning)
    {
        SQLWarning sqlWarning = ExceptionConverter.getInstance().toSQLWarning(warning);
        if (null == m_warnings)
        {
            m_warnings = sqlWarning;
        }
        else
        {
            m_warnings.setNextWarning(sqlWarning);
        }
    }

    /**
     * @return The first warning posted since the last clear, or null.
     */
    public synchronized SQLWarning getWarnings()
    {
        return m_warnings;
    }

    public synchronized void clearWarnings()
    {
        m_warnings = null;
    }
}
