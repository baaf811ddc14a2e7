package com.amazon.hive.sqlengine.aeprocessor.aetree.relation;

/**
 * A relational expression node of the algebraic expression tree.
 */
public abstract class AERelationalExpr
{
}
