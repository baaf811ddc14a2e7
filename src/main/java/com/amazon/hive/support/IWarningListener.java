package com.amazon.hive.support;

/**
 * Receives the warnings that a lower layer posts for the JDBC object that owns it.
 */
public interface IWarningListener
{
    void postWarning(Warning warning);
}
