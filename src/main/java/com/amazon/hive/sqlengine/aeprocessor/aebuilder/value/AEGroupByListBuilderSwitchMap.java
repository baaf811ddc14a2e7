/*
 * Turns a PTNonterminalType ordinal into a case number. COLUMN_REFERENCE gives 1, DERIVED_COLUMN
 * gives 2, and other constants keep the default 0.
 */
package com.amazon.hive.sqlengine.aeprocessor.aebuilder.value;

import com.amazon.hive.sqlengine.parser.type.PTNonterminalType;

/**
 * Maps PTNonterminalType ordinals to the case indices used by AEGroupByListBuilder.
 */
class AEGroupByListBuilderSwitchMap
{
    /**
     * Sizing from values().length makes any ordinal of the loaded enum a valid index.
     */
    static final int[] SWITCH_MAP_PT_NONTERMINAL_TYPE = new int[PTNonterminalType.values().length];

    static
    {
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.COLUMN_REFERENCE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.DERIVED_COLUMN.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
