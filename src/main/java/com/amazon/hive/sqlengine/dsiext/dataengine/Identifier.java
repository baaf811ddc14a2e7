package com.amazon.hive.sqlengine.dsiext.dataengine;

/**
 * The name of a table or procedure that an IMetadataHelper walks through.
 */
public class Identifier
{
}
