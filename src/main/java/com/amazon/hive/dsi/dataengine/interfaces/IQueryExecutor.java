package com.amazon.hive.dsi.dataengine.interfaces;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.List;

/**
 * Runs one prepared SQL text, any number of times.
 */
public interface IQueryExecutor
{
    /**
     * @return The number of ? parameter markers in the text.
     */
    int getNumParams();

    /**
     * Runs the text with the markers replaced by the values given.
     *
     * @param parameters
     *            One value per marker, in order; empty when there are none.
     */
    void execute(List<DataWrapper> parameters) throws ErrorException;

    /**
     * @return The results of the last execution; none before the first.
     */
    ExecutionResults getResults();

    /**
     * Releases the results of the last execution.
     */
    void close() throws ErrorException;
}
