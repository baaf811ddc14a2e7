/*
 * Hands out one shared LimitedLog per class name from a static cache, so every caller using the
 * same name shares one message count. New entries take the current limit, 100000 unless
 * setLogLimit changed it.
 */
package com.amazon.limitedlogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

public class LimitedLogFactory {
    private static final Map<String, LimitedLog> loggers = new HashMap<String, LimitedLog>();    
    
    private static long numMessageLimit = 100000;
    
    public static synchronized Log getLog(String className) {
        // The synchronized lookup-then-insert keeps two threads from creating separate logs for
        // one name.
        if (loggers.containsKey(className)) {
            return loggers.get(className);
        }
        
        LimitedLog limitedLog = new LimitedLog(className, numMessageLimit);
        loggers.put(className, limitedLog);
        return limitedLog;
    }
    
    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }
    
    // Only applies to logs created after this call; cached logs keep their limit.
    public static void setLogLimit(long limit) {
        numMessageLimit = limit;
    }
}
