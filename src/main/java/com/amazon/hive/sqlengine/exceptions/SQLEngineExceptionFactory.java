package com.amazon.hive.sqlengine.exceptions;

import com.amazon.hive.sqlengine.utilities.SQLEngineMessageKey;
import com.amazon.hive.support.exceptions.DiagState;

/**
 * Builds the SQL engine's common errors.
 */
public final class SQLEngineExceptionFactory
{
    private SQLEngineExceptionFactory()
    {
    }

    /**
     * A parameter of a type, such as a length or a precision, is not valid for the type.
     */
    public static SQLEngineException invalidTypeParameterException(String typeName)
    {
        return new SQLEngineException(DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION,
            SQLEngineMessageKey.INVALID_TYPE_PARAMETER.name(),
            new String[] { typeName });
    }

    /**
     * A data wrapper was asked to get or set a value of a type it does not hold.
     */
    public static SQLEngineException invalidSqlTypeForWrapperException(int sqlType)
    {
        return new SQLEngineException(DiagState.DIAG_RESTRICTED_DATA_TYPE_VIOLATION,
            SQLEngineMessageKey.INVALID_SQL_TYPE_FOR_WRAPPER.name(),
            new String[] { String.valueOf(sqlType) });
    }

    public static SQLEngineException featureNotImplementedException(String feature)
    {
        return new SQLEngineException(DiagState.DIAG_OPT_FEATURE_NOT_IMPLEMENTED,
            SQLEngineMessageKey.FEATURE_NOT_IMPLEMENTED.name(),
            new String[] { feature });
    }

    /**
     * A value was read from a data wrapper that has not been set.
     */
    public static SQLEngineException requestedDataNotSet()
    {
        return new SQLEngineException(DiagState.DIAG_GENERAL_ERROR,
            SQLEngineMessageKey.REQUESTED_DATA_NOT_SET.name(),
            new String[0]);
    }
}
