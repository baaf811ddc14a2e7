/*
 * Abstract handler reporting whether more clauses fit and yielding its result set.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

public abstract class BooleanExprHandler
{
    public abstract boolean canHandleMoreClauses();

    public abstract DSIExtJResultSet takeResult();
}
