package com.amazon.hiveserver1.support.exceptions;

/**
 * Helpers for locating the resources of exceptions.
 */
public final class ExceptionUtilities
{
    private ExceptionUtilities()
    {
    }

    /**
     * @return The package name of the class, e.g. "com.amazon.hiveserver1.hivecommon.core".
     */
    public static String getPackageName(Class<?> cls)
    {
        String name = cls.getName();
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(0, dot);
    }
}
