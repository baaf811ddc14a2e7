package com.amazon.hive.dsi.dataengine.impl;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;

import java.util.Collections;
import java.util.List;

/**
 * A result set with no columns and no rows.
 */
public class DSIEmptyResultSet implements IResultSet
{
    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean moveToNextRow()
    {
        return false;
    }

    /**
     * Never reached: there is no row to read.
     */
    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper data)
    {
        throw new IndexOutOfBoundsException("column " + column);
    }

    @Override
    public void close()
    {
    }
}
