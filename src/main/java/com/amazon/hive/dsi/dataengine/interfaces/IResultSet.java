package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.support.exceptions.DiagState;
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

    /**
     * Writes a row changed through an updatable result set.
     *
     * @param values
     *            The new value of each column, in order; null for a column not changed (for a
     *            column given as a stream, the String or byte[] read from it).
     * @param isInsert
     *            True for a new row, false for the current row.
     * @throws ErrorException
     *             Unless overridden: the result is read-only.
     */
    default void writeRow(List<Object> values, boolean isInsert) throws ErrorException
    {
        throw new ErrorException(DiagState.DIAG_GENERAL_ERROR, 1, "READ_ONLY", null);
    }

    /**
     * Deletes the current row.
     *
     * @throws ErrorException
     *             Unless overridden: the result is read-only.
     */
    default void deleteRow() throws ErrorException
    {
        throw new ErrorException(DiagState.DIAG_GENERAL_ERROR, 1, "READ_ONLY", null);
    }
}
