package com.amazon.hive.sqlengine.utilities;

/**
 * Keys of the SQL engine's messages (com/amazon/hive/sqlengine/messages.properties).
 */
public enum SQLEngineMessageKey
{
    FEATURE_NOT_IMPLEMENTED,
    INVALID_OPERATION,
    INVALID_SQL_TYPE_FOR_WRAPPER,
    INVALID_SQL_TYPE_SPECIFIED,
    INVALID_TYPE_PARAMETER,
    INVALID_TYPE_PARAMS,
    REQUESTED_DATA_NOT_SET
}
