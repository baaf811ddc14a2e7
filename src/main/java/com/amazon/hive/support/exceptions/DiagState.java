package com.amazon.hive.support.exceptions;

/**
 * Diagnostic states of an ErrorException, each with its SQLSTATE.
 */
public enum DiagState
{
    DIAG_GENERAL_ERROR("HY000"),
    DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION("42000"),
    DIAG_NUMERIC_VAL_OUT_OF_RANGE("22003"),
    DIAG_RESTRICTED_DATA_TYPE_VIOLATION("07006"),
    DIAG_OPT_FEATURE_NOT_IMPLEMENTED("HYC00");

    private final String m_sqlState;

    private DiagState(String sqlState)
    {
        m_sqlState = sqlState;
    }

    /**
     * @return The five-character SQLSTATE of this state.
     */
    public String getSqlState()
    {
        return m_sqlState;
    }
}
