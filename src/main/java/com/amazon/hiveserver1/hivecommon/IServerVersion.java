package com.amazon.hiveserver1.hivecommon;

/**
 * Type of the settings field of the same name. The HiveServer1 client reads the server version
 * from SET -v itself (see ServerVersion), so no member is needed.
 */
public interface IServerVersion
{
}
