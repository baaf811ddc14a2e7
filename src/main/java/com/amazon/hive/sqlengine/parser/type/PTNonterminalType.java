package com.amazon.hive.sqlengine.parser.type;

/**
 * Kinds of the non-terminal nodes of a parse tree.
 */
public enum PTNonterminalType
{
    AVG,
    BINARY_MINUS_SIGN,
    BINARY_PLUS_SIGN,
    COLUMN_REFERENCE,
    CONCAT_SIGN,
    COUNT,
    DERIVED_COLUMN,
    DIVISION_SIGN,
    FUNC,
    MAX,
    MIN,
    MULTIPLICATION_SIGN,
    SEARCHED_CASE,
    SIMPLE_CASE,
    SUBQUERY,
    SUM,
    UNARY_MINUS_SIGN
}
