/*
 * Turns an ASCII input stream bound to a parameter into a LONGVARCHAR value: getValue reads up to
 * m_length bytes, or all of them when the length is negative, through readBytes, then decodes
 * them.
 */
package com.amazon.hive.streams.parameters;

import com.amazon.hive.dsi.dataengine.utilities.DataWrapper;
import com.amazon.hive.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An ASCII stream set as a parameter: its bytes are the characters of a character value.
 */
public class AsciiParameterStream extends ParameterStream
{
    private final InputStream m_stream;

    public AsciiParameterStream(InputStream stream, long length, ParameterMetadata parameterMetadata, int sqlType)
    {
        super(length, parameterMetadata, sqlType);
        m_stream = stream;
    }

    @Override
    public DataWrapper getValue() throws IOException
    {
        DataWrapper value = new DataWrapper();
        // Each byte is one character; bytes above 127 decode to the Unicode replacement character.
        value.setLongVarChar(new String(readBytes(m_stream), StandardCharsets.US_ASCII));
        return value;
    }
}
