/*
 * Reads a binary stream bound to a parameter, up to m_length bytes through readBytes, and wraps
 * the result according to the parameter's SQL type.
 */
package com.amazon.hive.streams.parameters;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * A binary stream set as a parameter. A character parameter takes its bytes as UTF-8 text.
 */
public class BinaryParameterStream extends ParameterStream
{
    private final InputStream m_stream;

    public BinaryParameterStream(InputStream stream, long length, ParameterMetadata parameterMetadata, int sqlType)
    {
        super(length, parameterMetadata, sqlType);
        m_stream = stream;
    }

    @Override
    public DataWrapper getValue() throws IOException
    {
        DataWrapper value = new DataWrapper();
        byte[] bytes = readBytes(m_stream);
        // Binary parameter types keep the raw bytes; any other type, such as VARCHAR, gets them
        // decoded as UTF-8, so a length that cuts through a multi-byte character leaves a
        // replacement character at the end.
        if ((Types.BINARY == m_sqlType) || (Types.VARBINARY == m_sqlType) || (Types.LONGVARBINARY == m_sqlType))
        {
            value.setLongVarBinary(bytes);
        }
        else
        {
            value.setLongVarChar(new String(bytes, StandardCharsets.UTF_8));
        }
        return value;
    }
}
