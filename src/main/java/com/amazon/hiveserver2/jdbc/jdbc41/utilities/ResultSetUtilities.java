package com.amazon.hiveserver2.jdbc.jdbc41.utilities;

import com.amazon.hive.exceptions.ExceptionConverter;
import com.amazon.hive.exceptions.JDBCMessageKey;
import com.amazon.hive.support.exceptions.ExceptionType;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Helpers of the JDBC 4.1 result sets.
 */
public final class ResultSetUtilities
{
  private ResultSetUtilities()
  {
  }

  /**
   * Reads a column of the current row as the given class, through the getter of that class.
   * @param resultSet  The result set, on a row.
   * @param columnIndex  The 1-based column.
   * @param type  String, Boolean, Byte, Short, Integer, Long, Float, Double, BigDecimal, byte[],
   *              Date, Time, Timestamp or Object.
   * @return  The value; null for SQL NULL.
   * @throws SQLException
   *         The getter failed, or the class is none of those above.
   */
  public static <T> T getObjectByType( ResultSet resultSet, int columnIndex, Class<T> type )
      throws SQLException
  {
    Object value;
    if ( String.class == type )
    {
      value = resultSet.getString( columnIndex );
    }
    else if ( Boolean.class == type )
    {
      value = resultSet.getBoolean( columnIndex );
    }
    else if ( Byte.class == type )
    {
      value = resultSet.getByte( columnIndex );
    }
    else if ( Short.class == type )
    {
      value = resultSet.getShort( columnIndex );
    }
    else if ( Integer.class == type )
    {
      value = resultSet.getInt( columnIndex );
    }
    else if ( Long.class == type )
    {
      value = resultSet.getLong( columnIndex );
    }
    else if ( Float.class == type )
    {
      value = resultSet.getFloat( columnIndex );
    }
    else if ( Double.class == type )
    {
      value = resultSet.getDouble( columnIndex );
    }
    else if ( BigDecimal.class == type )
    {
      value = resultSet.getBigDecimal( columnIndex );
    }
    else if ( byte[].class == type )
    {
      value = resultSet.getBytes( columnIndex );
    }
    else if ( Date.class == type )
    {
      value = resultSet.getDate( columnIndex );
    }
    else if ( Time.class == type )
    {
      value = resultSet.getTime( columnIndex );
    }
    else if ( Timestamp.class == type )
    {
      value = resultSet.getTimestamp( columnIndex );
    }
    else if ( Object.class == type )
    {
      value = resultSet.getObject( columnIndex );
    }
    else
    {
      throw ExceptionConverter.getInstance().toSQLException( JDBCMessageKey.INVALID_CONVERSION,
          null, ExceptionType.DEFAULT, ( null == type ) ? "null" : type.getName() );
    }
    // The primitive getters give 0 or false for SQL NULL.
    return resultSet.wasNull() ? null : type.cast( value );
  }
}
