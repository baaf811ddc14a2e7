/*
 * Answers JDBC questions about a statement's parameters from a list of parameter metadata
 * addressed by 1-based position. Every per-parameter method first goes through getParameter, which
 * turns an out-of-range index into a logged INVALID_PARAM_INDEX SQLException. Type questions read
 * the parameter's TypeMetadata. Nullability is a fixed answer once the index passes. The list is
 * kept as passed, not copied, so later changes to it show through.
 */
package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The java.sql.ParameterMetaData of a statement, built from the metadata of its parameters. Any
 * Hive value can be NULL, so every parameter is nullable.
 */
public abstract class SParameterMetaData implements ParameterMetaData
{
    protected ILogger m_logger;

    protected IWarningListener m_warningListener;

    /**
     * Element i-1 describes parameter i.
     */
    private final ArrayList<ParameterMetadata> m_parameters;

    protected SParameterMetaData(
        ArrayList<ParameterMetadata> parameterMetadata,
        ILogger logger,
        IWarningListener warningListener)
    {
        m_parameters = parameterMetadata;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    @Override
    public int getParameterCount() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Output parameters are counted too.
        return m_parameters.size();
    }

    @Override
    public int isNullable(int param) throws SQLException
    {
        // Called only for its index check; the result is dropped, so a bad index throws instead of
        // reporting nullable.
        getParameter(param);
        return parameterNullable;
    }

    @Override
    public boolean isSigned(int param) throws SQLException
    {
        TypeMetadata type = getType(param);
        // Whatever isExactNumericType accepts, plus REAL, FLOAT and DOUBLE, counts as signed; any
        // other type, such as VARCHAR or BOOLEAN, reports false.
        return type.isExactNumericType()
            || (Types.REAL == type.getType())
            || (Types.FLOAT == type.getType())
            || (Types.DOUBLE == type.getType());
    }

    @Override
    public int getPrecision(int param) throws SQLException
    {
        // Both precision and scale come straight from the type metadata, with no adjustment here.
        return getType(param).getPrecision();
    }

    @Override
    public int getScale(int param) throws SQLException
    {
        return getType(param).getScale();
    }

    @Override
    public int getParameterType(int param) throws SQLException
    {
        return getType(param).getType();
    }

    @Override
    public String getParameterTypeName(int param) throws SQLException
    {
        return getType(param).getTypeName();
    }

    @Override
    public String getParameterClassName(int param) throws SQLException
    {
        // TINYINT and SMALLINT widen to Integer, REAL maps to Float and FLOAT to Double; any code
        // not listed, such as VARCHAR, falls through to String.
        switch (getParameterType(param))
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class.getName();
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class.getName();
            default:
                return String.class.getName();
        }
    }

    @Override
    public int getParameterMode(int param) throws SQLException
    {
        // Only in or out is reported, never in-out.
        return getParameter(param).isOutput() ? parameterModeOut : parameterModeIn;
    }

    private TypeMetadata getType(int param) throws SQLException
    {
        return getParameter(param).getTypeMetadata();
    }

    /**
     * @param param
     *            The 1-based parameter.
     * @throws SQLException
     *             If there is no such parameter.
     */
    private ParameterMetadata getParameter(int param) throws SQLException
    {
        // With three parameters, indexes 1 to 3 pass, while 0 or 4 throw; index 2 reads list
        // element 1.
        if ((param < 1) || (param > m_parameters.size()))
        {
            SQLException exception = ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, ExceptionType.DEFAULT, String.valueOf(param));
            LogUtilities.logError(exception, m_logger);
            throw exception;
        }
        return m_parameters.get(param - 1);
    }
}
