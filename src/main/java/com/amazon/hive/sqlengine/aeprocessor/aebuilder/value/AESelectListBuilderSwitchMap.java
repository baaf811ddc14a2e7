/*
 * Turns a PTNonterminalType ordinal into a case number, with the reverse order of the group-by
 * table: DERIVED_COLUMN is 1 and COLUMN_REFERENCE is 2. The numbers are local to this table.
 */
package com.amazon.hive.sqlengine.aeprocessor.aebuilder.value;

import com.amazon.hive.sqlengine.parser.type.PTNonterminalType;

/**
 * The AESelectListBuilder switch map class.
 */
class AESelectListBuilderSwitchMap
{
    static final int[] SWITCH_MAP_PT_NONTERMINAL_TYPE = new int[PTNonterminalType.values().length];

    static
    {
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.DERIVED_COLUMN.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            SWITCH_MAP_PT_NONTERMINAL_TYPE[PTNonterminalType.COLUMN_REFERENCE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
