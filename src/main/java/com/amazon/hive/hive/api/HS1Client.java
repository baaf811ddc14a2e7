/*
 * Wraps a Thrift HiveServer1 connection as an IHiveClient. The constructor runs "SET -v" to detect
 * the server version, then "USE" to select the configured schema. Every query and metadata call
 * sends HiveQL through one shared ThriftHive client and pulls results with fetchN into a
 * RowsetBuffer that holds tab-separated text rows. parseRow splits the current row into fields,
 * and getData converts one field to the column's SQL type. The last executed query is kept as
 * shared state. fetchN takes no operation handle and reads whatever the connection executed last,
 * so metadata methods hold the instance lock from execute through the final fetch.
 */
package com.amazon.hive.hive.api;

import com.amazon.hive.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DSITypeUtilities;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.utilities.StringConverter;
import com.amazon.hive.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hive.hivecommon.api.CurrentBufferContext;
import com.amazon.hive.hivecommon.api.DataTypeUtilities;
import com.amazon.hive.hivecommon.api.HiveExecutionContext;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.hivecommon.api.RowsetBuffer;
import com.amazon.hive.hivecommon.api.ServerVersion;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hive.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.amazon.hive.hivecommon.dataengine.HiveJDBCQueryAnalyserUtils;
import com.amazon.hive.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.Warning;
import com.amazon.hive.support.WarningCode;
import com.amazon.hive.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.Schema;
import org.apache.hadoop.hive.service.ThriftHive;
import org.apache.thrift.protocol.TProtocol;

public class HS1Client implements IHiveClient {

	/**
	 * Per-buffer payload: the raw rows returned by the latest fetchN, and the fields of the row
	 * that parseRow selected most recently.
	 */
	private static class HS1Buffer {
		public List<String> m_hiveServer1Buffer = null;
		public String[] m_hiveServer1ParsedRow = null;
	} // class HS1Buffer

	/**
	 * Compared case-insensitively with the query analyser's result in getData to decide whether
	 * VARCHAR values are trimmed.
	 */
	private final String DESCRIBE_CASE = "DESCRIBE";
	/**
	 * JDBC Settings
	 */
	private HiveJDBCSettings m_settings;
	/**
	 * Thrift client.
	 */
	private ThriftHive.Client m_client;
	/**
	 * logger
	 */
	private ILogger m_logger;

	/**
	 * warning Listener
	 */
	private IWarningListener m_warningListener;
	/**
	 * The query most recently sent to the server.
	 */
	private String currentProcessingQuery;

	/**
	 * Server version major enum.
	 */
	protected ServerVersion m_serverVersionName;

	/**
	 * Built by openSession from the detected version string and product name; it stays null if the
	 * constructor failed before that point.
	 */
	protected DatabaseMeatadataInfo dbmdInfo;

	/**
	 * A map that maps hive data types to sql types. 
	 */
	private static final HashMap<String, Integer> s_hiveToSqlTypeMap = new HashMap<String, Integer>();

	/**
	 * Creates a new instance.
	 * 
	 * @param settings
	 *            Connection settings.
	 * @param protocol
	 *            Protocol.
	 * @param logger
	 *            Logger.
	 * @param warningListener
	 *            WarningListener.
	 * @throws ErrorException
	 *             on error.
	 */
	public HS1Client(HiveJDBCSettings settings, TProtocol protocol,
			ILogger logger, IWarningListener warningListener)
			throws ErrorException {
		m_settings = settings;
		m_client = new ThriftHive.Client(protocol);
		m_logger = logger;
		m_warningListener = warningListener;
		m_serverVersionName = ServerVersion.unknown;
		// Runs first so that m_serverVersionName and dbmdInfo are set before any later statement
		// or type mapping uses them.
		openSession();
		try {
			// use schema
			String SchemaQuery = "USE " + quoteIdentifier(m_settings.m_Schema);
			// If USE fails, for example because the schema does not exist, the catch posts a
			// warning instead of failing the connection.
			HiveExecutionContext context = executeStatement(SchemaQuery);
			closeOperation(context);
		} catch (Exception ex) {
			m_warningListener.postWarning(new Warning(
					WarningCode.GENERAL_WARNING,
					101,
					HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(),
					new String[] { ex.getMessage() }));
			// After a failed USE the connection keeps working, and later calls that default their
			// schema resolve to "default".
			m_settings.m_Schema = "default";
		}
	}

