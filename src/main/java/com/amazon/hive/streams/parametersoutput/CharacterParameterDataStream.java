package com.amazon.hive.streams.parametersoutput;

import com.amazon.hive.streams.IStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The characters of an output parameter, given as UTF-16 bytes: a byte order mark, when there is
 * one, tells the order of the bytes and is not read as a character.
 */
public class CharacterParameterDataStream extends Reader implements IStream
{
    private final Reader m_reader;

    public CharacterParameterDataStream(byte[] data)
    {
        m_reader = new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_16);
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException
    {
        return m_reader.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException
    {
        m_reader.close();
    }
}
