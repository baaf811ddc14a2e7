/*
 * Parameter metadata for JDBC 4 callers: the constructor hands everything unchanged to
 * SParameterMetaData, and the two wrapper methods pass this object to WrapperUtilities as the
 * instance to test or unwrap.
 */
package com.amazon.hive.jdbc.jdbc4;

import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.hive.jdbc.common.SParameterMetaData;
import com.amazon.hive.jdbc.jdbc4.utilities.WrapperUtilities;
import com.amazon.hive.support.ILogger;
import com.amazon.hive.support.IWarningListener;

import java.sql.SQLException;
import java.util.ArrayList;

public class S4ParameterMetaData extends SParameterMetaData {

    public S4ParameterMetaData(ArrayList<ParameterMetadata> parameterMetadata, ILogger logger,
            IWarningListener warningListener) {
        // The logger and warning listener go straight to the base class; nothing extra is kept
        // here.
        super(parameterMetadata, logger, warningListener);
    }

    /*
     * JDBC 4 Methods 
     */

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return WrapperUtilities.unwrap(iface, this);
    }

}