	/**
	 * Does nothing for this client.
	 * 
	 * @param fetchBuffer
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public void checkFetchErrors(RowsetBuffer fetchBuffer)
			throws ErrorException {

	}

	/**
	 * Does nothing for this client.
	 * 
	 * @param context
	 */
	@Override
	public void closeOperation(HiveExecutionContext context) {
	}

	/**
	 * Does nothing for this client.
	 * 
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public void closeSession() throws ErrorException {
	}

	/**
	 * Disconnect the session from the server.
	 * 
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public void disconnect() throws ErrorException {
		// closeSession does nothing here, so in practice only the transport close below can fail;
		// each step wraps its failure with its own message.
		try {
			closeSession();
		} catch (ErrorException ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_GENERAL_ERR.name(),
							"Close Session Error");
			err.initCause(ex);
			throw err;
		} // End of catch

		try {
			m_client.getInputProtocol().getTransport().close();
		} catch (Exception ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_GENERAL_ERR.name(),
							"Close socket Error");
			err.initCause(ex);
			throw err;
		} // End of catch
	}

	/**
	 * Execute query and return execution context.
	 * 
	 * @param query
	 *            Query.
	 * @return Execution context.
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public HiveExecutionContext executeStatement(String query)
			throws ErrorException {
		HiveExecutionContext context = null;

		// Serialises execution with the metadata methods, which lock the same monitor across
		// execute and fetch.
		synchronized (this) {
			context = executeStatementInternal(query);
		}
		return context;
	}

	/**
	 * 
	 * @param context
	 *            Execution context
	 * @param buffer
	 *            Rowset buffer.
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public void fetchRows(HiveExecutionContext context, RowsetBuffer buffer)
			throws ErrorException {
		// Uses the configured block size as the row count to request.
		fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
	}

	/**
	 * Fetch up to n rows into the buffer.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fetchNRows(HiveExecutionContext context, RowsetBuffer buffer,
			int n) throws ErrorException {
		try {
			RowsetBuffer<HS1Buffer> hs1buffer = buffer;

			// The context argument is not used; fetchN returns rows for the statement most
			// recently executed on this connection.
			hs1buffer.m_buffer.m_hiveServer1Buffer = m_client.fetchN(n);

			// An empty or null batch marks the result as exhausted; every fetch loop in this class
			// stops on an empty batch.
			hs1buffer.m_serverHasMoreRows = ((null != hs1buffer.m_buffer.m_hiveServer1Buffer) && (!hs1buffer.m_buffer.m_hiveServer1Buffer
					.isEmpty()));
			// m_numRows changes only for a non-empty batch, so after the last, empty fetch it
			// still holds the previous batch's size.
			if (buffer.m_serverHasMoreRows) {
				buffer.m_numRows = hs1buffer.m_buffer.m_hiveServer1Buffer
						.size();
			}
		} catch (Exception ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.HIVE_GENERAL_ERR.name(),
							"Row Fetching Error");
			err.initCause(ex);
			throw err;
		}
	}

	/**
	 * Returns the full type name of a parameterized type the current server
	 * version supports, or the string "null" otherwise.
	 * 
	 * @param columnType
	 * @return full type name.
	 */
	private String fullColumnTypeNameBuilder(String columnType) {

		// On 0.13, any type containing CHAR (which includes VARCHAR) or DECIMAL keeps its full
		// text. On 0.12 only VARCHAR does. Example: "decimal(10,2)" gives itself on 0.13 but the
		// string "null" on 0.12; on any other version every type gives "null".
		if (ServerVersion.v0_13 == getCurrentServerVersion()) {
			if (columnType.toUpperCase().contains("CHAR")) {
				return columnType;
			} else if (columnType.toUpperCase().contains("DECIMAL")) {
				return columnType;
			}
		} else if ((ServerVersion.v0_12 == getCurrentServerVersion())
				|| (ServerVersion.v0_13 == getCurrentServerVersion())) {
			if (columnType.toUpperCase().contains("VARCHAR")) {
				return columnType;
			}
		}

		return "null";
	}

