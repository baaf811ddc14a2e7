package com.amazon.hive.jdbc4;

import com.amazon.hive.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.hive.core.HS1DSIDriver;
import com.amazon.hive.hivecommon.core.HiveJDBCConnection;
import com.amazon.hive.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hive.jdbc.common.SWarningListener;
import com.amazon.hive.jdbc.jdbc4.S4Connection;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.hivecommon.BrandingPreferences;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCPropertyKey;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The JDBC 4 driver of HiveServer1. It registers itself with the DriverManager when loaded and
 * accepts URLs of the form jdbc:hive://host:port/schema[;Key=Value...], whose keys (any case) are
 * those of HiveJDBCPropertyKey; the Properties given to connect may set the same keys.
 */
public class HS1Driver implements Driver
{
    private static final String URL_PREFIX = "jdbc:hive://";

    private static final String DEFAULT_HOST = "localhost";

    private static final int DEFAULT_PORT = 10000;

    private static final String DEFAULT_SCHEMA = "default";

    private static final int DEFAULT_ROWS_FETCHED_PER_BLOCK = 10000;

    private static final int DEFAULT_STRING_COLUMN_LENGTH = 255;

    private static final int DEFAULT_DECIMAL_COLUMN_SCALE = 10;

    private static final String DEFAULT_CONN_DB_TYPE = "Hive";

