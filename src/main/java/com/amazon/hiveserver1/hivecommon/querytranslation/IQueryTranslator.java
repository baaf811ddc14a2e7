package com.amazon.hiveserver1.hivecommon.querytranslation;

/**
 * Translates SQL into a catalog's dialect. A driver whose SQL runs as the user wrote it has none.
 */
public interface IQueryTranslator
{
}
