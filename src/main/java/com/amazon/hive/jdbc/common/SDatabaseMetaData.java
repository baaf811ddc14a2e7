/*
 * Implements JDBC database metadata on top of an SConnection and the DSI connection behind it.
 * Result-set calls log their arguments, check that the connection is open, turn the arguments into
 * a list of filter strings in parameter order, and pass that list to one of three abstract
 * factories that a subclass implements. Calls that need one named table return the empty result
 * when that table is null. Boolean capability answers look up the method's own name in the
 * comma-separated SUPPORTED_FEATURES connection property. Other answers read single connection or
 * driver properties, or return 0 for limits. The constructor needs a working statement, because
 * the data engine is created from it.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hive.dsi.core.utilities.ConnPropertyKey;
import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.support.exceptions.ExceptionType;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A java.sql.DatabaseMetaData over a DSI connection. The answers come from the connection's
 * properties (ConnPropertyKey) and the driver's; the metadata result sets from the data engine's
 * makeNewMetadataResult, wrapped by the subclass's create*MetaDataResult.
 */
public abstract class SDatabaseMetaData implements DatabaseMetaData
{
    /**
     * Driver properties: name and version (e.g. "01.00.06.1052").
     */
    private static final int DRIVER_NAME = 3;

    /**
     * A key for DSIDriverSingleton.getProperty; its string value is what getDriverMajorVersion and
     * getDriverMinorVersion split with getVersionPart.
     */
    private static final int DRIVER_VERSION = 5;

    /**
     * Set once by the constructor; used for function-entrance logging and, through error(), for
     * logging every SQLException this class builds.
     */
    protected ILogger m_logger;

    /**
     * Initialised before the constructor body runs, so the constructor's catch block can already
     * hand it to ExceptionConverter.
     */
    protected SWarningListener m_warningListener = new SWarningListener();

    /**
     * Builds the metadata results.
     */
    protected IDataEngine m_dataEngine;

    /**
     * The metadata results handed out.
     */
    protected List<ResultSet> m_resultSets = new ArrayList<ResultSet>();

    /**
     * Set once in the constructor. checkParentConnection asks it whether it is closed,
     * getConnection returns it, and isolation, holdability and read-only answers are delegated to
     * it.
     */
    protected SConnection m_parentConnection;

