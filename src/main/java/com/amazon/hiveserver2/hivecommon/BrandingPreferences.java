package com.amazon.hiveserver2.hivecommon;

/**
 * This is a class that stores default settings of driver connections specific
 * to a specific vendor.
 *
 */
public final class BrandingPreferences
{
    /**
     * Boxed Boolean, unlike the primitive boolean defaults below. Unboxing it cannot hit null
     * because it is fixed at false.
     */
    public static final Boolean defaultCatalogSchemaSwitch = false;
    public static final int defaultDriverMajorVersion = 1;
    public static final int defaultDriverMinorVersion = 0;
    public static final int defaultDriverHotFixVersion = 6;
    public static final int defaultDriverBuildNumber = 1052;
    public static final String defaultDriverName = "HiveJDBC";
    // To zero out the limit by default in prepared metadata query
    public static final boolean defaultPreparedMetaLimitZero = false;
    // To convert all result set column to small case by default
    public static final boolean defaultLowerCaseColumnNameAliase = true;
    /**
     * Vendor name kept as a plain constant. Changing it changes only this value and nothing else
     * in this class.
     */
    public static final String defaultVendorName = "Amazon";
}
