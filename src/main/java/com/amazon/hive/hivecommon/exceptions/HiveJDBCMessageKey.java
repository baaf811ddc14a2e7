package com.amazon.hive.hivecommon.exceptions;

/**
 * Keys of the Hive driver's messages (component 101).
 */
public enum HiveJDBCMessageKey
{
    DRIVER_DEFAULT_PROP_ERR,
    DATABASE_TABLE_GENERAL_ERR,
    CONN_GENERAL_ERR,
    HIVE_GENERAL_ERR,
    HIVE_METADATA_GENERAL_ERR,
    CONN_SESSION_ERR,
    INVALID_CONN_PROPERTY,
    INVALID_PARAM_COUNT
}
