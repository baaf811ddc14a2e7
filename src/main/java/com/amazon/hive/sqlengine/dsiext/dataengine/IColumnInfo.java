package com.amazon.hive.sqlengine.dsiext.dataengine;

/**
 * The metadata of an argument column handed to a scalar function handler.
 */
public interface IColumnInfo
{
}