	/**
	 * Get the catalog list.
	 * 
	 * @return Catalog list.
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public ArrayList<String> getCatalogs() throws ErrorException {
		ArrayList<String> catalogs = new ArrayList<String>();

		synchronized (this) {
			try {
				// Always returns exactly one catalog, "Hive".
				catalogs.add("Hive");
			} catch (Exception ex) {
				ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.HIVE_METADATA_GENERAL_ERR
										.name(), "Catalog Metadata Error");
				err.initCause(ex);
				throw err;
			}
		}

		return catalogs;
	}

	/**
	 * Get the column list.
	 * 
	 * @param schema
	 *            Schema name.
	 * @param table
	 *            Table name.
	 * @return column list.
	 */
	@Override
	public ArrayList<ColumnMetadata> getColumns(String schema, String table) {
		ArrayList<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
		ArrayList<String> cols_req = new ArrayList<String>();

		// Both null and empty schema fall back to the connection's configured schema.
		if (null == schema || schema.equals("")) {
			schema = m_settings.m_Schema;
		}

		// Holding the lock across DESCRIBE and the fetch loop keeps another thread's statement
		// from replacing the result being read.
		synchronized (this) {
			try {
				HiveExecutionContext context;
				context = executeStatement("DESCRIBE " + quoteIdentifier(schema)
						+ "." + quoteIdentifier(table));

				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer();

				// Gathers every DESCRIBE output line before parsing, because parsing may stop
				// early at a blank-name line.
				do {
					fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.m_buffer.m_hiveServer1Buffer) {
						for (String column : buffer.m_buffer.m_hiveServer1Buffer) {
							cols_req.add(column);
						}
					}
				} while ((null == buffer.m_buffer.m_hiveServer1Buffer)
						|| (!(buffer.m_buffer.m_hiveServer1Buffer.isEmpty())));

				closeOperation(context);
				
				// Each line is "name<TAB>type[<TAB>comment]". For example, "id \tint \t" gives
				// name "id" and type "INT" after trimming and upper-casing.
				for (String current_FieldSchema : cols_req) {
					String[] columnInfo = current_FieldSchema.split("\t");

					// A blank column name ends the column section of the output.
					if ((null != columnInfo)
							&& ((columnInfo.length > 0)
									&& (null != columnInfo[0]) && (0 == columnInfo[0]
										.trim().length()))) {
						return columns;
					}
					// The upper-cased type text is passed both for SQL type mapping, with CHAR as
					// fallback, and as the full type name.
					columns.add(DataTypeUtilities.createColumn(
							((HiveJDBCCommonDriver) DSIDriverSingleton
									.getInstance()).getCatalogName(), schema,
							table,
							columnInfo[0].trim(),
							DataTypeUtilities.mapHiveTypeNameToSqltype(
									columnInfo[1].trim().toUpperCase(),
									getCurrentServerVersion(), Types.CHAR),
							m_settings.m_stringColumnSize,
							m_settings.m_decimalColumnScale,
							getCurrentServerVersion(),
							columnInfo[1].trim().toUpperCase(), ResultSetMetaData.columnNullable));
				}
			} catch (Exception ex) {
				// Any failure, including a line with no tab (where columnInfo[1] does not exist),
				// is reported only as a warning, and the caller gets an empty list.
				m_warningListener.postWarning(new Warning(
						WarningCode.GENERAL_WARNING,
						101,
						HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(),
						new String[] { ex.getMessage() }));
				return new ArrayList<ColumnMetadata>();
			}
		}

