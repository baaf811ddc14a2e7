package com.amazon.hive.sqlengine.aeprocessor.aetree;

/**
 * Identifies a scalar function of the algebraic expression tree.
 */
public enum ScalarFunctionID
{
}
