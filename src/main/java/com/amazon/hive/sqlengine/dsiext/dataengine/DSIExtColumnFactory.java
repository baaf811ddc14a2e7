/*
 * Builds column metadata from a column definition given as names, a SQL type name with string
 * parameters, and nullability. The type name is mapped to a java.sql.Types code through the data
 * engine's context, and that code yields the TypeMetadata wrapped by the returned ColumnMetadata.
 * The parameters are then checked by type family: one length for character or binary types, one
 * precision for TIME and TIMESTAMP, precision and an optional scale for exact numerics, and none
 * for any other type. A wrong count or an unparsable number raises SQLEngineException.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.dsi.exceptions.NumericOverflowException;
import com.amazon.hive.sqlengine.exceptions.SQLEngineException;
import com.amazon.hive.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.amazon.hive.sqlengine.utilities.SQLEngineMessageKey;
import com.amazon.hive.support.exceptions.DiagState;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.List;

public class DSIExtColumnFactory implements IColumnFactory
{
    /**
     * Engine whose context resolves type names to SQL type codes; set once by the constructor.
     */
    private SqlDataEngine m_dataEngine;

    public DSIExtColumnFactory(SqlDataEngine dataEngine)
    {
        m_dataEngine = dataEngine;
    }

    @Override
    public IColumn createColumn(String      in_catalogName, 
                                String      in_schemaName,
                                String      in_tableName,
                                String      in_columnName, 
                                String      in_typeName,
                                List<String> in_typeParameters,
                                Nullable    in_nullable)
        throws ErrorException
    {
        // A code of 0, the value of Types.NULL, is reported as an invalid SQL type before any
        // metadata is built.
        int sqlType = m_dataEngine.getContext().getSqlTypeForTypeName(in_typeName);

        if (sqlType == 0) 
        {
            throw new SQLEngineException(
                    DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION, 
                    SQLEngineMessageKey.INVALID_SQL_TYPE_SPECIFIED.name(),
                    new String[] { in_typeName });
        }
        
        TypeMetadata typeMeta = TypeMetadata.createTypeMetadata(sqlType);
        ColumnMetadata col  = new ColumnMetadata(typeMeta);

        col.setName(in_columnName);
        col.setSchemaName(in_schemaName);
        col.setCatalogName(in_catalogName);
        // The label is set to the column name; no separate label is taken.
        col.setLabel(in_columnName);
        col.setNullable(in_nullable);

        if(typeMeta.isCharacterOrBinaryType())
        {
            // More than one length is an error, raised with the INVALID_TYPE_PARAMS key rather
            // than through the exception factory; with no parameters the length is left as
            // created.
            if (in_typeParameters.size() > 1)
            {
                throw new SQLEngineException(
                        DiagState.DIAG_SYNTAX_ERR_OR_ACCESS_VIOLATION, 
                        SQLEngineMessageKey.INVALID_TYPE_PARAMS.name(),
                        new String[] { in_typeName });
            }
            if (in_typeParameters.size() == 1)
            {
                try
                {
                    // A non-numeric length such as VARCHAR(abc) ends in the invalid-parameter
                    // error below.
                    long columnLen = Long.parseLong(in_typeParameters.get(0));
                    col.setColumnLength(columnLen);
                }
                catch (NumberFormatException e)
                {
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);
                }
                catch (NumericOverflowException e)
                {
                    // A length that setColumnLength cannot hold is reported the same way as an
                    // unparsable one.
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);   
                }
            }
        }
        else if(sqlType == Types.TIME || sqlType == Types.TIMESTAMP)
        {
            if (in_typeParameters.size() > 1)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);
            }
            if (in_typeParameters.size() == 1)
            {
                try
                {
                    // parseShort also rejects values outside -32768 to 32767, so TIMESTAMP(40000)
                    // fails as an invalid parameter.
                    short prec = Short.parseShort(in_typeParameters.get(0));
                    typeMeta.setPrecision(prec);
                }
                catch (NumberFormatException e)
                {
                    throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);   
                }
            }        
        }
        else if(typeMeta.isExactNumericType())
        {
            if (in_typeParameters.size() > 2)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);
            }

            try
            {
                // Two parameters are precision then scale, so DECIMAL(10,2) gives precision 10 and
                // scale 2; one parameter sets only precision; none leaves both as created.
                if (in_typeParameters.size() > 1)
                {
                    short prec = Short.parseShort(in_typeParameters.get(0));
                    typeMeta.setPrecision(prec);
                    short scal = Short.parseShort(in_typeParameters.get(1));
                    typeMeta.setScale(scal);
                }
                else if (in_typeParameters.size() > 0)
                {
                    short prec = Short.parseShort(in_typeParameters.get(0));
                    typeMeta.setPrecision(prec);
                }
            }
            catch (NumberFormatException e)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);   
            }
        }
        else
        {
            // Any other type takes no parameters at all; even one is an error.
            if (in_typeParameters.size() != 0)
            {
                throw SQLEngineExceptionFactory.invalidTypeParameterException(in_typeName);   
            }
        }

        return col;
    }

}
