package com.amazon.hive.dsi.exceptions;

import com.amazon.hive.support.exceptions.DiagState;
import com.amazon.hive.support.exceptions.ErrorException;

/**
 * A number is outside the range its target accepts. Its text is the NUMERIC_OVERFLOW message of
 * the DSI bundle (component 1), with the value as parameter.
 */
public class NumericOverflowException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public NumericOverflowException(String value)
    {
        super(DiagState.DIAG_NUMERIC_VAL_OUT_OF_RANGE, 1, "NUMERIC_OVERFLOW", new String[] { value });
    }
}
