/*
 * Answers whether a boolean or relational expression node can be handled by passdown; both
 * overloads here return true for every node.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.amazon.hive.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;

public class PassdownInformation
{
    public boolean canHandlePassdown(AEBooleanExpr node)
    { return true; }
    
    public boolean canHandlePassdown(AERelationalExpr node)
    { return true; }
}