		return columns;
	}

	/**
	 * Get the Current Server Version.
	 * 
	 * @return Current Server Version.
	 */
	@Override
	public ServerVersion getCurrentServerVersion() {
		return m_serverVersionName;
	}

	/**
	 * Get the DatabaseMetadataInfo Object of Hive
	 * 
	 * @return DatabaseMetadataInfo
	 */
	@Override
	public DatabaseMeatadataInfo getDatabaseMetadataInfo() {
		return dbmdInfo;
	}

	/**
	 * 
	 * @param context
	 *            Execution context.
	 * @return Metadata in result buffer.
	 * @throws ErrorException
	 *             on error.
	 */
	@SuppressWarnings("deprecation")
	public ArrayList<ColumnMetadata> getResultSetMetadata(
			HiveExecutionContext context) throws ErrorException

	{
		// The schema comes from the connection rather than the context, so it describes the last
		// executed statement. The initial capacity is only a size hint.
		try {
			// context-independent
			Schema schema = m_client.getSchema();
			ArrayList<ColumnMetadata> result = new ArrayList<ColumnMetadata>(
					schema.getFieldSchemasSize());
			if (null != schema.getFieldSchemas()) {
				for (FieldSchema column : schema.getFieldSchemas()) {

					short dataTypeValue;
					String fullDataName;

					// VARCHAR( must be tested before CHAR(, because "VARCHAR(10)" also contains
					// "CHAR(" and would otherwise be typed CHAR.
					if (column.getType().toUpperCase().contains("VARCHAR(")) {
						dataTypeValue = (short) Types.VARCHAR;
						fullDataName = fullColumnTypeNameBuilder(column
								.getType());
					} else if (column.getType().toUpperCase()
							.contains("DECIMAL(")) {
						dataTypeValue = (short) Types.DECIMAL;
						fullDataName = fullColumnTypeNameBuilder(column
								.getType());
					} else if (column.getType().toUpperCase().contains("CHAR(")) {
						dataTypeValue = (short) Types.CHAR;
						fullDataName = fullColumnTypeNameBuilder(column
								.getType());
					} else {
						// Lookup is exact and case-sensitive. A type text absent from the map,
						// such as "map<string,int>", makes get return null, and the resulting
						// exception is rethrown as a metadata error.
						dataTypeValue = s_hiveToSqlTypeMap.get(
								column.getType()).shortValue();
						fullDataName = "";
					}

					result.add(DataTypeUtilities
							.createColumn(
									((HiveJDBCCommonDriver) DSIDriverSingleton
											.getInstance()).getCatalogName(),
									null, null, column.getName(),
									dataTypeValue, m_settings.m_stringColumnSize,
									m_settings.m_decimalColumnScale,
									getCurrentServerVersion(), fullDataName, ResultSetMetaData.columnNullable));
				}
			}
			return result;
		} catch (Exception ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.HIVE_METADATA_GENERAL_ERR.name(),
							"Metadata Result Set Error");
			err.initCause(ex);
			throw err;
		}
	}

	/**
	 * Get the maximum string column size for the client.
	 * 
	 * @return the maximum size for string columns.
	 */
	@Override
	public short getStringColumnSize() {
		return m_settings.m_stringColumnSize;
	}

	/**
	 * Get the schema list.
	 * 
	 * @return Schema list.
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public ArrayList<String> getSchemas() throws ErrorException {
		ArrayList<String> schemas = new ArrayList<String>();

		// The lock spans SHOW DATABASES and all fetches, so the rows read all belong to that
		// statement.
		synchronized (this) {
			try {
				HiveExecutionContext context = executeStatement("SHOW DATABASES");
				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer();
				do {
					fetchNRows(context, buffer,
							m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.m_buffer.m_hiveServer1Buffer) {
						for (String schema : buffer.m_buffer.m_hiveServer1Buffer) {
							schemas.add(schema);
						}
					}
				} while ((null == buffer.m_buffer.m_hiveServer1Buffer)
						|| (!(buffer.m_buffer.m_hiveServer1Buffer.isEmpty())));

				closeOperation(context);

				// Names come back sorted in natural String order, which is case-sensitive.
				Collections.sort(schemas);
			} catch (Exception ex) {
				ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.HIVE_METADATA_GENERAL_ERR
										.name(), "Schema Metadata Error");
				err.initCause(ex);
				throw err;
			}
		}
		return schemas;
	}

	/**
	 * Get the table list.
	 * 
	 * @param schema
	 *            schema for connection.
	 * @return Table list.
	 * @throws ErrorException
	 *             on error.
	 */
	public ArrayList<String> getTables(String schema) throws ErrorException {
		ArrayList<String> tables = new ArrayList<String>();
		// Only null is replaced by the configured schema; an empty string is sent as an empty
		// quoted identifier.
		if (null == schema) {
			schema = m_settings.m_Schema;
		}
		synchronized (this) {
			try {
				HiveExecutionContext context = executeStatement("SHOW TABLES IN "
						+ quoteIdentifier(schema));
				RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer();
				do {
					fetchNRows(context, buffer,
							m_settings.m_rowsFetchedPerBlock);
					checkFetchErrors(buffer);

					if (null != buffer.m_buffer.m_hiveServer1Buffer) {
						for (String table : buffer.m_buffer.m_hiveServer1Buffer) {
							tables.add(table);
						}
					}
				} while ((null == buffer.m_buffer.m_hiveServer1Buffer)
						|| (!(buffer.m_buffer.m_hiveServer1Buffer.isEmpty())));

				closeOperation(context);

				Collections.sort(tables);
			} catch (Exception ex) {
				ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(
								HiveJDBCMessageKey.HIVE_METADATA_GENERAL_ERR
										.name(), "Table Metadata Error");
				err.initCause(ex);
				throw err;
			}
		}

		return tables;
	}

	/**
	 * Get HiveJDBCPlaceholderTable.
	 * 
	 * @param catalog
	 *            catalog
	 * @param schema
	 *            schema
	 * @param table
	 *            table
	 * 
	 * @return HiveJDBCPlaceholderTable.
	 * @throws ErrorException
	 *             on error.
	 */
	public HiveJDBCPlaceholderTable getTable(String catalog, String schema,
			String table) throws ErrorException {
		// A null catalog or any casing of "Hive" is accepted; any other catalog yields null.
		if ((null != catalog) && (!catalog.equalsIgnoreCase("Hive"))) {
			return null;
		}
		if ((null == schema) || (schema.equalsIgnoreCase(""))) {
			schema = m_settings.m_Schema;
		}
		ArrayList<ColumnMetadata> columns = getColumns(schema, table);
		// getColumns returns an empty list both for a table without columns and after a failure,
		// so both cases give null here.
		if ((null == columns) || columns.isEmpty()) {
			return null;
		}
		return new HiveJDBCPlaceholderTable(columns);
	}

	/**
	 * 
	 * @param column
	 *            Column number.
	 * @param offset
	 *            Offset within column content of currently selected row.
	 * @param maxSize
	 *            Maximum requested data size.
	 * @param retrievedData
	 *            Data wrapper.
	 * @param bufferContext
	 *            Context information on the current row buffer.
	 * @return True if there is more data; otherwise, false.
	 * @throws ErrorException
	 *             on error.
	 */
	@Override
	public boolean getData(int column, long offset, long maxSize,
			DataWrapper retrievedData, CurrentBufferContext bufferContext)
			throws ErrorException {
		// Requires parseRow to have run for the current row; the column index is zero-based into
		// both the type array and the parsed fields.
		int sqlType = bufferContext.m_columnTypes[column];
		@SuppressWarnings("unchecked")
		RowsetBuffer<HS1Buffer> currentBuffer = (RowsetBuffer<HS1Buffer>) bufferContext.m_currentBuffer;
		HS1Buffer buffer = currentBuffer.m_buffer;

		// String.split drops trailing empty fields. For example, "a\t\t" becomes ["a"], so columns
		// 1 and 2 land here and read as empty strings rather than failing.
		if (buffer.m_hiveServer1ParsedRow.length <= column) {
			return DSITypeUtilities.outputVarCharStringData("", retrievedData,
					offset, maxSize);
		}

		String value = buffer.m_hiveServer1ParsedRow[column];
		// Hive's text output spells SQL NULL as the literal NULL, so that exact, case-sensitive
		// text becomes a typed null.
		if ("NULL".equals(value)) {
			retrievedData.setNull(sqlType);
			return false;
		}
		// Numeric, date and timestamp parsing exceptions are not caught here and reach the caller
		// unwrapped.
		switch (sqlType) {
		case Types.DECIMAL:
			retrievedData.setDecimal(new BigDecimal(value));
			break;
		case Types.BIGINT:
			retrievedData.setInteger(Long.parseLong(value));
			break;
		case Types.TINYINT:
			retrievedData.setTinyInt(Byte.parseByte(value));
			break;
		case Types.SMALLINT:
			retrievedData.setSmallInt(Short.parseShort(value));
			break;
		case Types.INTEGER:
			retrievedData.setInteger(Integer.parseInt(value));
			break;
		case Types.BOOLEAN:
			retrievedData.setBoolean(Boolean.parseBoolean(value));
			break;
		case Types.REAL:
			retrievedData.setReal(Float.parseFloat(value));
			break;
		case Types.DOUBLE:
			retrievedData.setDouble(Double.parseDouble(value));
			break;
		case Types.TIMESTAMP:
			retrievedData.setTimestamp(StringConverter.parseTimestamp(value,
					null));
			break;
		case Types.DATE:
			retrievedData.setDate(Date.valueOf(value));
			break;
		case Types.CHAR:
			retrievedData.setChar(value);
			break;
		case Types.VARCHAR: {
			// Depends on currentProcessingQuery, the last statement run through this client.
			// DESCRIBE output is padded with spaces, so its values are trimmed.
			if (HiveJDBCQueryAnalyserUtils.queryAnalysis(
					currentProcessingQuery).equalsIgnoreCase(DESCRIBE_CASE)) {
				return DSITypeUtilities.outputVarCharStringData(value.trim(),
						retrievedData, offset, maxSize);
			} else {
				return DSITypeUtilities.outputVarCharStringData(value,
						retrievedData, offset, maxSize);
			}

		}
		default:
			throw HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.HIVE_GENERAL_ERR.name(),
							new String[] { "Data Type May Not Supported" });
		}
		// Every fixed-size type is delivered whole, so no type except VARCHAR ever reports more
		// data.
		return false;
	}

	/**
	 * Get warning listener.
	 * 
	 * @return Warning listener.
	 */
	@Override
	public IWarningListener getWarningListener() {
		return m_warningListener;
	}

	/**
	 * make rowset buffer.
	 * 
	 * @return rowsetBuffer.
	 */
	public RowsetBuffer makeRowsetBuffer() {
		// The payload must be attached here, because the fetch and parse methods dereference
		// m_buffer without a null check.
		RowsetBuffer<HS1Buffer> buffer = new RowsetBuffer<HS1Buffer>();
		buffer.m_buffer = new HS1Buffer();
		return buffer;
	}

	/**
	 * Return the status of schema switching restrictions.
	 * 
	 * @return true if restricted, false otherwise.
	 */
	public boolean isSwitchRestrict() {
		return m_settings.m_switchCataANDSchema;
	}

	@SuppressWarnings("unchecked")
	/**
	 * 
	 * @param bufferContext
	 *            Context information on the current row buffer.
	 */
	public void parseRow(CurrentBufferContext bufferContext)
			throws ErrorException {
		RowsetBuffer<HS1Buffer> rowBuffer = (RowsetBuffer<HS1Buffer>) bufferContext.m_currentBuffer;
		HS1Buffer buffer = rowBuffer.m_buffer;
		String rowValue = buffer.m_hiveServer1Buffer
				.get(bufferContext.m_currentRowInBuffer);

		// Overwrites the previous row's fields. The row index must be within the latest batch, or
		// get throws.
		buffer.m_hiveServer1ParsedRow = rowValue.split("\t");
	}

	/**
	 * Quotes a database or table name as a HiveQL identifier.
	 * 
	 * @param name
	 *            Identifier name.
	 * @return Quoted identifier.
	 */
	private static String quoteIdentifier(String name) {
		// Doubles embedded backticks, then wraps the name in backticks. For example, my`db becomes
		// `my``db`; a null name becomes `null`.
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}

	/**
	 * Execute query and return execution context.
	 * 
	 * @param query
	 *            Query.
	 * @return Execution context.
	 * @throws ErrorException
	 *             on error.
	 */
	private HiveExecutionContext executeStatementInternal(String query)
			throws ErrorException {
		HiveExecutionContext context = null;
		try {
			// Recorded before execution, so getData's DESCRIBE check sees this query even if
			// execute then fails.
			currentProcessingQuery = query;
			m_client.execute(query);
			context = new HiveExecutionContext();
		} catch (Exception ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.HIVE_GENERAL_ERR.name(),
							new String[] { query });
			err.initCause(ex);
			throw err;
		}
		return context;
	}

	/**
	 * Open session: reads the server settings to determine the server version.
	 * 
	 * @throws ErrorException
	 *             on error.
	 */
	private void openSession() throws ErrorException {
		ArrayList<String> serverInfo = new ArrayList<String>();
		String currentServerVersion = "";
		String currentProductName = "";
		try {
			// Collects every "SET -v" output line before scanning, because the version may appear
			// on any line.
			HiveExecutionContext context = executeStatement("SET -v");
			RowsetBuffer<HS1Buffer> buffer = makeRowsetBuffer();
			do {
				fetchNRows(context, buffer, m_settings.m_rowsFetchedPerBlock);
				checkFetchErrors(buffer);
				if (null != buffer.m_buffer.m_hiveServer1Buffer) {
					for (String info : buffer.m_buffer.m_hiveServer1Buffer) {
						serverInfo.add(info);
					}
				}
			} while ((null == buffer.m_buffer.m_hiveServer1Buffer)
					|| (!(buffer.m_buffer.m_hiveServer1Buffer.isEmpty())));


			// Each pattern captures a three-part version from a Hive jar name that the settings
			// list may contain, for example "0.12.0" from "hive-exec-0.12.0.jar".
			String[] matchPatterns = { ".*hive-exec-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-service-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-common-(\\d+\\.\\d+\\.\\d+).*",
					".*hive-hwi-(\\d+\\.\\d+\\.\\d+).*" };
			// The break exits only the pattern loop, so a later matching line overwrites an
			// earlier match; the last matching line decides the version.
			for (int i = 0; i < serverInfo.size(); i++) {
				for (int j = 0; j < matchPatterns.length; j++) {

					Pattern p = Pattern.compile(matchPatterns[j]);
					Matcher m = p.matcher(serverInfo.get(i));

					// find() is used, so the pattern may match anywhere in the line.
					if (m.find()) {
						currentServerVersion = m.group(1);
						break;
					}
				}
			}

			// Substring tests pick the major version: "0.13.1" maps to v0_13. A line with no match
			// leaves the version empty, which maps to unknown.
			if (currentServerVersion.contains("0.12")) {
				m_serverVersionName = ServerVersion.v0_12;
			} else if (currentServerVersion.contains("0.13")) {
				m_serverVersionName = ServerVersion.v0_13;
			} else if (currentServerVersion.contains("0.11")) {
				m_serverVersionName = ServerVersion.v0_11;
			} else if (currentServerVersion.contains("0.10")) {
				m_serverVersionName = ServerVersion.v0_10;
			} else {
				m_serverVersionName = ServerVersion.unknown;
			}

			// The product name stays empty for any other connection type.
			if (m_settings.m_connDBType.equalsIgnoreCase("Hive")
					|| m_settings.m_connDBType.equalsIgnoreCase("Impala")) {
				currentProductName = "Apache Hive";
			}

			// Uses the raw captured version text, which is empty when nothing matched.
			dbmdInfo = new DatabaseMeatadataInfo(currentProductName,
					currentServerVersion);

			closeOperation(context);
		} catch (Exception ex) {
			ErrorException err = HiveJDBCCommonDriver.s_HiveMessages
					.createGeneralException(
							HiveJDBCMessageKey.CONN_SESSION_ERR.name(),
							"Server version error");
			err.initCause(ex);
			throw err;
		}
	}

	/**
	 * HashMap with hive data type and sql types.
	 */
	static {
		// Used only for result columns without a parameterised type; "void" (untyped NULL columns)
		// is reported as VARCHAR.
		s_hiveToSqlTypeMap.put("void", Integer.valueOf(Types.VARCHAR));
		s_hiveToSqlTypeMap.put("string", Integer.valueOf(Types.VARCHAR));
		s_hiveToSqlTypeMap.put("boolean", Integer.valueOf(Types.BOOLEAN));
		s_hiveToSqlTypeMap.put("double", Integer.valueOf(Types.DOUBLE));
		s_hiveToSqlTypeMap.put("float", Integer.valueOf(Types.REAL));
		s_hiveToSqlTypeMap.put("tinyint", Integer.valueOf(Types.TINYINT));
		s_hiveToSqlTypeMap.put("smallint", Integer.valueOf(Types.SMALLINT));
		s_hiveToSqlTypeMap.put("int", Integer.valueOf(Types.INTEGER));
		s_hiveToSqlTypeMap.put("bigint", Integer.valueOf(Types.BIGINT));
		s_hiveToSqlTypeMap.put("timestamp", Integer.valueOf(Types.TIMESTAMP));
		s_hiveToSqlTypeMap.put("binary", Integer.valueOf(Types.VARBINARY));
		s_hiveToSqlTypeMap.put("decimal", Integer.valueOf(Types.DECIMAL));
		s_hiveToSqlTypeMap.put("date", Integer.valueOf(Types.DATE));
	}

}
