/*
 * Pins the rules of DSIMetadataResultSet.matches. A null pattern matches anything, '%' matches any
 * run of characters and '_' exactly one. The escape makes either literal, and regex characters
 * such as '.' and '*' are plain text.
 */
package com.amazon.hive.jdbc.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.hive.dsi.dataengine.impl.DSIMetadataResultSet;

import org.junit.Test;

/**
 * The search patterns of DatabaseMetaData.
 */
public class MetadataPatternTest
{
    @Test
    public void wildcardsEscapesAndCase()
    {
        assertTrue(DSIMetadataResultSet.matches(null, "any", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("s%s", "sales", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("s_les", "sales", "\\", true));
        assertFalse(DSIMetadataResultSet.matches("s_les", "saales", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("a\\_b", "a_b", "\\", true));
        assertFalse(DSIMetadataResultSet.matches("a\\_b", "axb", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("a\\%", "a%", "\\", true));
        assertFalse(DSIMetadataResultSet.matches("a\\%", "ab", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("a.b*", "a.b*", "\\", true));
        // The last argument makes matching case-sensitive. With false, SALES matches sales.
        assertFalse(DSIMetadataResultSet.matches("SALES", "sales", "\\", true));
        assertTrue(DSIMetadataResultSet.matches("SALES", "sales", "\\", false));
        // A trailing escape with nothing after it is kept as a literal backslash.
        assertTrue(DSIMetadataResultSet.matches("a\\", "a\\", "\\", true));
    }
}
