/*
 * Holds one connection's settings as plain public fields, with no logic, constructor or
 * validation, so each field keeps Java's default (null, 0 or false) until other code assigns it.
 * The enum and interface types it uses, such as AuthMech, HiveServerType and TransportMode, come
 * from the com.amazon.hiveserver1.hivecommon package, so both packages share them. Comments group
 * the fields into connection, batch insert, authentication and SSL settings, followed by metadata
 * and server-version fields.
 */
package com.amazon.hiveserver2.hivecommon;

import com.amazon.hiveserver1.hivecommon.AuthMech;
import com.amazon.hiveserver1.hivecommon.HiveServerType;
import com.amazon.hiveserver1.hivecommon.IServerVersion;
import com.amazon.hiveserver1.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver1.hivecommon.KrbAuthType;
import com.amazon.hiveserver1.hivecommon.TransportMode;

import org.ietf.jgss.GSSCredential;

/**
 * This is a class that stores all the settings from the connection string needed by the driver for a particular
 * connection.
 *
 */
public class HiveJDBCSettings
{
    // Connection settings (including ZooKeeper related settings).
    public String m_host;
    public int m_port;
    public int m_timeout;
    public int m_rowsFetchedPerBlock;
    /**
     * This is a short, so a length above 32767 cannot be stored here.
     */
    public short m_stringColumnSize;
    public int m_asyncExecPollInterval;
    public HiveServerType m_hiveServerType;
    public boolean m_dynamicServerDiscovery;
    /**
     * As an array reference it stays null, not empty, when never assigned.
     */
    public String[] m_zooKeeperServers;
    public boolean m_useNativeQuery;
    public String m_connDBType;
    public String m_Schema;
    public boolean m_stripCatalogName;
    public short m_decimalColumnScale;
    public boolean m_switchCataANDSchema;
    public boolean m_preparedStmtGetMetadataLimitZero;
    public boolean m_lowercaseColumnNameAliase;
    public boolean m_pushdownCatalogFunctionFilters;
    public long m_fetchEndWaitTime;
    // Batch inserts related settings.
    public boolean m_optimizedInsert;

    // Authentication related settings.
    public AuthMech m_authMech;
    public String m_username;
    public String m_password;
    public String m_krbRealm;
    public KrbAuthType m_krbAuthType;
    public String m_krbServiceName;
    public String m_krbHostFQDN;
    /**
     * Unlike the username and password strings, this holds a standard GSS-API credential object
     * from org.ietf.jgss.
     */
    public GSSCredential m_userGSSCredential;
    public String m_delegationUID;
    public String m_platformDefaultUID;
    public String m_platformDelegationUIDPropertyKey;
    public TransportMode m_transportMode;

    // SSL related settings.
    public boolean m_enableSSL;
    public String m_sslKeyStore;
    public String m_sslKeyStorePwd;
    public String m_sslTrustStore;
    public String m_sslTrustStorePwd;
    public boolean m_allowSelfSigned;
    public boolean m_certNamesMismatch;
    public boolean m_allowAllHostNames;

    public String m_platformCatalog;
    public IServerVersionUtils m_platformVersionUtils;
    public IServerVersion m_serverVersion;
    public int m_tableNameColIndex;
    public int m_isTemporaryColIndex;
    public String m_httpPath;
    public boolean m_supportTimeOnlyTimestamp;
}
