/*
 * Wraps a commons-logging Log for one class name and stops forwarding messages once a set number
 * have been emitted. Each level method forwards to the underlying log while the limit flag is
 * clear, then counts the message through incrementMessageCount, which sets the flag when the count
 * reaches the limit. After that every level call is dropped, while the isXxxEnabled checks keep
 * delegating unchanged.
 */
package com.amazon.limitedlogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LimitedLog implements Log {

    private final String className;
    private final Log LOG;
    /**
     * Maximum number of forwarded messages; a value below 1 silences the wrapper from construction
     * on.
     */
    private final long numMessageLimit;

    /**
     * Counts calls at every level, including ones the underlying log discards because that level
     * is disabled, since counting never checks the enabled flags.
     */
    private long numMessageThrown;
    /**
     * Once true it stays true, as no method clears it.
     */
    private boolean limitReached;

    public LimitedLog(String className, long numMessageLimit) {
        this.className = className;
        this.numMessageLimit = numMessageLimit;
        this.LOG = LogFactory.getLog(className);
        this.numMessageThrown = 0;
        this.limitReached = false;
        
        // This notice and the one in incrementMessageCount go straight to LOG and are not counted.
        if(numMessageLimit < 1) {
            LOG.warn("No log messages would be thrown for class "             
                    + className + " as the specified initial message limit is less than 1");
            this.limitReached = true;
        }
    }

    private void incrementMessageCount() {
        if(this.limitReached) {
            return;
        }
        
        numMessageThrown++;
        // The message that reaches the limit has already been forwarded, so exactly
        // numMessageLimit messages pass: with a limit of 3, the third call logs, the count becomes
        // 3, and the fourth call is dropped.
        if (numMessageThrown >= numMessageLimit) {
            LOG.info("No more log messages would be thrown for class "             
                    + className + " as the message limit is reached");
            this.limitReached = true;
        }
    }

    @Override
    public void debug(Object message) {
        // Checked before forwarding so that a dropped message is neither logged nor counted.
        if (!this.limitReached) {
            LOG.debug(message);
            incrementMessageCount();
        }
    }

    @Override
    public void debug(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.debug(message, t);
            incrementMessageCount();
        }
    }

    @Override
    public void error(Object message) {
        if (!this.limitReached) {
            LOG.error(message);
            incrementMessageCount();
        }
    }

    @Override
    public void error(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.error(message, t);
            incrementMessageCount();
        }
    }

    @Override
    public void fatal(Object message) {
        if (!this.limitReached) {
            LOG.fatal(message);
            incrementMessageCount();
        }
    }

    @Override
    public void fatal(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.fatal(message, t);
            incrementMessageCount();
        }
    }

    @Override
    public void info(Object message) {
        if (!this.limitReached) {
            LOG.info(message);
            incrementMessageCount();
        }
    }

    @Override
    public void info(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.info(message, t);
            incrementMessageCount();
        }
    }

    /**
     * Reports only the underlying level, not whether the limit has silenced this wrapper.
     */
    @Override
    public boolean isDebugEnabled() {
        return LOG.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return LOG.isErrorEnabled();
    }

    @Override
    public boolean isFatalEnabled() {
        return LOG.isFatalEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return LOG.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return LOG.isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return LOG.isWarnEnabled();
    }

    @Override
    public void trace(Object message) {
        if (!this.limitReached) {
            LOG.trace(message);
            incrementMessageCount();
        }
    }

    @Override
    public void trace(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.trace(message, t);
            incrementMessageCount();
        }
    }

    @Override
    public void warn(Object message) {
        if (!this.limitReached) {
            LOG.warn(message);
            incrementMessageCount();
        }
    }

    @Override
    public void warn(Object message, Throwable t) {
        if (!this.limitReached) {
            LOG.warn(message, t);
            incrementMessageCount();
        }
    }
    
    /**
     * Lets callers tell in advance that further calls will be dropped.
     */
    public boolean isMessageLimitReached() {
        return this.limitReached;
    }
}
