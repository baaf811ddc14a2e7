package com.amazon.hiveserver1.hivecommon;

/**
 * The kind of Hive server a connection talks to.
 */
public enum HiveServerType
{
    HiveServer1
}