    /**
     * @param connection
     *            The connection described.
     * @param logger
     *            The log.
     * @throws SQLException
     *             If the connection is closed or its data engine can't be made.
     */
    protected SDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        // Both fields are assigned before the try block because the catch block's conversion reads
        // m_logger and checkParentConnection reads m_parentConnection.
        m_parentConnection = connection;
        m_logger = logger;
        try
        {
            // Opens a statement on the DSI connection behind the SConnection and asks that
            // statement for a data engine; any ErrorException along the way lands in the catch
            // below.
            m_dataEngine = connection.getConnection().createStatement().createDataEngine();
        }
        catch (ErrorException e)
        {
            // Converts the DSI error into an SQLException carrying this object's warning listener
            // and logger, so construction fails and no metadata object is returned.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Makes the result set of a metadata call, in the JDBC order of its rows.
     *
     * @param metadataType
     *            The kind of metadata.
     * @param filterValues
     *            The arguments of the call, as an ArrayList.
     */
    protected abstract ResultSet createMetaDataResult(MetadataSourceID metadataType, List<String> filterValues)
        throws SQLException;

    /**
     * Makes the empty result set of a metadata call that can match nothing.
     */
    protected abstract ResultSet createNullMetaDataResult(MetadataSourceID metadataType) throws SQLException;

    /**
     * Makes the result set of a metadata call, in the order the data source gives the rows.
     */
    protected abstract ResultSet createUnorderedMetaDataResult(MetadataSourceID metadataType, List<String> filterValues)
        throws SQLException;

    /**
     * @throws SQLException
     *             If the connection is closed.
     */
    protected void checkParentConnection() throws SQLException
    {
        // Most public calls come through here first, so a closed connection fails with
        // CONNECTION_CLOSED even for answers that are constants.
        if (m_parentConnection.isClosed())
        {
            // error() only builds and logs the exception, so the throw has to be written here.
            throw error(JDBCMessageKey.CONNECTION_CLOSED, ExceptionType.DEFAULT);
        }
    }

    protected int getConnectionPropertyInt(int key) throws SQLException
    {
        // Variant.getInt converts the stored value; the property lookup throws first if the key is
        // absent, so this never sees null.
        return getConnectionProperty(key).getInt();
    }

    protected long getConnectionPropertyLong(int key) throws SQLException
    {
        return getConnectionProperty(key).getLong();
    }

    protected String getConnectionPropertyString(int key) throws SQLException
    {
        // Used by the string answers and by isSupported; a missing property throws rather than
        // yielding null.
        return getConnectionProperty(key).getString();
    }

    /**
     * @return The value of a connection property.
     * @throws SQLException
     *             If the connection is closed or does not give the property.
     */
    private Variant getConnectionProperty(int key) throws SQLException
    {
        // Logs the key before the connection check, so a call that fails because the connection is
        // closed still leaves an entrance record.
        LogUtilities.logFunctionEntrance(m_logger, key);
        checkParentConnection();
        // Reads from the DSI connection, not from the SConnection wrapper; the same key always
        // goes through this one path.
        Variant value = m_parentConnection.getConnection().getProperty(key);
        if (null == value)
        {
            // An absent property is reported as the driver not being capable, with the
            // feature-not-implemented type, instead of reaching the typed getters as null.
            throw error(JDBCMessageKey.DRIVER_NOT_CAPABLE, ExceptionType.FEATURE_NOT_IMPLEMENTED);
        }
        return value;
    }

    /**
     * @return Whether the method of this name is among those that answer true
     *         (ConnPropertyKey.SUPPORTED_FEATURES).
     */
    private boolean isSupported(String method) throws SQLException
    {
        // Wrapping the list in commas makes every entry, first and last included, match only as a
        // whole name. Example: with only "supportsUnionAll" listed, the text becomes
        // ",supportsUnionAll," and ",supportsUnion," is not found, so supportsUnion is false. A
        // bare contains would have matched. Entries must therefore be written with no spaces
        // around the commas.
        String features = "," + getConnectionPropertyString(ConnPropertyKey.SUPPORTED_FEATURES) + ",";
        return features.contains("," + method + ",");
    }

    /**
     * @return 0: the answer of a getMax* call for which there is no limit or none is known.
     */
    private int noLimit() throws SQLException
    {
        // The connection check keeps these constant answers consistent with the rest: they throw
        // on a closed connection. JDBC reads 0 as no limit or unknown.
        checkParentConnection();
        return 0;
    }

    /**
     * @param map
     *            Function names by their bit; a null name is skipped.
     * @param bitmask
     *            The bits of the functions the data source has.
     * @return The names whose bit is set, comma-separated, in the order of the map.
     */
    protected static String createListFromMap(Map<Long, String> map, long bitmask)
    {
        // Builds the names of set bits in map iteration order, so a LinkedHashMap or TreeMap gives
        // a stable order and a HashMap does not.
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Long, String> entry : map.entrySet())
        {
            // A key matches when it shares any bit with the mask. Example: map {1:"ABS", 2:"ACOS",
            // 4:null, 8:"ASIN"} with mask 11 gives "ABS,ACOS,ASIN", and mask 5 gives "ABS" because
            // the null name at 4 is skipped. A null key fails on unboxing.
            if ((0 != (bitmask & entry.getKey())) && (null != entry.getValue()))
            {
                // A comma goes before every name except the first, so there is never a leading or
                // trailing comma; if no bit matches, the result is the empty builder.
                list.append((0 == list.length()) ? "" : ",").append(entry.getValue());
            }
        }
        return list.toString();
    }

