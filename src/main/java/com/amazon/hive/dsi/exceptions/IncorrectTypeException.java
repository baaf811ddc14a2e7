package com.amazon.hive.dsi.exceptions;

import com.amazon.hive.support.exceptions.DiagState;
import com.amazon.hive.support.exceptions.ErrorException;

/**
 * A value was asked for as a type other than the one it is held as. Its text is the
 * INCORRECT_TYPE message of the DSI bundle (component 1), with the held and the requested type
 * codes as parameters.
 */
public class IncorrectTypeException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public IncorrectTypeException(int heldType, int requestedType)
    {
        super(DiagState.DIAG_RESTRICTED_DATA_TYPE_VIOLATION,
            1,
            "INCORRECT_TYPE",
            new String[] { String.valueOf(heldType), String.valueOf(requestedType) });
    }
}
