package com.amazon.hive.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The results of an executed statement, in the order produced.
 */
public class ExecutionResults
{
    private final List<ExecutionResult> m_results = new ArrayList<ExecutionResult>();

    public void addResult(ExecutionResult result)
    {
        m_results.add(result);
    }

    public Iterator<ExecutionResult> getResultItr()
    {
        return m_results.iterator();
    }
}
