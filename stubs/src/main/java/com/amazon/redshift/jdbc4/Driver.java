// Stand-in for the Redshift JDBC 4 driver that the Runner loads by name: it accepts
// jdbc:redshift:// URLs and hands them, as jdbc:postgresql://, to the PostgreSQL JDBC driver
// (PostgreSQL stands in for Redshift here).
package com.amazon.redshift.jdbc4;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

    private static final String PREFIX = "jdbc:redshift:";

    private final java.sql.Driver m_postgres = new org.postgresql.Driver();

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static String toPostgres(String url) {
        return "jdbc:postgresql:" + url.substring(PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? m_postgres.connect(toPostgres(url), info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return m_postgres.getPropertyInfo(toPostgres(url), info);
    }

    /**
     * In this stub, getMajorVersion and getMinorVersion return the PostgreSQL driver's version
     * numbers, unlike the Redshift driver, which reports its own version.
     */
    @Override
    public int getMajorVersion() {
        return m_postgres.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return m_postgres.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