    /**
     * @return The arguments of a metadata call as its filters, once the connection is checked.
     */
    private List<String> filters(String... values) throws SQLException
    {
        // Entrance logging and the closed-connection check happen here for every result-set call,
        // before any table-null shortcut is taken.
        LogUtilities.logFunctionEntrance(m_logger, (Object[]) values);
        checkParentConnection();
        // The list is copied into an ArrayList because Arrays.asList has a fixed size and
        // getTables and getUDTs append to it. Null arguments stay as null elements, so each
        // argument keeps its index: catalog at 0, schema at 1, and so on.
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * @return Part index of a dotted version, e.g. 13 of "0.13.1" for index 1; 0 if it has none.
     */
    private static int getVersionPart(String version, int index)
    {
        // The dot is escaped because split takes a regex. Example: "0.13.1" gives ["0","13","1"],
        // so index 1 yields 13 and index 2 yields 1.
        String[] parts = version.split("\\.");
        // A missing part or one with a non-digit (such as "1-x") yields 0. A null version, or a
        // digit run too large for int, throws instead.
        return ((index < parts.length) && parts[index].matches("\\d+")) ? Integer.parseInt(parts[index]) : 0;
    }

    private String getDriverProperty(int key) throws SQLException
    {
        checkParentConnection();
        // The value comes from the driver-wide singleton, so every connection sees the same name
        // and version; only the closed check above is per connection.
        return DSIDriverSingleton.getInstance().getProperty(key).getString();
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw error(...)" and the
     * compiler treats that path as ending.
     */
    protected SQLException error(JDBCMessageKey key, ExceptionType type, String... params)
    {
        // The varargs params fill the message's placeholders; each call site here passes none.
        SQLException exception = ExceptionConverter.getInstance().toSQLException(key, m_warningListener, type, params);
        LogUtilities.logError(exception, m_logger);
        return exception;
    }

    // Metadata result sets. A call whose table argument is null matches no table.

    @Override
    public ResultSet getCatalogs() throws SQLException
    {
        // No arguments, so the subclass receives an empty filter list.
        return createMetaDataResult(MetadataSourceID.CATALOGS, filters());
    }

    @Override
    public ResultSet getSchemas() throws SQLException
    {
        // Passes two nulls, so the subclass gets [null, null], the same filters as an explicit
        // getSchemas(null, null).
        return getSchemas(null, null);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // The filters are [catalog, schemaPattern] in that order.
        return createMetaDataResult(MetadataSourceID.SCHEMAS, filters(catalog, schemaPattern));
    }

    /**
     * @param types
     *            The table types; null or empty for all.
     */
    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
        throws SQLException
    {
        // The three name filters always take indexes 0 to 2; table types, if any, follow from
        // index 3.
        List<String> filters = filters(catalog, schemaPattern, tableNamePattern);
        if (null != types)
        {
            // Example: types {"TABLE","VIEW"} gives [catalog, schema, pattern, "TABLE", "VIEW"]. A
            // null array and an empty one both leave exactly three filters, so the subclass cannot
            // tell them apart.
            filters.addAll(Arrays.asList(types));
        }
        return createMetaDataResult(MetadataSourceID.TABLES, filters);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        // The filters are the four arguments in parameter order, nulls kept in place.
        return createMetaDataResult(MetadataSourceID.COLUMNS,
            filters(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    @Override
    public ResultSet getTableTypes() throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.TABLE_TYPES, filters());
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.TYPE_INFO, filters());
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
        throws SQLException
    {
        // These are patterns, so nulls are passed on as filters rather than producing an empty
        // result.
        return createMetaDataResult(MetadataSourceID.PROCEDURES, filters(catalog, schemaPattern, procedureNamePattern));
    }

    @Override
    public ResultSet getProcedureColumns(
        String catalog,
        String schemaPattern,
        String procedureNamePattern,
        String columnNamePattern) throws SQLException
    {
        // The filters are four values: the catalog, the schema and procedure patterns, then the
        // column pattern.
        return createMetaDataResult(MetadataSourceID.PROCEDURE_COLUMNS,
            filters(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
        throws SQLException
    {
        // Building the filters first means the entrance log and the closed check happen even when
        // table is null and the empty result is returned.
        List<String> filters = filters(catalog, schema, table, columnNamePattern);
        // A null table matches nothing, so the subclass's empty result for this kind is returned
        // and the filters go unused.
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.COLUMN_PRIVILEGES)
            : createMetaDataResult(MetadataSourceID.COLUMN_PRIVILEGES, filters);
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        // Unlike getColumnPrivileges, this takes a table pattern, so a null table is passed
        // through as a filter.
        return createMetaDataResult(MetadataSourceID.TABLE_PRIVILEGES, filters(catalog, schemaPattern, tableNamePattern));
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
        throws SQLException
    {
        // Scope and nullable become text at indexes 3 and 4. Example:
        // DatabaseMetaData.bestRowSession (2) and true give "2" and "true".
        List<String> filters = filters(catalog, schema, table, String.valueOf(scope), String.valueOf(nullable));
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.BEST_ROW_IDENTIFIER)
            : createMetaDataResult(MetadataSourceID.BEST_ROW_IDENTIFIER, filters);
    }

    /**
     * Unordered, as JDBC leaves it.
     */
    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        List<String> filters = filters(catalog, schema, table);
        // This is the only call here that uses the unordered factory.
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.VERSION_COLUMNS)
            : createUnorderedMetaDataResult(MetadataSourceID.VERSION_COLUMNS, filters);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        List<String> filters = filters(catalog, schema, table);
        // Primary, imported and exported keys share one shape: three filters, with a null table
        // answered by the empty result.
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.PRIMARY_KEYS)
            : createMetaDataResult(MetadataSourceID.PRIMARY_KEYS, filters);
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        List<String> filters = filters(catalog, schema, table);
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.IMPORTED_KEYS)
            : createMetaDataResult(MetadataSourceID.IMPORTED_KEYS, filters);
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        List<String> filters = filters(catalog, schema, table);
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.EXPORTED_KEYS)
            : createMetaDataResult(MetadataSourceID.EXPORTED_KEYS, filters);
    }

