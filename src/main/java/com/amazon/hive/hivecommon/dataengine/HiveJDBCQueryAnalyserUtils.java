package com.amazon.hive.hivecommon.dataengine;

import java.util.Locale;

/**
 * Tells what kind of statement a HiveQL text is.
 */
public final class HiveJDBCQueryAnalyserUtils
{
    private HiveJDBCQueryAnalyserUtils()
    {
    }

    /**
     * @param query
     *            The HiveQL text.
     * @return Its first keyword in upper case, e.g. "SELECT"; DESC gives "DESCRIBE"; "" for an
     *         empty text.
     */
    public static String queryAnalysis(String query)
    {
        String keyword = (null == query) ? "" : query.trim().split("\\s+", 2)[0].toUpperCase(Locale.ENGLISH);
        return "DESC".equals(keyword) ? "DESCRIBE" : keyword;
    }
}
