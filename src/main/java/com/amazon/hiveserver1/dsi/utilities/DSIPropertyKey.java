package com.amazon.hiveserver1.dsi.utilities;

/**
 * Base of the classes that list the connection property keys of a driver as string constants.
 */
public class DSIPropertyKey
{
}
