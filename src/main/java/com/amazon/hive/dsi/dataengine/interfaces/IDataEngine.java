package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.dsi.dataengine.utilities.OrderType;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * The data engine of a statement: it prepares SQL texts for execution.
 */
public interface IDataEngine
{
    /**
     * @param sql
     *            The SQL text.
     * @return Its executor.
     */
    IQueryExecutor prepare(String sql) throws ErrorException;

    /**
     * Builds the result of a DatabaseMetaData call.
     *
     * @param metadataType
     *            The kind of metadata; its result has the JDBC column layout of that kind.
     * @param filters
     *            The arguments of the call in order (catalog, schema pattern, ...); null for
     *            one not given. getTables puts the table types it asks for after the first three.
     * @param escapeChar
     *            The search string escape of the patterns.
     * @param identifierQuote
     *            The identifier quote: a filter enclosed in it is a name, not a pattern.
     * @param caseSensitive
     *            False to match names in any case.
     * @param order
     *            The order of the rows.
     * @return The rows.
     */
    IResultSet makeNewMetadataResult(
        MetadataSourceID metadataType,
        ArrayList<String> filters,
        String escapeChar,
        String identifierQuote,
        boolean caseSensitive,
        OrderType order) throws ErrorException;
}
