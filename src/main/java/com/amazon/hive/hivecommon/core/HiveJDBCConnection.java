/*
 * Wraps one IHiveClient, created through the driver's client factory, and keeps a map of DSI
 * connection properties keyed by ConnPropertyKey codes. The constructor connects first and then
 * fills that map from the client's product name and version and from the settings, so getProperty
 * gives these values only once construction has finished. Every statement from createStatement
 * gets this same client, and disconnect passes straight to it. The client info table is static, so
 * all connections share it, and callers see it only as a read-only view.
 */
package com.amazon.hive.hivecommon.core;

import com.amazon.hive.dsi.core.interfaces.IConnection;
import com.amazon.hive.dsi.core.interfaces.IStatement;
import com.amazon.hive.dsi.core.utilities.ClientInfoData;
import com.amazon.hive.dsi.core.utilities.ConnPropertyKey;
import com.amazon.hive.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DSI connection to a Hive server, over the client that the driver's client factory makes.
 */
public class HiveJDBCConnection implements IConnection
{
    /**
     * The client info properties a connection keeps (Connection.setClientInfo), by name.
     */
    private static final Map<String, ClientInfoData> CLIENT_INFO_PROPERTIES = new LinkedHashMap<String, ClientInfoData>();

    /**
     * Runs once, when the class loads; the LinkedHashMap keeps the order ApplicationName,
     * ClientHostname, ClientUser. Each entry passes its name both as the map key and as the first
     * ClientInfoData argument, followed by 255, an empty string and its description.
     */
    static
    {
        for (String[] property : new String[][] {
            { "ApplicationName", "The name of the application using the connection" },
            { "ClientHostname", "The host name of the computer the application runs on" },
            { "ClientUser", "The name of the user the application works for" } })
        {
            CLIENT_INFO_PROPERTIES.put(property[0], new ClientInfoData(property[0], 255, "", property[1]));
        }
    }

    /**
     * Every statement made by createStatement is handed this one client, so they all go through
     * this connection's client.
     */
    private final IHiveClient m_client;

    /**
     * getProperty returns null for any key that was never put here.
     */
    private final Map<Integer, Variant> m_properties = new HashMap<Integer, Variant>();

    /**
     * Connects.
     *
     * @param driver
     *            The DSI driver, whose client factory and log are used.
     * @param settings
     *            The settings of the connection.
     * @param warningListener
     *            The listener of the connection's warnings.
     */
    public HiveJDBCConnection(HiveJDBCCommonDriver driver, HiveJDBCSettings settings, IWarningListener warningListener)
        throws ErrorException
    {
        // The client must exist before setMetadataProperties, which reads its product info; if
        // createClient throws, the constructor fails and no connection object is made.
        m_client = driver.getClientFactory().createClient(settings, driver.getDriverLog(), warningListener);
        setMetadataProperties(settings);
    }

