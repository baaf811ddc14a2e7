/*
 * Extends IResultSet with a per-column flag, read and set by column id, recording whether that
 * column's data is needed.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.support.exceptions.ErrorException;

public interface IDSIExtResultSet extends IResultSet
{
    boolean getDataNeeded(int in_columnId) throws ErrorException;

    void setDataNeeded(int in_columnId, boolean in_needed) 
        throws ErrorException;
}
