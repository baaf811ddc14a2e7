package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.List;

/**
 * A result set of the DSI layer: a forward-only cursor over rows whose columns are read into
 * DataWrappers.
 */
public interface IResultSet
{
    /**
     * @return The columns of the result, in order.
     */
    List<? extends IColumn> getSelectColumns() throws ErrorException;

    /**
     * Moves to the next row; the cursor starts before the first row.
     *
     * @return False once there are no more rows.
     */
    boolean moveToNextRow() throws ErrorException;

    /**
     * Reads a column of the current row.
     *
     * @param column
     *            The 0-based column.
     * @param offset
     *            The first character or byte to read of a character or binary value.
     * @param maxSize
     *            The most characters or bytes to read; -1 for all.
     * @param data
     *            The wrapper the value is put into; SQL NULL sets it null.
     * @return True if characters or bytes remain past those read.
     */
    boolean getData(int column, long offset, long maxSize, DataWrapper data) throws ErrorException;

    /**
     * Releases the result; no rows can be read afterwards.
     */
    void close() throws ErrorException;
}
