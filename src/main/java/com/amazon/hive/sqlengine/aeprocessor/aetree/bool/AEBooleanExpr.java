package com.amazon.hive.sqlengine.aeprocessor.aetree.bool;

/**
 * A boolean expression node of the algebraic expression tree.
 */
public abstract class AEBooleanExpr
{
}
