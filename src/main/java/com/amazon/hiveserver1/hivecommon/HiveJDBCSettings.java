package com.amazon.hiveserver1.hivecommon;

import org.ietf.jgss.GSSCredential;

/**
 * This is a class that stores all the settings from the connection string
 * needed by the driver for a particular connection.
 *
 */
public class HiveJDBCSettings
{
    /**
     * Plain holder of public, mutable fields with no initializers. Until something fills them,
     * numbers read 0, booleans false and references null. Nothing here checks ranges such as a
     * valid port or a positive block size.
     */
    public String m_host;
    public int m_port;
    public int m_timeout;
    public int m_rowsFetchedPerBlock;
    public short m_stringColumnSize;
    public int m_asyncExecPollInterval;
    public HiveServerType m_hiveServerType;

    public AuthMech m_authMech;
    public String m_username;
    public String m_password;
    public String m_krbRealm;
    public boolean m_enableSSL;
    public String m_krbServiceName;
    public String m_krbHostFQDN;
    public KrbAuthType m_krbAuthType;

    public String m_sslKeyStore;
    public String m_sslKeyStorePwd;
    public String m_sslTrustStore;
    public String m_sslTrustStorePwd;
    public boolean m_allowSelfSigned;
    public boolean m_certNamesMismatch;

    public boolean m_useNativeQuery;
    public String m_connDBType;
    public String m_Schema;
    public String m_delegationUID;

    public String m_platformDefaultUID;
    public String m_platformDelegationUIDPropertyKey;
    public String m_platformCatalog;

    public IServerVersionUtils m_platformVersionUtils;
    public IServerVersion m_serverVersion;

    public short m_decimalColumnScale;
    public boolean m_switchCataANDSchema;

    // To zero out limit by default in prepared metadata query
    public boolean m_preparedStmtGetMetadataLimitZero;
    public boolean m_dynamicServerDiscovery;
    // {ZK1.Port, ZK2.Port...ZKn.Port, HiveServer2.namespace}
    public String[] m_zooKeeperServers;
    // To convert all result set column name from capital to small letter
    public boolean m_lowercaseColumnNameAliase;
    public boolean m_pushdownCatalogFunctionFilters;

    public TransportMode m_transportMode;
    public String m_httpPath;
    public boolean m_allowAllHostNames;
    public boolean m_optimizedInsert;
    public boolean m_stripCatalogName;
    public boolean m_supportTimeOnlyTimestamp;
    /**
     * Holds a Java GSS-API credential object rather than a name or a path.
     */
    public GSSCredential m_userGSSCredential;

    // The column number for "TableName" in the ResultSet returned by showTables
    public int m_tableNameColIndex;

    public int m_isTemporaryColIndex;

    public long m_fetchEndWaitTime;
}
