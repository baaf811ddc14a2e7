/*
 * Holds two lookup tables that turn enum ordinals into case numbers. The PTFlagType table maps
 * only DEFAULT, to 1. The PTNonterminalType table gives sixteen expression kinds the distinct
 * numbers 1 to 16. Any constant not listed keeps the array default 0. Both tables are filled once,
 * when the class is first initialized. The flag table's field initializer runs before the static
 * block, and the nonterminal table is created inside the block just before its entries are set.
 */
package com.amazon.hive.sqlengine.aeprocessor.aebuilder.value;

import com.amazon.hive.sqlengine.parser.type.PTFlagType;
import com.amazon.hive.sqlengine.parser.type.PTNonterminalType;

/**
 * Maps PTFlagType and PTNonterminalType ordinals to the case indices used by AEValueExprBuilder.
 */
class AEValueExprBuilderSwitchMap
{
    /**
     * This is a blank final that is assigned exactly once, in the static block. Java rejects any
     * read of it by simple name before that assignment.
     */
    static final int[] SWITCH_MAP_PT_NONTERMINAL_TYPE;
    static final int[] SWITCH_MAP_PT_FLAG_TYPE = new int[PTFlagType.values().length];

    static
    {
        // Separate try blocks mean a constant missing from the enum loaded at run time only leaves
        // its own slot 0, and the rest of the table is still filled.
        try
        {
            SWITCH_MAP_PT_FLAG_TYPE[PTFlagType.DEFAULT.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        SWITCH_MAP_PT_NONTERMINAL_TYPE = new int[PTNonterminalType.values().length];
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.COLUMN_REFERENCE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.BINARY_PLUS_SIGN.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.BINARY_MINUS_SIGN.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.MULTIPLICATION_SIGN.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.DIVISION_SIGN.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.CONCAT_SIGN.ordinal()] = 6;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.UNARY_MINUS_SIGN.ordinal()] = 7;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.FUNC.ordinal()] = 8;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            // The numbers are local to each table: COUNT is 9 here but 1 in the aggregate-function
            // table, so values from one map do not carry over to another.
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.COUNT.ordinal()] = 9;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.AVG.ordinal()] = 10;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SUM.ordinal()] = 11;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.MIN.ordinal()] = 12;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.MAX.ordinal()] = 13;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SEARCHED_CASE.ordinal()] = 14;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SIMPLE_CASE.ordinal()] = 15;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            // SUBQUERY takes the highest case, 16. The values 1 to 16 are each used once, so every
            // listed kind resolves to a single case.
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SUBQUERY.ordinal()] = 16;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
