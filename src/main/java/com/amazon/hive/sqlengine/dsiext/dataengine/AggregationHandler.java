package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.sqlengine.aeprocessor.aetree.value.AEValueExpr;

/**
 * An AggregationHandler manages all of the information and processing required
 *  to handle an aggregated query over a Hive table.
 */
public abstract class AggregationHandler
{
    /**
     * The meaning of the returned flag for a grouping expression is left to each subclass.
     */
    public abstract boolean setGroupingExpr(AEValueExpr aeValueExpr);

    public abstract DSIExtJResultSet createResult();
}
