package com.amazon.hive.utilities;

/**
 * The JDBC version that a JDBC object implements.
 */
public enum JDBCVersion
{
    JDBC4,
    JDBC41
}
