/*
 * Reads a Reader bound to a parameter into a LONGVARCHAR value, counting m_length in characters
 * rather than bytes, so it repeats the chunked loop of readBytes over a char buffer.
 */
package com.amazon.hive.streams.parameters;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.Reader;

/**
 * A character stream set as a parameter.
 */
public class CharacterParameterStream extends ParameterStream
{
    private final Reader m_reader;

    public CharacterParameterStream(Reader reader, long length, ParameterMetadata parameterMetadata, int sqlType)
    {
        super(length, parameterMetadata, sqlType);
        m_reader = reader;
    }

    @Override
    public DataWrapper getValue() throws IOException
    {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        // For example, a length of 10000 reads 8192 then 1808 characters and stops without a
        // further read; a negative length reads until read returns -1 or 0, and the min keeps the
        // int cast within 8192.
        long remaining = (m_length < 0) ? Long.MAX_VALUE : m_length;
        int count;
        while ((remaining > 0) && (0 < (count = m_reader.read(buffer, 0, (int) Math.min(buffer.length, remaining)))))
        {
            text.append(buffer, 0, count);
            remaining -= count;
        }
        DataWrapper value = new DataWrapper();
        value.setLongVarChar(text.toString());
        return value;
    }
}
