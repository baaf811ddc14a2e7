package com.amazon.hive.sqlengine.aeprocessor.aetree.value;

/**
 * A value expression node of the algebraic expression tree.
 */
public abstract class AEValueExpr
{
}
