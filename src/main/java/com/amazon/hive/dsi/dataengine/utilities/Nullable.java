package com.amazon.hive.dsi.dataengine.utilities;

/**
 * Whether a column can hold SQL NULL.
 */
public enum Nullable
{
    NO_NULLS,
    NULLABLE,
    UNKNOWN
}
