/*
 * Contract for building an IColumn from a column definition's catalog, schema, table and column
 * names, its type name with string type parameters, and nullability; ErrorException reports a
 * definition that can't become a column.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.List;

public interface IColumnFactory {

    IColumn createColumn(String      in_catalogName, 
                         String      in_schemaName,
                         String      in_tableName,
                         String      in_columnName, 
                         String      in_typeName,
                         List<String> in_typeParameters,
                         Nullable    in_nullable)
        throws ErrorException;
}
