/*
 * Adds JDBC 4 metadata calls on top of SDatabaseMetaData: function and function-column catalog
 * queries, client info properties, JDBC version numbers, row-id support and unwrapping. Each
 * catalog query collects its filter arguments in positional order and passes them to
 * createMetaDataResult. That method asks the data engine for a JDBC 4-ordered result, wraps it in
 * an S4MetaDataProxy and records it in m_resultSets. Function-name queries read a bitmask
 * connection property and pass it with a bit-to-name table to createListFromMap. Most public
 * methods log entry, call checkParentConnection first and turn any exception into a SQLException
 * through ExceptionConverter.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.core.utilities.ClientInfoData;
import com.amazon.hive.dsi.core.utilities.ConnPropertyKey;
import com.amazon.hive.dsi.core.utilities.PropertyUtilities;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.dsi.dataengine.utilities.OrderType;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.jdbc.common.SConnection;
import com.amazon.hive.jdbc.common.SDatabaseMetaData;
import com.amazon.hive.jdbc.common.SStatement;
import com.amazon.hive.jdbc.jdbc4.utilities.ClientInfoPropertiesMetadataSource;
import com.amazon.hiveserver2.jdbc.jdbc42.utilities.ClientInfoPropertiesResultSet;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC 4 DatabaseMetaData.
 */
public class S4DatabaseMetaData extends SDatabaseMetaData {
    /**
     * String function names bitmask to name map.
     */
    protected static final Map<Long, String> STRING_FUNCTION_NAME_MAP = new LinkedHashMap<Long, String>() {
        // The anonymous LinkedHashMap subclass is Serializable through its parent, so it declares
        // its own serialVersionUID.
        private static final long serialVersionUID = -8873467930715133555L;

        {
            put(0L, null);
            // Entries are inserted in alphabetical name order, and a LinkedHashMap iterates in
            // insertion order, so names are visited alphabetically rather than by bit value. For
            // example, a STRING_FUNCTIONS bitmask of 0x2001 has the 0x2000 and 0x01 bits set,
            // which pair with ASCII and CONCAT here.
            put(0x2000L, "ASCII");
            put(0x80000L, "BIT_LENGTH");
            put(0x4000L, "CHAR");
            put(0x100000L, "CHAR_LENGTH");
            put(0x200000L, "CHARACTER_LENGTH");
            put(0x01L, "CONCAT");
            put(0x8000L, "DIFFERENCE");
            put(0x02L, "INSERT");
            put(0x40L, "LCASE");
            put(0x04L, "LEFT");
            put(0x10L, "LENGTH");
            put(0x20L, "LOCATE");
            put(0x10000L, "LOCATE2");
            put(0x08L, "LTRIM");
            put(0x400000L, "OCTET_LENGTH");
            put(0x800000L, "POSITION");
            put(0x80L, "REPEAT");
            put(0x100L, "REPLACE");
            put(0x200L, "RIGHT");
            put(0x400L, "RTRIM");
            put(0x20000L, "SOUNDEX");
            put(0x40000L, "SPACE");
            put(0x800L, "SUBSTRING");
            put(0x1000L, "UCASE");
        }
    };

    /**
     * Date/time function names bitmask to name map.
     */
    private static final Map<Long, String> TIME_FUNCTION_NAME_MAP = new LinkedHashMap<Long, String>() {
        /** Field serialVersionUID. */
        private static final long serialVersionUID = 3646797488007220487L;

        {
            put(0L, null);
            // Same layout as the string table: one bit per date/time function name, inserted
            // alphabetically so that iteration follows name order.
            put(0x02L, "CURDATE");
            put(0x20000L, "CURRENT_DATE");
            put(0x40000L, "CURRENT_TIME");
            put(0x80000L, "CURRENT_TIMESTAMP");
            put(0x200L, "CURTIME");
            put(0x8000L, "DAYNAME");
            put(0x04L, "DAYOFMONTH");
            put(0x08L, "DAYOFWEEK");
            put(0x10L, "DAYOFYEAR");
            put(0x100000L, "EXTRACT");
            put(0x400L, "HOUR");
            put(0x800L, "MINUTE");
            put(0x20L, "MONTH");
            put(0x10000L, "MONTHNAME");
            put(0x01L, "NOW");
            put(0x40L, "QUARTER");
            put(0x1000L, "SECOND");
            put(0x2000L, "TIMESTAMPADD");
            put(0x4000L, "TIMESTAMPDIFF");
            put(0x80L, "WEEK");
            put(0x100L, "YEAR");
        }
    };

    /**
     * Reported by getJDBCMajorVersion and getJDBCMinorVersion, giving version 4.0.
     */
    private static final int JDBC_MAJOR_VERSION = 4;
    private static final int JDBC_MINOR_VERSION = 0;

    public S4DatabaseMetaData(SConnection conn, ILogger logger) throws SQLException {
        super(conn, logger);
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);

            checkParentConnection();

            // Property 37 holds the cursor commit behavior.
            int cursorCommitBehavior = getConnectionPropertyInt(ConnPropertyKey.CURSOR_COMMIT_BEHAVIOR);
            // Returns true only for the values 0 and 1. Any other value, including 2, returns
            // false.
            return (1 == cursorCommitBehavior) || (0 == cursorCommitBehavior);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    // com.amazon.hive.jdbc.common.SDatabaseMetaData

