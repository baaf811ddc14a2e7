/*
 * Creates a HiveServer1 client by marking the settings as HiveServer1 and opening a plain socket
 * to the configured host and port with the configured timeout. It wraps the socket in Thrift's
 * binary protocol and hands it to HS1Client, whose constructor immediately runs its session
 * statements over it.
 */
package com.amazon.hive.hive.api;

import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.HiveServerType;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hive.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.exceptions.ErrorException;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Factory for HiveServer1 client.
 */
public class HiveServer1ClientFactory implements IHiveClientFactory {
	/**
	 * Create a client.
	 */
	@Override
	public IHiveClient createClient(HiveJDBCSettings settings, ILogger logger,
			IWarningListener warningListener) throws ErrorException {
		/* Create a socket connection. */
		settings.m_hiveServerType = HiveServerType.HiveServer1;
		// The timeout is passed to the socket as set in the settings.
		TTransport transport = new TSocket(settings.m_host, settings.m_port,
				settings.m_timeout);
		try {
			// A connect failure is rethrown with the transport's message and the original
			// exception as cause.
			transport.open();
		} catch (TTransportException ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.HIVE_METADATA_GENERAL_ERR
									.name(), ex.getMessage());
			err.initCause(ex);
			throw err;
		}
		return new HS1Client(settings, new TBinaryProtocol(transport),
				logger, warningListener);
	}
}
