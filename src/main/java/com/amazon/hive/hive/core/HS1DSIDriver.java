package com.amazon.hive.hive.core;

import com.amazon.hive.hive.api.HiveServer1ClientFactory;
import com.amazon.hive.hivecommon.api.IHiveClientFactory;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hiveserver1.hivecommon.BrandingPreferences;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver1.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver1.hivecommon.querytranslation.IQueryTranslator;

/**
 * The DSI driver of HiveServer1. Its messages are the bundle
 * com.amazon.hiveserver1.hivecommon.core.messages, next to its superclass.
 */
public class HS1DSIDriver extends HiveJDBCCommonDriver
{
    private final IHiveClientFactory m_clientFactory = new HiveServer1ClientFactory();

    /**
     * The driver log goes to the appenders log4j is configured with.
     */
    public HS1DSIDriver() throws ErrorException
    {
        super(BrandingPreferences.defaultDriverName, "Hive", null);
    }

    @Override
    public IHiveClientFactory getClientFactory()
    {
        return m_clientFactory;
    }

    /**
     * @return null: HiveServer1 runs the HiveQL as written, so there is no generator.
     */
    @Override
    public IQueryGenerator getQueryGenerator()
    {
        return null;
    }

    /**
     * @return null: HiveServer1 runs the HiveQL as written, so there is no translator.
     */
    @Override
    public IQueryTranslator getQueryTranslator()
    {
        return null;
    }
}
