package com.amazon.hiveserver1.dsi.core.utilities;

/**
 * A property value with its type code: 0 for a string, 5 for a 16-bit, 6 for a 32-bit integer.
 */
public class Variant
{
    private final int m_type;

    private final Object m_value;

    public Variant(int type, Object value)
    {
        m_type = type;
        m_value = value;
    }

    public int getType()
    {
        return m_type;
    }

    public String getString()
    {
        return String.valueOf(m_value);
    }

    /**
     * @throws NumberFormatException
     *             If a string value is not a number.
     */
    public int getInt()
    {
        return (int) getLong();
    }

    /**
     * @throws NumberFormatException
     *             If a string value is not a number.
     */
    public long getLong()
    {
        return (m_value instanceof Number) ? ((Number) m_value).longValue() : Long.parseLong(getString());
    }
}
