package com.amazon.hive.jdbc.jdbc4.utilities;

import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.sql.SQLException;

/**
 * The java.sql.Wrapper methods of the JDBC objects: an object wraps only itself.
 */
public final class WrapperUtilities
{
    private WrapperUtilities()
    {
    }

    public static boolean isWrapperFor(Class<?> iface, Object wrapper) throws SQLException
    {
        return (null != iface) && iface.isInstance(wrapper);
    }

    /**
     * @return The object as iface.
     * @throws SQLException
     *             If the object is not an iface.
     */
    public static <T> T unwrap(Class<T> iface, Object wrapper) throws SQLException
    {
        if (!isWrapperFor(iface, wrapper))
        {
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_ARGUMENT, null, ExceptionType.DEFAULT, String.valueOf(iface));
        }
        return iface.cast(wrapper);
    }
}
