package com.amazon.hive.sqlengine.dsiext.dataengine;

import com.amazon.hive.dsi.dataengine.interfaces.IColumn;
import com.amazon.hive.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.hive.sqlengine.aeprocessor.aetree.ScalarFunctionID;
import com.amazon.hive.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

public interface IScalarFnMetadataHandler
{
    /**
     * Pairs the function's result column with its expected argument types. The column must not be
     * null.
     */
    final class ScalarFnMetadata
    {
        private final IColumn m_columnMetadata;
        private final List<TypeMetadata> m_expectedArgumentMetadata;

        public ScalarFnMetadata(IColumn              columnMetadata,
                                List<TypeMetadata> expectedArgumentMetadata)
        {
            // This fails early with a named message instead of leaving a null to surface later.
            if (null == columnMetadata)
            {
                throw new NullPointerException("columnMetadata");
            }

            m_columnMetadata = columnMetadata;
            // The list is copied, so later changes to the caller's list have no effect here. A
            // null list throws NullPointerException.
            m_expectedArgumentMetadata = new ArrayList<TypeMetadata>(expectedArgumentMetadata);
        }
        
        public IColumn getColumnMetadata()
        {
            return m_columnMetadata;
        }
        
        public List<TypeMetadata> getExpectedArgumentMetadata()
        {
            // The stored copy itself is returned, so changes made by callers are seen by this
            // object.
            return m_expectedArgumentMetadata;
        }
    }

    /**
     * Validates the argument metadata for the given scalar function.
     * @param context The engine context.
     * @param functionId The scalar function ID.
     * @param name The scalar function name.
     * @param argumentInfo The metadata for its arguments.
     * @throws ErrorException If the argument metadata is invalid.
     */
    void validateMetadata(SqlDataEngineContext context,
                                 ScalarFunctionID functionId,
                                 String name,
                                 List<? extends IColumnInfo> argumentInfo) throws ErrorException;

    /**
     * Determines the appropriate column metadata for the given scalar function.
     * @param context The engine context.
     * @param functionId The scalar function ID.
     * @param name The scalar function name.
     * @param argumentInfo The metadata for its arguments.
     * @return The appropriate column metadata for the scalar function.
     * @throws ErrorException If the argument metadata is invalid and no column
     *  metadata can be determined.
     */
    ScalarFnMetadata createMetadata(SqlDataEngineContext context,
                                           ScalarFunctionID functionId,
                                           String name,
                                           List<? extends IColumnInfo> argumentInfo) throws ErrorException;
}
