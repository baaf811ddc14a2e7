package com.amazon.hive.dsi.dataengine.interfaces;

/**
 * A result set of the DSI layer.
 */
public interface IResultSet
{
}
