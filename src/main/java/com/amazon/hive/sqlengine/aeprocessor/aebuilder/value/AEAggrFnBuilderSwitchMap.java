/*
 * Turns a PTNonterminalType ordinal into a case number. COUNT, AVG, SUM, MIN and MAX map to 1
 * through 5, and every other constant stays 0. The table is filled once, when the class is first
 * initialized.
 */
package com.amazon.hive.sqlengine.aeprocessor.aebuilder.value;

import com.amazon.hive.sqlengine.parser.type.PTNonterminalType;

/**
 * Maps PTNonterminalType ordinals to the case indices used by AEAggrFnBuilder.
 */
class AEAggrFnBuilderSwitchMap
{
    static final int[] SWITCH_MAP_PT_NONTERMINAL_TYPE = new int[PTNonterminalType.values().length];

    static
    {
        // Each entry has its own try, so a constant missing from the enum loaded at run time
        // leaves only that slot at 0 and class initialization still succeeds.
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.COUNT.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.AVG.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.SUM.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.MIN.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.MAX.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
