package com.amazon.hive.streams;

import java.io.IOException;

/**
 * A stream the driver hands out over a value; the driver closes it when it hands out the next.
 */
public interface IStream
{
    void close() throws IOException;
}
