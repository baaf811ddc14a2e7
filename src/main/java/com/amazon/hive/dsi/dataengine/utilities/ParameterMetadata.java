package com.amazon.hive.dsi.dataengine.utilities;

/**
 * The metadata of one parameter of a statement: its number, whether it takes a value in or gives
 * one out, and its type.
 */
public class ParameterMetadata
{
    private final int m_parameterNumber;

    private final boolean m_isOutput;

    private TypeMetadata m_typeMetadata;

    /**
     * @param parameterNumber
     *            The 1-based number of the parameter.
     * @param isOutput
     *            True for a parameter that gives a value out, false for one that takes a value in.
     * @param typeMetadata
     *            The type of the parameter.
     */
    public ParameterMetadata(int parameterNumber, boolean isOutput, TypeMetadata typeMetadata)
    {
        m_parameterNumber = parameterNumber;
        m_isOutput = isOutput;
        m_typeMetadata = typeMetadata;
    }

    public int getParameterNumber()
    {
        return m_parameterNumber;
    }

    public boolean isOutput()
    {
        return m_isOutput;
    }

    public TypeMetadata getTypeMetadata()
    {
        return m_typeMetadata;
    }

    /**
     * Sets the type an output parameter was registered with.
     */
    public void setTypeMetadata(TypeMetadata typeMetadata)
    {
        m_typeMetadata = typeMetadata;
    }
}
