/*
 * Turns a PTNonterminalType ordinal into a case number: SEARCHED_CASE gives 1, SIMPLE_CASE gives
 * 2, and any other constant keeps the array default 0.
 */
package com.amazon.hive.sqlengine.aeprocessor.aebuilder.value;

import com.amazon.hive.sqlengine.parser.type.PTNonterminalType;

/**
 * Maps PTNonterminalType ordinals to the case indices used by AECaseExprBuilder.
 */
class AECaseExprBuilderSwitchMap
{
    static final int[] SWITCH_MAP_PT_NONTERMINAL_TYPE = new int[PTNonterminalType.values().length];

    static
    {
        // Swallowing NoSuchFieldError means a missing constant only leaves its own slot 0.
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SEARCHED_CASE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SIMPLE_CASE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
