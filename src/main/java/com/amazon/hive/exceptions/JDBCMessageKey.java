package com.amazon.hive.exceptions;

/**
 * Keys of the JDBC layer's messages (bundle com.amazon.hive.exceptions.messages, component
 * {@link #COMPONENT_ID}), each with the SQLSTATE it is raised with.
 */
public enum JDBCMessageKey
{
    DRIVER_NOT_CAPABLE("HYC00"),
    INVALID_READONLY_ACTION("HY000"),
    INVALID_NUMBER_METADATA("HY000"),
    INVALID_PARAM_SET_TYPE("22018"),
    INVALID_PARAM_TYPE("HY105"),
    CONNECTION_CLOSED("08003"),
    STATEMENT_CLOSED("HY010"),
    RESULTSET_CLOSED("HY010"),
    INVALID_COLUMN_INDEX("07009"),
    INVALID_COLUMN_NAME("42S22"),
    NO_CURRENT_ROW("24000"),
    INVALID_ARGUMENT("HY024"),
    RESULTSET_RETURNED("07000"),
    INVALID_CONVERSION("07006"),
    INVALID_PARAM_INDEX("07009"),
    INVALID_PARAM_NAME("07009"),
    PARAM_NOT_SET("07002"),
    NO_OUTPUT_VALUE("HY010");

    /**
     * The component id of the JDBC layer's bundle.
     */
    public static final int COMPONENT_ID = 3;

    private final String m_sqlState;

    private JDBCMessageKey(String sqlState)
    {
        m_sqlState = sqlState;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }
}
