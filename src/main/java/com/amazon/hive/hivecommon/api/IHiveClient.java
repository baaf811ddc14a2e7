package com.amazon.hive.hivecommon.api;

import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hive.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * A connection to a Hive server: it executes statements, fetches their rows in blocks and reads
 * the columns of a row, and answers metadata questions.
 */
public interface IHiveClient
{
    void checkFetchErrors(RowsetBuffer<?> fetchBuffer) throws ErrorException;

    void closeOperation(HiveExecutionContext context) throws ErrorException;

    void closeSession() throws ErrorException;

    void disconnect() throws ErrorException;

    HiveExecutionContext executeStatement(String query) throws ErrorException;

    /**
     * Fetches the next block of rows into the buffer, replacing the block before.
     */
    void fetchRows(HiveExecutionContext context, RowsetBuffer<?> buffer) throws ErrorException;

    void fetchNRows(HiveExecutionContext context, RowsetBuffer<?> buffer, int n) throws ErrorException;

    ArrayList<String> getCatalogs() throws ErrorException;

    ArrayList<ColumnMetadata> getColumns(String schema, String table) throws ErrorException;

    ServerVersion getCurrentServerVersion();

    DatabaseMeatadataInfo getDatabaseMetadataInfo();

    /**
     * @return The columns of the result of the execution.
     */
    ArrayList<ColumnMetadata> getResultSetMetadata(HiveExecutionContext context) throws ErrorException;

    short getStringColumnSize();

    ArrayList<String> getSchemas() throws ErrorException;

    ArrayList<String> getTables(String schema) throws ErrorException;

    HiveJDBCPlaceholderTable getTable(String catalog, String schema, String table) throws ErrorException;

    /**
     * Reads a column of the row that parseRow split last.
     *
     * @return True if characters remain past offset and maxSize.
     */
    boolean getData(int column, long offset, long maxSize, DataWrapper retrievedData, CurrentBufferContext bufferContext)
        throws ErrorException;

    IWarningListener getWarningListener();

    /**
     * @return An empty buffer of the client's own form for fetchRows.
     */
    RowsetBuffer<?> makeRowsetBuffer();

    boolean isSwitchRestrict();

    /**
     * Splits the current row of the context into its columns.
     */
    void parseRow(CurrentBufferContext bufferContext) throws ErrorException;
}
