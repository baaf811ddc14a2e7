package com.amazon.hive.hivecommon.api;

/**
 * Identifies one execution on the server. A HiveServer1 connection reads only the result of its
 * last execution, so the context carries nothing more.
 */
public class HiveExecutionContext
{
}