    static
    {
        try
        {
            DSIDriverSingleton.setInstance(new HS1DSIDriver());
            DriverManager.registerDriver(new HS1Driver());
        }
        catch (ErrorException | SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url)
    {
        return (null != url) && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    /**
     * @return A connection, or null if the URL is not a jdbc:hive:// URL.
     * @throws SQLException
     *             If a setting is not valid or the server cannot be reached; the text then holds
     *             the transport's message.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        HiveJDBCCommonDriver driver = (HiveJDBCCommonDriver) DSIDriverSingleton.getInstance();
        ILogger logger = driver.getDriverLog();
        LogUtilities.logFunctionEntrance(logger, url);
        SWarningListener warningListener = new SWarningListener();
        try
        {
            HiveJDBCSettings settings = parseSettings(url, info);
            return new S4Connection(new HiveJDBCConnection(driver, settings, warningListener), warningListener, logger);
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, warningListener, logger);
        }
    }

    /**
     * Reads the settings of a connection.
     *
     * @param url
     *            jdbc:hive://[host][:port][/schema][;Key=Value...]; host, port and schema default
     *            to localhost, 10000 and default.
     * @param info
     *            Further Key=Value settings, which win over those of the URL; may be null.
     * @return The settings that the client reads.
     * @throws ErrorException
     *             If a number is not valid.
     */
    static HiveJDBCSettings parseSettings(String url, Properties info) throws ErrorException
    {
        Map<String, String> keys = parseKeys(url, info);
        HiveJDBCSettings settings = new HiveJDBCSettings();
        settings.m_host = get(keys, HiveJDBCPropertyKey.HOST_KEY, DEFAULT_HOST);
        settings.m_port = getInt(keys, HiveJDBCPropertyKey.PORT_KEY, DEFAULT_PORT, 1, 65535);
        settings.m_Schema = get(keys, HiveJDBCPropertyKey.SCHEMA_KEY, DEFAULT_SCHEMA);
        // Seconds in the key, milliseconds in the socket; 0 waits for ever.
        settings.m_timeout = 1000 * getInt(keys, HiveJDBCPropertyKey.SOCKET_TIMEOUT_KEY, 0, 0, Integer.MAX_VALUE / 1000);
        settings.m_rowsFetchedPerBlock = getInt(
            keys, HiveJDBCPropertyKey.ROWS_FETCHED_PER_BLOCK_KEY, DEFAULT_ROWS_FETCHED_PER_BLOCK, 1, Integer.MAX_VALUE);
        settings.m_stringColumnSize = (short) getInt(
            keys, HiveJDBCPropertyKey.DEFAULT_STRING_LENGTH_KEY, DEFAULT_STRING_COLUMN_LENGTH, 0, Short.MAX_VALUE);
        settings.m_decimalColumnScale = (short) getInt(
            keys, HiveJDBCPropertyKey.DECIMAL_COLUMN_SCALE, DEFAULT_DECIMAL_COLUMN_SCALE, 0, Short.MAX_VALUE);
        settings.m_switchCataANDSchema = Boolean.parseBoolean(get(
            keys, HiveJDBCPropertyKey.SWITCH_CATALOG_SCHEMA, String.valueOf(BrandingPreferences.defaultCatalogSchemaSwitch)));
        settings.m_connDBType = get(keys, HiveJDBCPropertyKey.CONN_DB_TYPE_KEY, DEFAULT_CONN_DB_TYPE);
        return settings;
    }

    /**
     * @return The keys of the URL and of info, in one map whose keys match in any case. The host,
     *         port and schema of the URL go in as Host, Port and ConnSchema.
     */
    private static Map<String, String> parseKeys(String url, Properties info)
    {
        Map<String, String> keys = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String[] sections = url.substring(URL_PREFIX.length()).split(";");
        String address = sections[0];
        int slash = address.indexOf('/');
        if (0 <= slash)
        {
            putIfNotEmpty(keys, HiveJDBCPropertyKey.SCHEMA_KEY, address.substring(slash + 1));
            address = address.substring(0, slash);
        }
        int colon = address.lastIndexOf(':');
        if (0 <= colon)
        {
            putIfNotEmpty(keys, HiveJDBCPropertyKey.PORT_KEY, address.substring(colon + 1));
            address = address.substring(0, colon);
        }
        putIfNotEmpty(keys, HiveJDBCPropertyKey.HOST_KEY, address);
        for (int i = 1; i < sections.length; i++)
        {
            int equals = sections[i].indexOf('=');
            if (0 < equals)
            {
                keys.put(sections[i].substring(0, equals).trim(), sections[i].substring(equals + 1).trim());
            }
        }
        if (null != info)
        {
            for (String name : info.stringPropertyNames())
            {
                keys.put(name, info.getProperty(name));
            }
        }
        return keys;
    }

    private static void putIfNotEmpty(Map<String, String> keys, String key, String value)
    {
        if (0 < value.trim().length())
        {
            keys.put(key, value.trim());
        }
    }

    private static String get(Map<String, String> keys, String key, String defaultValue)
    {
        String value = keys.get(key);
        return (null == value) ? defaultValue : value;
    }

    private static int getInt(Map<String, String> keys, String key, int defaultValue, int min, int max)
        throws ErrorException
    {
        String value = keys.get(key);
        if (null == value)
        {
            return defaultValue;
        }
        try
        {
            int number = Integer.parseInt(value.trim());
            if ((min <= number) && (number <= max))
            {
                return number;
            }
        }
        catch (NumberFormatException e)
        {
            // Reported below.
        }
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.INVALID_CONN_PROPERTY.name(), key, value);
    }

    /**
     * @return The keys the driver reads, with the values the URL and info give them.
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        Map<String, String> keys = acceptsURL(url)
            ? parseKeys(url, info)
            : new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String[] names = {
            HiveJDBCPropertyKey.HOST_KEY,
            HiveJDBCPropertyKey.PORT_KEY,
            HiveJDBCPropertyKey.SCHEMA_KEY,
            HiveJDBCPropertyKey.SOCKET_TIMEOUT_KEY,
            HiveJDBCPropertyKey.ROWS_FETCHED_PER_BLOCK_KEY,
            HiveJDBCPropertyKey.DEFAULT_STRING_LENGTH_KEY,
            HiveJDBCPropertyKey.DECIMAL_COLUMN_SCALE,
            HiveJDBCPropertyKey.SWITCH_CATALOG_SCHEMA,
            HiveJDBCPropertyKey.CONN_DB_TYPE_KEY };
        DriverPropertyInfo[] result = new DriverPropertyInfo[names.length];
        for (int i = 0; i < names.length; i++)
        {
            result[i] = new DriverPropertyInfo(names[i], keys.get(names[i]));
        }
        return result;
    }

    @Override
    public int getMajorVersion()
    {
        return BrandingPreferences.defaultDriverMajorVersion;
    }

    @Override
    public int getMinorVersion()
    {
        return BrandingPreferences.defaultDriverMinorVersion;
    }

    /**
     * @return False: HiveQL is not full SQL-92.
     */
    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
