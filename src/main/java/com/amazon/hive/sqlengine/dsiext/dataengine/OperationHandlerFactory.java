/*
 * Creates filter and aggregation handlers for a result set; both methods here return null,
 * creating none.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

public class OperationHandlerFactory
{
    public BooleanExprHandler createFilterHandler(DSIExtJResultSet resultSet)
    {
        return null;
    }

    public AggregationHandler createAggregationHandler(DSIExtJResultSet resultSet)
    {
        return null;
    }
    
}
