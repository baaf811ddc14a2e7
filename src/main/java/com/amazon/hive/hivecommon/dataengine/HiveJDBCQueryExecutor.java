package com.amazon.hive.hivecommon.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.hive.hivecommon.api.HiveExecutionContext;
import com.amazon.hive.hivecommon.api.IHiveClient;
import com.amazon.hive.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.utilities.conversion.TypeConverter;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a HiveQL text on the server. Hive 0.13 has no parameters of its own, so each ? marker
 * outside quotes and comments is replaced by the value given for it, written as a HiveQL literal.
 * A result without columns (DDL, LOAD, INSERT) counts as an update of 0 rows: HiveServer1 reports
 * no row counts.
 */
public class HiveJDBCQueryExecutor implements IQueryExecutor
{
    private final IHiveClient m_client;

    /**
     * The text split at its markers: one more part than markers.
     */
    private final List<String> m_parts;

    private ExecutionResults m_results = new ExecutionResults();

    private HiveJDBCResultSet m_resultSet;

    public HiveJDBCQueryExecutor(IHiveClient client, String sql)
    {
        m_client = client;
        m_parts = splitAtMarkers(sql);
    }

    @Override
    public int getNumParams()
    {
        return m_parts.size() - 1;
    }

    /**
     * @throws ErrorException
     *             If the number of values is not the number of markers, or Hive fails.
     */
    @Override
    public void execute(List<DataWrapper> parameters) throws ErrorException
    {
        if (parameters.size() != getNumParams())
        {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                HiveJDBCMessageKey.INVALID_PARAM_COUNT.name(),
                String.valueOf(getNumParams()),
                String.valueOf(parameters.size()));
        }
        StringBuilder query = new StringBuilder(m_parts.get(0));
        for (int i = 0; i < parameters.size(); i++)
        {
            query.append(toLiteral(parameters.get(i))).append(m_parts.get(i + 1));
        }

        close();
        m_results = new ExecutionResults();
        HiveExecutionContext context = m_client.executeStatement(query.toString());
        ArrayList<ColumnMetadata> columns = m_client.getResultSetMetadata(context);
        if (columns.isEmpty())
        {
            m_client.closeOperation(context);
            m_results.addResult(new ExecutionResult(0));
        }
        else
        {
            m_resultSet = new HiveJDBCResultSet(m_client, context, columns);
            m_results.addResult(new ExecutionResult(m_resultSet));
        }
    }

    @Override
    public ExecutionResults getResults()
    {
        return m_results;
    }

    @Override
    public void close() throws ErrorException
    {
        if (null != m_resultSet)
        {
            m_resultSet.close();
            m_resultSet = null;
        }
    }

    /**
     * @return The value as a HiveQL literal: NULL, a number or boolean as it is, anything else as
     *         a quoted string with its backslashes and quotes escaped.
     */
    static String toLiteral(DataWrapper value) throws ErrorException
    {
        if (value.isNull())
        {
            return "NULL";
        }
        String text = TypeConverter.toString(value);
        switch (value.getType())
        {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return text;
            default:
                return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
        }
    }

    /**
     * Splits a text at its ? markers: those outside '...', "..." and `...` (where a backslash
     * escapes the next character) and outside -- comments.
     */
    static List<String> splitAtMarkers(String sql)
    {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        char quote = 0;
        boolean inComment = false;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            if (inComment)
            {
                inComment = ('\n' != c);
            }
            else if (0 != quote)
            {
                if ('\\' == c)
                {
                    i++;
                }
                else if (quote == c)
                {
                    quote = 0;
                }
            }
            else if (('\'' == c) || ('"' == c) || ('`' == c))
            {
                quote = c;
            }
            else if (('-' == c) && sql.startsWith("--", i))
            {
                inComment = true;
            }
            else if ('?' == c)
            {
                parts.add(sql.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(sql.substring(start));
        return parts;
    }
}
