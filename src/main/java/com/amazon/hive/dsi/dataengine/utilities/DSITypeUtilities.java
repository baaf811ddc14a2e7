package com.amazon.hive.dsi.dataengine.utilities;

/**
 * Helpers for handing values to DataWrappers.
 */
public final class DSITypeUtilities
{
    private DSITypeUtilities()
    {
    }

    /**
     * Puts the part of a string that starts at an offset into a DataWrapper as VARCHAR.
     *
     * @param value
     *            The whole string.
     * @param data
     *            The wrapper to fill.
     * @param offset
     *            The first character to put; an offset past the end puts "".
     * @param maxSize
     *            The most characters to put; a negative value puts all that remain.
     * @return True if characters remain after the part put; otherwise, false.
     */
    public static boolean outputVarCharStringData(String value, DataWrapper data, long offset, long maxSize)
    {
        int length = value.length();
        int start = (int) Math.min(offset, length);
        int end = (maxSize < 0 || maxSize >= length - start) ? length : start + (int) maxSize;
        data.setVarChar(value.substring(start, end));
        return end < length;
    }
}
