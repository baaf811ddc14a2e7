package com.amazon.hive.sqlengine.parser.type;

/**
 * Flags of a parse tree node.
 */
public enum PTFlagType
{
    DEFAULT
}
