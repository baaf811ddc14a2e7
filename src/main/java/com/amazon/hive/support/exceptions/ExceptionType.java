package com.amazon.hive.support.exceptions;

/**
 * The kind of SQLException that a message key is raised as.
 */
public enum ExceptionType
{
    /**
     * A plain SQLException.
     */
    DEFAULT,

    /**
     * A SQLDataException: a value that does not fit.
     */
    DATA,

    /**
     * A SQLFeatureNotSupportedException.
     */
    FEATURE_NOT_IMPLEMENTED
}
