package com.amazon.hive.hivecommon.api;

/**
 * The Hive versions a client tells apart.
 */
public enum ServerVersion
{
    v0_10,
    v0_11,
    v0_12,
    v0_13,
    unknown
}
