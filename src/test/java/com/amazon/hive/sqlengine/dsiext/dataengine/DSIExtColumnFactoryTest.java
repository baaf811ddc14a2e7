/*
 * Checks how DSIExtColumnFactory turns a type name and its textual parameters into ColumnMetadata.
 * Valid input sets the SQL type, length, precision and scale. Invalid names or parameters raise a
 * SQLEngineException whose key names the problem and whose first message parameter is the type
 * name as given.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.hive.dsi.dataengine.utilities.ColumnMetadata;
import com.amazon.hive.dsi.dataengine.utilities.Nullable;
import com.amazon.hive.sqlengine.exceptions.SQLEngineException;
import com.amazon.hive.sqlengine.utilities.SQLEngineMessageKey;
import com.amazon.hive.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

public class DSIExtColumnFactoryTest
{
    /**
     * An anonymous subclass with no overrides supplies the data engine the factory takes.
     */
    private final DSIExtColumnFactory m_factory = new DSIExtColumnFactory(new SqlDataEngine()
    {
    });

    /**
     * Every column gets the same catalog, schema, table and column names, so only the type part
     * varies between cases.
     */
    private ColumnMetadata create(String typeName, String... params) throws ErrorException
    {
        return (ColumnMetadata) m_factory.createColumn(
            "Hive", "default", "t", "c", typeName, Arrays.asList(params), Nullable.NULLABLE);
    }

    @Test
    public void parametersSetLengthPrecisionAndScale() throws ErrorException
    {
        // Type names match whatever their case, as "varchar" and "DECIMAL" show.
        ColumnMetadata col = create("varchar", "255");
        assertEquals(Types.VARCHAR, col.getTypeMetadata().getType());
        assertEquals(255, col.getColumnLength());
        assertEquals("c", col.getLabel());
        assertEquals(Nullable.NULLABLE, col.getNullable());

        col = create("DECIMAL", "10", "2");
        assertEquals(10, col.getTypeMetadata().getPrecision());
        assertEquals(2, col.getTypeMetadata().getScale());

        assertEquals(3, create("TIMESTAMP", "3").getTypeMetadata().getPrecision());
    }

    @Test
    public void badTypesAndParametersAreRefused()
    {
        expect(SQLEngineMessageKey.INVALID_SQL_TYPE_SPECIFIED, "STRUCT");
        // Two parameters for CHAR gets its own wrong-count key, while the cases below expect
        // INVALID_TYPE_PARAMETER for too many, non-numeric, negative or too-large values.
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMS, "CHAR", "1", "2");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "NUMERIC", "1", "2", "3");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "TIME", "1", "2");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "DATE", "1");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "VARCHAR", "ten");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "BINARY", "-1");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "DECIMAL", "10", "x");
        expect(SQLEngineMessageKey.INVALID_TYPE_PARAMETER, "TIMESTAMP", "99999");
    }

    private void expect(SQLEngineMessageKey key, String typeName, String... params)
    {
        try
        {
            create(typeName, params);
            fail(typeName);
        }
        catch (ErrorException e)
        {
            // The exact class is compared, so a subclass of SQLEngineException would not pass.
            assertEquals(typeName, SQLEngineException.class, e.getClass());
            assertEquals(typeName, key.name(), e.getMessageKey());
            assertEquals(typeName, e.getMessageParams()[0]);
        }
    }
}
