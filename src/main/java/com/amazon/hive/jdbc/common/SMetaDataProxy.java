package com.amazon.hive.jdbc.common;

import com.amazon.hive.dsi.dataengine.impl.DSIMetadataResultSet;
import com.amazon.hive.dsi.dataengine.interfaces.IResultSet;
import com.amazon.hive.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.hive.dsi.dataengine.utilities.OrderType;
import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;
import com.amazon.hive.support.LogUtilities;
import com.amazon.hive.support.Warning;
import com.amazon.hive.support.exceptions.ErrorException;
import com.amazon.hive.utilities.JDBCVersion;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The read-only result set of a DatabaseMetaData call. Its parent statement is one of the
 * connection's own, closed with it.
 */
public abstract class SMetaDataProxy extends SForwardResultSet
{
    /**
     * @param dbMeta
     *            The metadata that made the result.
     * @param resultSet
     *            The rows; null for none.
     * @param metadataType
     *            The kind of metadata, whose column layout an absent result has.
     * @param logger
     *            The log.
     * @param warningListener
     *            Also told of the warnings of the result set.
     * @param version
     *            The JDBC version.
     * @deprecated The result set keeps its own warnings: use the constructor without a listener.
     */
    @Deprecated
    protected SMetaDataProxy(
        DatabaseMetaData dbMeta,
        IResultSet resultSet,
        MetadataSourceID metadataType,
        ILogger logger,
        final IWarningListener warningListener,
        JDBCVersion version) throws SQLException
    {
        this(dbMeta, resultSet, metadataType, logger, version);
        m_warningListener = new SWarningListener()
        {
            @Override
            public synchronized void postWarning(Warning warning)
            {
                super.postWarning(warning);
                warningListener.postWarning(warning);
            }
        };
    }

    /**
     * @param dbMeta
     *            The metadata that made the result.
     * @param resultSet
     *            The rows; null for none.
     * @param metadataType
     *            The kind of metadata, whose column layout an absent result has.
     * @param logger
     *            The log.
     * @param version
     *            The JDBC version.
     */
    protected SMetaDataProxy(
        DatabaseMetaData dbMeta,
        IResultSet resultSet,
        MetadataSourceID metadataType,
        ILogger logger,
        JDBCVersion version) throws SQLException
    {
        super((SStatement) dbMeta.getConnection().createStatement(), resultSet, logger);
        m_jdbcVersion = version;
        if (null == resultSet)
        {
            m_resultSet = new DSIMetadataResultSet(metadataType, new ArrayList<Object[]>(), OrderType.NONE);
        }
    }

    /**
     * Reads the columns of the result, once.
     */
    protected void generateMetadataList() throws SQLException
    {
        try
        {
            initializeResultSetColumns();
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Closes the result and its statement.
     */
    @Override
    public void close() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        super.close();
        if (null != m_parentStatement)
        {
            m_parentStatement.close();
        }
    }
}
