package com.amazon.hive.hivecommon.api;

import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;

/**
 * Creates the clients of one kind of Hive server.
 */
public interface IHiveClientFactory
{
    /**
     * Connects to the server the settings name.
     *
     * @param settings
     *            The settings of the connection.
     * @param logger
     *            The log.
     * @param warningListener
     *            The listener of the connection's warnings.
     * @return The connected client.
     */
    IHiveClient createClient(HiveJDBCSettings settings, ILogger logger, IWarningListener warningListener)
        throws ErrorException;
}