    @Override
    public ResultSet getCrossReference(
        String parentCatalog,
        String parentSchema,
        String parentTable,
        String foreignCatalog,
        String foreignSchema,
        String foreignTable) throws SQLException
    {
        List<String> filters = filters(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
        // Both a parent and a foreign table are needed; if either is null, the empty result is
        // returned, whatever the other arguments are.
        return ((null == parentTable) || (null == foreignTable))
            ? createNullMetaDataResult(MetadataSourceID.CROSS_REFERENCE)
            : createMetaDataResult(MetadataSourceID.CROSS_REFERENCE, filters);
    }

    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
        throws SQLException
    {
        // The two flags become "true" or "false" at indexes 3 and 4, after the three names.
        List<String> filters = filters(catalog, schema, table, String.valueOf(unique), String.valueOf(approximate));
        return (null == table) ? createNullMetaDataResult(MetadataSourceID.INDEX_INFO)
            : createMetaDataResult(MetadataSourceID.INDEX_INFO, filters);
    }

    /**
     * @param types
     *            The SQL types asked for; null for all.
     */
    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
        throws SQLException
    {
        List<String> filters = filters(catalog, schemaPattern, typeNamePattern);
        // A null array is iterated as an empty one, so no type filters follow. Each int becomes
        // its decimal text; for example Types.STRUCT (2002) gives "2002".
        for (int type : (null == types) ? new int[0] : types)
        {
            filters.add(String.valueOf(type));
        }
        return createMetaDataResult(MetadataSourceID.UDTS, filters);
    }

    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        // These are patterns, so nulls go through as filters; the same holds for super tables,
        // attributes and pseudo columns below.
        return createMetaDataResult(MetadataSourceID.SUPER_TYPES, filters(catalog, schemaPattern, typeNamePattern));
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.SUPER_TABLES, filters(catalog, schemaPattern, tableNamePattern));
    }

    @Override
    public ResultSet getAttributes(
        String catalog,
        String schemaPattern,
        String typeNamePattern,
        String attributeNamePattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.ATTRIBUTES,
            filters(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    @Override
    public ResultSet getPseudoColumns(
        String catalog,
        String schemaPattern,
        String tableNamePattern,
        String columnNamePattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.PSEUDO_COLUMNS,
            filters(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    // The connection, the server and the driver.

    @Override
    public Connection getConnection() throws SQLException
    {
        // Returns the SConnection wrapper passed to the constructor, not the DSI connection behind
        // it.
        checkParentConnection();
        return m_parentConnection;
    }

    /**
     * @return null: the connection keeps no URL.
     */
    @Override
    public String getURL() throws SQLException
    {
        // The connection is checked before the fixed null answer, so a closed connection throws
        // instead.
        checkParentConnection();
        return null;
    }

    @Override
    public int getDatabaseMajorVersion() throws SQLException
    {
        // Parses DBMS_VERSION; for example "2.3.7" gives major 2 and minor 3. A missing version
        // property throws instead of returning 0.
        return getVersionPart(getDatabaseProductVersion(), 0);
    }

    @Override
    public int getDatabaseMinorVersion() throws SQLException
    {
        return getVersionPart(getDatabaseProductVersion(), 1);
    }

    @Override
    public String getDriverName() throws SQLException
    {
        // Goes through getDriverProperty, so unlike the major/minor pair it checks the connection
        // first.
        return getDriverProperty(DRIVER_NAME);
    }

    @Override
    public String getDriverVersion() throws SQLException
    {
        return getDriverProperty(DRIVER_VERSION);
    }

    @Override
    public int getDriverMajorVersion()
    {
        // JDBC declares this method without SQLException, so it reads the singleton directly with
        // no connection check. Example: "01.00.06.1052" gives "01", which parses to 1.
        return getVersionPart(DSIDriverSingleton.getInstance().getProperty(DRIVER_VERSION).getString(), 0);
    }

    @Override
    public int getDriverMinorVersion()
    {
        // For the same "01.00.06.1052", part 1 is "00", which gives minor 0.
        return getVersionPart(DSIDriverSingleton.getInstance().getProperty(DRIVER_VERSION).getString(), 1);
    }

    @Override
    public int getDefaultTransactionIsolation() throws SQLException
    {
        // The default isolation reported is whatever the connection returns now, so it follows any
        // change made on the connection.
        return m_parentConnection.getTransactionIsolation();
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Only the single level equal to the connection's current one is reported as supported;
        // every other level answers false.
        return getDefaultTransactionIsolation() == level;
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        // Delegates to the connection, so the answer matches the connection's current holdability.
        return m_parentConnection.getHoldability();
    }

    @Override
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Like isolation, exactly one holdability value answers true: the connection's current
        // one.
        return getResultSetHoldability() == holdability;
    }

    @Override
    public boolean supportsResultSetType(int type) throws SQLException
    {
        checkParentConnection();
        // Only TYPE_FORWARD_ONLY answers true; scroll-insensitive and scroll-sensitive answer
        // false.
        return ResultSet.TYPE_FORWARD_ONLY == type;
    }

    /**
     * @return True for forward-only read-only results: rows written through an updatable one
     *         end in the data source's read-only error.
     */
    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Both tests must pass. For example (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) and
        // (TYPE_SCROLL_INSENSITIVE, CONCUR_READ_ONLY) are both false.
        return supportsResultSetType(type) && (ResultSet.CONCUR_READ_ONLY == concurrency);
    }

    /**
     * @return sqlStateSQL: the SQLSTATEs are those of SQL:2003.
     */
    @Override
    public int getSQLStateType() throws SQLException
    {
        checkParentConnection();
        return sqlStateSQL;
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        // Delegates to the connection rather than to a metadata property, so it tracks setReadOnly
        // on that connection.
        return m_parentConnection.isReadOnly();
    }

    // Answers from the connection properties.

    @Override
    public boolean allProceduresAreCallable() throws SQLException
    {
        // Each answer from here through supportsConvert(int, int) is true only if this exact,
        // case-sensitive method name is listed in SUPPORTED_FEATURES. A missing property throws
        // instead of answering false.
        return isSupported("allProceduresAreCallable");
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException
    {
        return isSupported("allTablesAreSelectable");
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException
    {
        return isSupported("nullsAreSortedHigh");
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException
    {
        return isSupported("nullsAreSortedLow");
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return isSupported("nullsAreSortedAtStart");
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return isSupported("nullsAreSortedAtEnd");
    }

    @Override
    public boolean usesLocalFiles() throws SQLException
    {
        return isSupported("usesLocalFiles");
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException
    {
        return isSupported("usesLocalFilePerTable");
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return isSupported("supportsMixedCaseIdentifiers");
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return isSupported("storesUpperCaseIdentifiers");
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return isSupported("storesLowerCaseIdentifiers");
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return isSupported("storesMixedCaseIdentifiers");
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return isSupported("supportsMixedCaseQuotedIdentifiers");
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return isSupported("storesUpperCaseQuotedIdentifiers");
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return isSupported("storesLowerCaseQuotedIdentifiers");
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return isSupported("storesMixedCaseQuotedIdentifiers");
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return isSupported("supportsAlterTableWithAddColumn");
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return isSupported("supportsAlterTableWithDropColumn");
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException
    {
        return isSupported("supportsColumnAliasing");
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return isSupported("nullPlusNonNullIsNull");
    }

    @Override
    public boolean supportsConvert() throws SQLException
    {
        return isSupported("supportsConvert");
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return isSupported("supportsTableCorrelationNames");
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return isSupported("supportsDifferentTableCorrelationNames");
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return isSupported("supportsExpressionsInOrderBy");
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return isSupported("supportsOrderByUnrelated");
    }

    @Override
    public boolean supportsGroupBy() throws SQLException
    {
        return isSupported("supportsGroupBy");
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return isSupported("supportsGroupByUnrelated");
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return isSupported("supportsGroupByBeyondSelect");
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return isSupported("supportsLikeEscapeClause");
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException
    {
        return isSupported("supportsMultipleResultSets");
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException
    {
        return isSupported("supportsMultipleTransactions");
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException
    {
        return isSupported("supportsNonNullableColumns");
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return isSupported("supportsMinimumSQLGrammar");
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return isSupported("supportsCoreSQLGrammar");
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return isSupported("supportsExtendedSQLGrammar");
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return isSupported("supportsANSI92EntryLevelSQL");
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return isSupported("supportsANSI92IntermediateSQL");
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return isSupported("supportsANSI92FullSQL");
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return isSupported("supportsIntegrityEnhancementFacility");
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException
    {
        return isSupported("supportsOuterJoins");
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException
    {
        return isSupported("supportsFullOuterJoins");
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return isSupported("supportsLimitedOuterJoins");
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException
    {
        return isSupported("isCatalogAtStart");
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return isSupported("supportsSchemasInDataManipulation");
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return isSupported("supportsSchemasInProcedureCalls");
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return isSupported("supportsSchemasInTableDefinitions");
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return isSupported("supportsSchemasInIndexDefinitions");
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return isSupported("supportsSchemasInPrivilegeDefinitions");
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return isSupported("supportsCatalogsInDataManipulation");
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return isSupported("supportsCatalogsInProcedureCalls");
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return isSupported("supportsCatalogsInTableDefinitions");
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return isSupported("supportsCatalogsInIndexDefinitions");
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return isSupported("supportsCatalogsInPrivilegeDefinitions");
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException
    {
        return isSupported("supportsPositionedDelete");
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException
    {
        return isSupported("supportsPositionedUpdate");
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException
    {
        return isSupported("supportsSelectForUpdate");
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException
    {
        return isSupported("supportsStoredProcedures");
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return isSupported("supportsSubqueriesInComparisons");
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return isSupported("supportsSubqueriesInExists");
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return isSupported("supportsSubqueriesInIns");
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return isSupported("supportsSubqueriesInQuantifieds");
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return isSupported("supportsCorrelatedSubqueries");
    }

    @Override
    public boolean supportsUnion() throws SQLException
    {
        return isSupported("supportsUnion");
    }

    @Override
    public boolean supportsUnionAll() throws SQLException
    {
        return isSupported("supportsUnionAll");
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return isSupported("supportsOpenCursorsAcrossCommit");
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return isSupported("supportsOpenCursorsAcrossRollback");
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return isSupported("supportsOpenStatementsAcrossCommit");
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return isSupported("supportsOpenStatementsAcrossRollback");
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return isSupported("doesMaxRowSizeIncludeBlobs");
    }

    @Override
    public boolean supportsTransactions() throws SQLException
    {
        return isSupported("supportsTransactions");
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return isSupported("supportsDataDefinitionAndDataManipulationTransactions");
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return isSupported("supportsDataManipulationTransactionsOnly");
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return isSupported("dataDefinitionCausesTransactionCommit");
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return isSupported("dataDefinitionIgnoredInTransactions");
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException
    {
        return isSupported("supportsBatchUpdates");
    }

    @Override
    public boolean supportsSavepoints() throws SQLException
    {
        return isSupported("supportsSavepoints");
    }

    @Override
    public boolean supportsNamedParameters() throws SQLException
    {
        return isSupported("supportsNamedParameters");
    }

    @Override
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return isSupported("supportsMultipleOpenResults");
    }

    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return isSupported("supportsGetGeneratedKeys");
    }

    @Override
    public boolean locatorsUpdateCopy() throws SQLException
    {
        return isSupported("locatorsUpdateCopy");
    }

    @Override
    public boolean supportsStatementPooling() throws SQLException
    {
        return isSupported("supportsStatementPooling");
    }

    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return isSupported("generatedKeyAlwaysReturned");
    }

    @Override
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // The result-set type argument is ignored here and in the other visibility and detection
        // answers, so every type gets the same answer.
        return isSupported("ownUpdatesAreVisible");
    }

    @Override
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return isSupported("ownDeletesAreVisible");
    }

    @Override
    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return isSupported("ownInsertsAreVisible");
    }

    @Override
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return isSupported("othersUpdatesAreVisible");
    }

    @Override
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return isSupported("othersDeletesAreVisible");
    }

    @Override
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return isSupported("othersInsertsAreVisible");
    }

    @Override
    public boolean updatesAreDetected(int type) throws SQLException
    {
        return isSupported("updatesAreDetected");
    }

    @Override
    public boolean deletesAreDetected(int type) throws SQLException
    {
        return isSupported("deletesAreDetected");
    }

    @Override
    public boolean insertsAreDetected(int type) throws SQLException
    {
        return isSupported("insertsAreDetected");
    }

    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        // The two type codes are ignored; this shares the "supportsConvert" entry with the
        // no-argument form, so both always agree.
        return isSupported("supportsConvert");
    }

    @Override
    public String getDatabaseProductName() throws SQLException
    {
        // Read from the connection properties, so the answer can differ between connections,
        // unlike the driver name.
        return getConnectionPropertyString(ConnPropertyKey.DBMS_NAME);
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException
    {
        // The same DBMS_VERSION string is also split for getDatabaseMajorVersion and
        // getDatabaseMinorVersion.
        return getConnectionPropertyString(ConnPropertyKey.DBMS_VERSION);
    }

    @Override
    public String getUserName() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.USER_NAME);
    }

    @Override
    public String getIdentifierQuoteString() throws SQLException
    {
        // Returned as stored in the connection properties, with no default added here if the value
        // is blank.
        return getConnectionPropertyString(ConnPropertyKey.IDENTIFIER_QUOTE);
    }

    @Override
    public String getSearchStringEscape() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.SEARCH_STRING_ESCAPE);
    }

    @Override
    public String getCatalogSeparator() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.CATALOG_SEPARATOR);
    }

    @Override
    public String getCatalogTerm() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.CATALOG_TERM);
    }

    @Override
    public String getSchemaTerm() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.SCHEMA_TERM);
    }

    @Override
    public String getProcedureTerm() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.PROCEDURE_TERM);
    }

    @Override
    public String getExtraNameCharacters() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.EXTRA_NAME_CHARACTERS);
    }

    @Override
    public String getSQLKeywords() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.SQL_KEYWORDS);
    }

    @Override
    public String getNumericFunctions() throws SQLException
    {
        // The function lists are returned as stored; this class adds no default or formatting to
        // them.
        return getConnectionPropertyString(ConnPropertyKey.NUMERIC_FUNCTIONS);
    }

    @Override
    public String getSystemFunctions() throws SQLException
    {
        return getConnectionPropertyString(ConnPropertyKey.SYSTEM_FUNCTIONS);
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException
    {
        // Unlike the zero answers below, these three name lengths come from connection properties
        // via Variant.getInt, and a missing key throws.
        return getConnectionPropertyInt(ConnPropertyKey.MAX_SCHEMA_NAME_LENGTH);
    }

    @Override
    public int getMaxTableNameLength() throws SQLException
    {
        return getConnectionPropertyInt(ConnPropertyKey.MAX_TABLE_NAME_LENGTH);
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException
    {
        return getConnectionPropertyInt(ConnPropertyKey.MAX_COLUMN_NAME_LENGTH);
    }

    // No limit, or none known.

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // This and each limit below return 0 through noLimit, so they differ from a constant only
        // in throwing on a closed connection.
        return noLimit();
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxConnections() throws SQLException
    {
        // 0 here also means no known connection limit; no server count is consulted.
        return noLimit();
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxIndexLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxRowSize() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxStatementLength() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxStatements() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException
    {
        return noLimit();
    }

    @Override
    public int getMaxUserNameLength() throws SQLException
    {
        // User name length also answers 0, even though getUserName reads a real property.
        return noLimit();
    }
}
