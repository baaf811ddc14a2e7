package com.amazon.hiveserver1.hivecommon;

/**
 * Type of the settings field of the same name. The HiveServer1 client opens a plain socket and
 * reads none of these, so no value is defined.
 */
public enum AuthMech
{
}
