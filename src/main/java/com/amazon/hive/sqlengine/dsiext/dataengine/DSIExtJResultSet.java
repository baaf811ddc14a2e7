package com.amazon.hive.sqlengine.dsiext.dataengine;

/**
 * Base of the result sets that a SqlDataEngine hands out.
 */
public abstract class DSIExtJResultSet implements IDSIExtResultSet
{
}
