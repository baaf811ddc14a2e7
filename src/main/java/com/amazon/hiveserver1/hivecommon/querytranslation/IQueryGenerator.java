package com.amazon.hiveserver1.hivecommon.querytranslation;

/**
 * Generates HiveQL for a catalog's operations. A driver whose SQL runs as the user wrote it has
 * none.
 */
public interface IQueryGenerator
{
}