    @Override
    protected synchronized ResultSet createMetaDataResult(
        MetadataSourceID metadataType,
        List<String> filterValues) throws SQLException {

        try {
            // The filter list is cast to ArrayList for the engine call. A different List type
            // would throw ClassCastException, which the catch block converts. OrderType.JDBC_4
            // requests the row ordering used for JDBC 4 results.
            IResultSet iResult = m_dataEngine.makeNewMetadataResult(
                metadataType,
                (ArrayList<String>) filterValues,
                getSearchStringEscape(),
                getIdentifierQuoteString(),
                false,
                OrderType.JDBC_4);
            // The proxy is added to m_resultSets so that this object keeps track of every result
            // it has handed out.
            ResultSet result = new S4MetaDataProxy(this, iResult, metadataType, m_logger);
            m_resultSets.add(result);
            return result;
        } catch (Exception e) {
            // Unlike the public methods, this conversion is not given m_logger.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }

    @Override
    protected synchronized ResultSet createNullMetaDataResult(
        MetadataSourceID metadataType) throws SQLException {

        try {
            // No data engine call is made here. The proxy receives null in place of an engine
            // result, and only the metadata type describes its shape.
            ResultSet result = new S4MetaDataProxy(this, null, metadataType, m_logger);
            m_resultSets.add(result);
            return result;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }

    /**
     * Creates an unordered meta data result.
     *
     * @param metadataType
     *            The metadata result type.
     * @param filterValues
     *            Contains the filter values.
     */
    @Override
    protected synchronized ResultSet createUnorderedMetaDataResult(
        MetadataSourceID metadataType,
        List<String> filterValues) throws SQLException {
        try {
            // Identical to createMetaDataResult except that OrderType.NONE asks the engine to
            // leave rows unordered.
            IResultSet iResult = m_dataEngine.makeNewMetadataResult(
                metadataType,
                (ArrayList<String>) filterValues,
                getSearchStringEscape(),
                getIdentifierQuoteString(),
                false,
                OrderType.NONE);
            ResultSet result = new S4MetaDataProxy(this, iResult, metadataType, m_logger);
            m_resultSets.add(result);
            return result;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }

    // java.sql.DatabaseMetaData

    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        // Skips the entry logging, the checkParentConnection call and the exception conversion
        // that the other calls use. Errors from the connection or from createStatement reach the
        // caller unchanged.
        Map<String, ClientInfoData> clientInfoProperties =
            m_parentConnection.getConnection().getClientInfoProperties();
        // The result set is built from the connection's client info map through a metadata source,
        // with a new statement from the parent connection as its owner.
        return new ClientInfoPropertiesResultSet(
            (SStatement)m_parentConnection.createStatement(),
            new ClientInfoPropertiesMetadataSource(clientInfoProperties),
            m_logger);
    }

    @Override
    public ResultSet getFunctionColumns(
        String catalog,
        String schemaPattern,
        String functionNamePattern,
        String columnNamePattern) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(
                m_logger,
                catalog,
                schemaPattern,
                functionNamePattern,
                columnNamePattern);

            checkParentConnection();

            // Catalog, schema pattern, function name pattern, column name pattern.
            List<String> filters = new ArrayList<String>();
            // The filters are positional: catalog, schema pattern, function name pattern, then
            // column name pattern. FUNCTION_COLUMNS_JDBC4 expects them in this order.
            filters.add(catalog);
            filters.add(schemaPattern);
            filters.add(functionNamePattern);
            filters.add(columnNamePattern);

            return createMetaDataResult(MetadataSourceID.FUNCTION_COLUMNS_JDBC4, filters);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public ResultSet getFunctions(
        String catalog,
        String schemaPattern,
        String functionNamePattern) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(
                m_logger,
                catalog,
                schemaPattern,
                functionNamePattern);

            checkParentConnection();

            // Three positional filters (catalog, schema pattern, function name pattern) for the
            // FUNCTIONS_JDBC4 source.
            List<String> filters = new ArrayList<String>();
            filters.add(catalog);
            filters.add(schemaPattern);
            filters.add(functionNamePattern);
            return createMetaDataResult(MetadataSourceID.FUNCTIONS_JDBC4, filters);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public int getJDBCMajorVersion() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);
            checkParentConnection();
            // The connection must still pass checkParentConnection even though the value is a
            // constant.
            return JDBC_MAJOR_VERSION;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);
            checkParentConnection();
            return JDBC_MINOR_VERSION;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        // Returns a constant without checking the parent connection.
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    @Override
    public String getStringFunctions() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);

            checkParentConnection();

            // Each set bit in this property selects one entry of STRING_FUNCTION_NAME_MAP.
            long strFuncBitmask = getConnectionPropertyLong(ConnPropertyKey.STRING_FUNCTIONS);

            return createListFromMap(STRING_FUNCTION_NAME_MAP, strFuncBitmask);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public String getTimeDateFunctions() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);

            checkParentConnection();

            // Each set bit in this property selects one entry of TIME_FUNCTION_NAME_MAP.
            long tdFuncBitmask = getConnectionPropertyLong(ConnPropertyKey.TIME_DATE_FUNCTIONS);

            return createListFromMap(TIME_FUNCTION_NAME_MAP, tdFuncBitmask);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public boolean isWrapperFor(
        Class<?> iface) throws SQLException {

        // Delegates to WrapperUtilities with this object as the candidate wrapper. No connection
        // check is done.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger);
            checkParentConnection();
            // The answer comes from the parent connection's properties through PropertyUtilities,
            // not from a fixed value.
            return PropertyUtilities.hasStoredFunctionsCallsSupport(m_parentConnection.getConnection());
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public <T> T unwrap(
        Class<T> iface) throws SQLException {

        // Delegates to WrapperUtilities, which works with isWrapperFor to resolve the requested
        // interface against this object.
        return WrapperUtilities.unwrap(iface, this);
    }
}
