package com.amazon.hive.streams.parameters;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream set as the value of a parameter. The statement keeps it and reads it when it runs.
 */
public abstract class ParameterStream
{
    /**
     * The most characters or bytes to read; -1 for all.
     */
    protected final long m_length;

    /**
     * The type of the parameter: a character one takes a binary stream as text.
     */
    protected final int m_sqlType;

    /**
     * @param length
     *            The most characters or bytes to read; -1 for all.
     * @param parameterMetadata
     *            The parameter the stream is set to, whose type sqlType is.
     * @param sqlType
     *            The type of the parameter.
     */
    protected ParameterStream(long length, ParameterMetadata parameterMetadata, int sqlType)
    {
        m_length = length;
        m_sqlType = sqlType;
    }

    /**
     * Reads the stream to its end or its length.
     *
     * @return The value of the parameter.
     */
    public abstract DataWrapper getValue() throws IOException;

    /**
     * @return The bytes of a stream, to its end or the length.
     */
    protected byte[] readBytes(InputStream stream) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long remaining = (m_length < 0) ? Long.MAX_VALUE : m_length;
        int count;
        while ((remaining > 0) && (0 < (count = stream.read(buffer, 0, (int) Math.min(buffer.length, remaining)))))
        {
            bytes.write(buffer, 0, count);
            remaining -= count;
        }
        return bytes.toByteArray();
    }
}
