package com.amazon.hive.dsi.core.interfaces;

import com.amazon.hive.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.hive.support.exceptions.ErrorException;

/**
 * A statement of the DSI layer.
 */
public interface IStatement
{
    IDataEngine createDataEngine() throws ErrorException;

    void close();
}
