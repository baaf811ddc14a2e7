package com.amazon.hiveserver1.hivecommon.core;

import com.amazon.hiveserver1.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver1.dsi.core.impl.DSILogger;
import com.amazon.hiveserver1.dsi.core.utilities.Variant;
import com.amazon.hiveserver1.hivecommon.BrandingPreferences;
import com.amazon.hive.hivecommon.api.IHiveClientFactory;
import com.amazon.hive.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver1.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver1.hivecommon.querytranslation.IQueryTranslator;
import com.amazon.hiveserver1.sqlengine.SQLEngineGenericContext;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.support.exceptions.ExceptionBuilder;
import com.amazon.hiveserver1.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**
 * This is a class that drives Hive-related functionality.
 *
 */
public abstract class HiveJDBCCommonDriver extends DSIDriver
{
    /**
     * Property 3 takes its name from this constant, but the version string is built from
     * BrandingPreferences, not from the constants below. Keep both sets in step when bumping the
     * version.
     */
    public static final String DRIVER_NAME = "HiveJDBC";
    public static final int DRIVER_MAJOR_VERSION = 1;
    public static final int DRIVER_MINOR_VERSION = 0;
    public static final int DRIVER_HOT_FIX_VERSION = 6;
    public static final int DRIVER_BUILD_NUMBER = 1052;

    /**
     * The name of the file that is used as a source for retrieving HiveJDBC common error messages.
     */
    public static final String RESOURCE_NAME = "messages";

    /**
     * Exception builder used to create exceptions and log messages for errors in HiveJDBC Common.
     */
    public static ExceptionBuilder s_HiveMessages = new ExceptionBuilder(101);

    private DSILogger m_log;
    private String m_componentName;
    private String m_catalogName;

    /**
     * Create a new instance of the driver with the given component name,
     * catalog type and log path.
     * @param componentName the name of the component being initialized
     * @param catalogName the catalog type
     * @param logPath the file path of the log file
     * @throws ErrorException if driver is initialized incorrectly
     */
    protected HiveJDBCCommonDriver(String componentName, String catalogName, String logPath)
        throws ErrorException
    {
        m_componentName = componentName;
        m_catalogName = catalogName;
        m_log = new DSILogger(logPath);
        // Runs before the messages are registered. A failure here leaves the constructor as an
        // ErrorException from the static s_HiveMessages builder.
        setDefaultProperties();

        // The resource is found next to the superclass, not the concrete class. A direct subclass
        // in any package therefore resolves to this class's package plus ".messages". A subclass
        // two levels down would resolve next to its own parent instead.
        StringBuilder packageName = new StringBuilder(
            ExceptionUtilities.getPackageName(this.getClass().getSuperclass()));

        packageName.append(".");
        packageName.append(RESOURCE_NAME);

        m_msgSrc.registerMessages(packageName.toString(),
            101,
            m_componentName);
        m_msgSrc.setVendorName(BrandingPreferences.defaultVendorName); 
        // Static call, so it shares this driver's message source beyond this instance.
        SQLEngineGenericContext.setDefaultMsgSource(m_msgSrc);
    }

    /**
     * Get the catalog name.
     * @return the catalog name
     */
    public String getCatalogName()
    {
        return m_catalogName;
    }

    /**
     * Get the catalog/component specific query generator.
     * @return the query generator
     */
    public abstract IQueryGenerator getQueryGenerator();

    /**
     * Get the catalog/component specific client factory.
     * @return the client factory
     */
    public abstract IHiveClientFactory getClientFactory();

    /**
     * Get the catalog/component specific query translator.
     * @return the query translator
     */
    public abstract IQueryTranslator getQueryTranslator();
    
    /**
     * Get the name of the component being initialized
     * @return the component name
     */
    public String getComponentName()
    {
        return m_componentName;
    }

    /** 
     * @see com.amazon.hiveserver1.dsi.core.impl.DSIDriver#getDriverLog()
     */
    @Override
    public DSILogger getDriverLog()
    {
        return m_log;
    }

    /** 
     * Releases the driver log.
     */
    public void unload()
    {
        // After unloading, getDriverLog returns null. Nothing may log through the driver once this
        // has run.
        m_log = null;
    }

    /**
     * Sets driver properties that are cataloged.
     * @throws ErrorException if there is an error setting the driver properties
     */
    private void setDefaultProperties() throws ErrorException
    {
        try
        {
            setProperty(3, new Variant(0, HiveJDBCCommonDriver.DRIVER_NAME));

            // "00" pads each part to at least two digits and "0000" pads the build to at least
            // four. So 1, 0, 6, 1052 gives 01.00.06.1052, and a major version of 12 would give
            // 12.00.06.1052.
            String driverVersionString = MessageFormat.format("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}",
                    BrandingPreferences.defaultDriverMajorVersion, BrandingPreferences.defaultDriverMinorVersion,
                    BrandingPreferences.defaultDriverHotFixVersion, BrandingPreferences.defaultDriverBuildNumber);
            setProperty(5, new Variant(0, driverVersionString));

            setProperty(10, new Variant(6, 1));

            setProperty(1000, new Variant(5, (short) 1));
        }
        catch (Throwable e)
        {
            // Every failure above, Errors included, surfaces as this one general exception. The
            // caught throwable is not passed on, so the message key is all a caller sees.
            throw s_HiveMessages.createGeneralException(
                HiveJDBCMessageKey.DRIVER_DEFAULT_PROP_ERR.name());
        }
    }
}