    /**
     * Sets the properties that DatabaseMetaData reports for Hive 0.13.
     */
    private void setMetadataProperties(HiveJDBCSettings settings)
    {
        DatabaseMeatadataInfo info = m_client.getDatabaseMetadataInfo();
        // Cursors stay open: Hive has no transactions.
        setProperty(ConnPropertyKey.CURSOR_COMMIT_BEHAVIOR, new Variant(6, 2));
        // ASCII, CONCAT, LCASE, LENGTH, LOCATE, LTRIM, REPEAT, RTRIM, SPACE, SUBSTRING, UCASE.
        setProperty(ConnPropertyKey.STRING_FUNCTIONS, new Variant(6, 0x01 | 0x08 | 0x10 | 0x20 | 0x40 | 0x80
            | 0x400 | 0x800 | 0x1000 | 0x2000 | 0x40000));
        // DAYOFMONTH, HOUR, MINUTE, MONTH, SECOND, YEAR.
        setProperty(ConnPropertyKey.TIME_DATE_FUNCTIONS, new Variant(6, 0x04 | 0x20 | 0x100 | 0x400 | 0x800 | 0x1000));
        // Each row pairs a property key with a string value; the loop below casts the first
        // element to Integer and wraps the second in Variant(0, value), so a new row needs an int
        // key constant. USER_NAME falls back to "" when the settings carry no user name.
        Object[][] strings = {
            { ConnPropertyKey.DBMS_NAME, info.getProductName() },
            { ConnPropertyKey.DBMS_VERSION, info.getProductVersion() },
            { ConnPropertyKey.USER_NAME, (null == settings.m_username) ? "" : settings.m_username },
            { ConnPropertyKey.IDENTIFIER_QUOTE, "`" },
            { ConnPropertyKey.SEARCH_STRING_ESCAPE, "\\" },
            { ConnPropertyKey.CATALOG_SEPARATOR, "." },
            { ConnPropertyKey.CATALOG_TERM, "catalog" },
            { ConnPropertyKey.SCHEMA_TERM, "database" },
            { ConnPropertyKey.PROCEDURE_TERM, "procedure" },
            { ConnPropertyKey.EXTRA_NAME_CHARACTERS, "" },
            { ConnPropertyKey.SQL_KEYWORDS, "ARCHIVE,BUCKET,BUCKETS,CLUSTER,CLUSTERED,COLLECTION,"
                + "DATA,DATABASES,DBPROPERTIES,DELIMITED,DIRECTORY,DISTRIBUTE,EXPLAIN,EXPORT,FIELDS,FILEFORMAT,"
                + "FORMATTED,FUNCTIONS,IMPORT,INDEXES,INPATH,INPUTFORMAT,ITEMS,KEYS,LINES,LOAD,LOCK,LOCKS,"
                + "MAPJOIN,OUTPUTFORMAT,OVERWRITE,PARTITIONED,PARTITIONS,RCFILE,RECORDREADER,RECORDWRITER,"
                + "REDUCE,REGEXP,RENAME,RLIKE,SCHEMAS,SEMI,SEQUENCEFILE,SERDE,SERDEPROPERTIES,SHOW,SORT,SORTED,"
                + "STORED,STREAMTABLE,STRING,TABLES,TBLPROPERTIES,TERMINATED,TEXTFILE,TINYINT,TRANSFORM,"
                + "UNARCHIVE,UNIONTYPE,UNLOCK,USE,VIEW" },
            { ConnPropertyKey.NUMERIC_FUNCTIONS, "ABS,ACOS,ASIN,ATAN,CEILING,COS,DEGREES,EXP,FLOOR,"
                + "LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN" },
            { ConnPropertyKey.SYSTEM_FUNCTIONS, "" },
            { ConnPropertyKey.STORED_FUNCTIONS_CALLS, "Y" },
            { ConnPropertyKey.SUPPORTED_FEATURES, "allTablesAreSelectable,nullPlusNonNullIsNull,nullsAreSortedLow,"
                + "storesLowerCaseIdentifiers,storesLowerCaseQuotedIdentifiers,supportsAlterTableWithAddColumn,"
                + "supportsColumnAliasing,supportsTableCorrelationNames,supportsExpressionsInOrderBy,supportsGroupBy,"
                + "supportsGroupByUnrelated,supportsGroupByBeyondSelect,supportsMinimumSQLGrammar,supportsOuterJoins,"
                + "supportsFullOuterJoins,supportsLimitedOuterJoins,supportsSchemasInDataManipulation,"
                + "supportsSchemasInTableDefinitions,supportsSubqueriesInIns,supportsSubqueriesInExists,"
                + "supportsCorrelatedSubqueries,supportsUnionAll" } };
        for (Object[] property : strings)
        {
            setProperty((Integer) property[0], new Variant(0, property[1]));
        }
        // The metastore keeps names of up to 128 characters.
        setProperty(ConnPropertyKey.MAX_SCHEMA_NAME_LENGTH, new Variant(6, 128));
        setProperty(ConnPropertyKey.MAX_TABLE_NAME_LENGTH, new Variant(6, 128));
        setProperty(ConnPropertyKey.MAX_COLUMN_NAME_LENGTH, new Variant(6, 128));
    }

    public IHiveClient getClient()
    {
        return m_client;
    }

    @Override
    public IStatement createStatement()
    {
        // A new statement on each call; the connection keeps no list of the statements it made.
        return new HiveJDBCStatement(m_client);
    }

    @Override
    public Variant getProperty(int key)
    {
        // Returns null for a key set neither at construction nor through setProperty.
        return m_properties.get(key);
    }

    /**
     * Replaces any earlier value for the key, including those set at construction, since the map
     * holds one value per key.
     */
    public void setProperty(int key, Variant value)
    {
        m_properties.put(key, value);
    }

    /**
     * @return The JDBC standard client info properties, which the connection keeps for the
     *         application; they are not sent to the server.
     */
    @Override
    public Map<String, ClientInfoData> getClientInfoProperties()
    {
        // The map is static and shared by every connection, so it is returned wrapped read-only,
        // which stops callers from changing it for all of them.
        return Collections.unmodifiableMap(CLIENT_INFO_PROPERTIES);
    }

    @Override
    public void disconnect() throws ErrorException
    {
        // Only the client is disconnected; the stored properties stay in the map and getProperty
        // still answers after this call.
        m_client.disconnect();
    }
}
