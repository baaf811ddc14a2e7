package com.amazon.hive.dsi.core.utilities;

/**
 * The numbers of the connection properties that a DSI connection gives (IConnection.getProperty)
 * and DatabaseMetaData reports.
 */
public final class ConnPropertyKey
{
    /**
     * 0 or 1: commit closes or deletes the open cursors; 2: they are kept (int).
     */
    public static final int CURSOR_COMMIT_BEHAVIOR = 37;

    /**
     * Bitmask of the string functions, as S4DatabaseMetaData maps them to names (long).
     */
    public static final int STRING_FUNCTIONS = 104;

    /**
     * Bitmask of the time and date functions, as S4DatabaseMetaData maps them to names (long).
     */
    public static final int TIME_DATE_FUNCTIONS = 135;

    /**
     * Product name and version of the server (string).
     */
    public static final int DBMS_NAME = 201;

    public static final int DBMS_VERSION = 202;

    public static final int USER_NAME = 203;

    public static final int IDENTIFIER_QUOTE = 204;

    public static final int SEARCH_STRING_ESCAPE = 205;

    public static final int CATALOG_SEPARATOR = 206;

    public static final int CATALOG_TERM = 207;

    public static final int SCHEMA_TERM = 208;

    public static final int PROCEDURE_TERM = 209;

    public static final int EXTRA_NAME_CHARACTERS = 210;

    /**
     * Comma-separated keywords that are not SQL:2003 keywords (string).
     */
    public static final int SQL_KEYWORDS = 211;

    /**
     * Comma-separated function names (string).
     */
    public static final int NUMERIC_FUNCTIONS = 212;

    public static final int SYSTEM_FUNCTIONS = 213;

    /**
     * The most characters of a schema, table and column name; 0 for no limit or not known (int).
     */
    public static final int MAX_SCHEMA_NAME_LENGTH = 214;

    public static final int MAX_TABLE_NAME_LENGTH = 215;

    public static final int MAX_COLUMN_NAME_LENGTH = 216;

    /**
     * "Y" if {? = call fn(...)} runs (string).
     */
    public static final int STORED_FUNCTIONS_CALLS = 217;

    /**
     * Comma-separated names of the boolean DatabaseMetaData methods that answer true, e.g.
     * "supportsGroupBy" or "nullsAreSortedLow"; the others answer false (string).
     */
    public static final int SUPPORTED_FEATURES = 218;

    private ConnPropertyKey()
    {
    }
}
