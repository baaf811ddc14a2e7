/*
 * Iterates tables and procedures by Identifier, returning a boolean per call.
 */
package com.amazon.hive.sqlengine.dsiext.dataengine;

public interface IMetadataHelper {

    
    public boolean getNextTable(Identifier ident);
    
    public boolean getNextProcedure(Identifier ident);

}
