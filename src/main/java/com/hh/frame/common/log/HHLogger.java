/*
 * Static logging facade over one log4j logger named "hhlog", looked up once through
 * LogUtil.getLogger(String). Each level method formats with log4j printf when arguments are given
 * and otherwise passes the format through alone. The error overload that takes a Throwable formats
 * the message eagerly with String.format so the exception can go in as log4j's separate throwable
 * argument. reqDebug and reqError build a request-id prefix from REQID, join it to the formatted
 * message, and then hand the joined text to debug or error with no arguments.
 */
package com.hh.frame.common.log;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class HHLogger {
    /**
     * Fetched once when the class loads; level and appenders come from whatever the log4j
     * configuration sets for the name "hhlog".
     */
    private static Logger logger        = LogUtil.getLogger("hhlog");

    /**
     * Format with one %s slot; for reqId "a1" it yields "RequestID:a1--".
     */
    public static final String REQID    = "RequestID:%s--";

    public static void info(String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.printf(Level.INFO, format, args);
        else
            HHLogger.logger.printf(Level.INFO, format);
    }

    public static void warn(String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.printf(Level.WARN, format, args);
        else
            HHLogger.logger.printf(Level.WARN, format);
    }
    
    public static void trace(String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.printf(Level.TRACE, format, args);
        else
            HHLogger.logger.printf(Level.TRACE, format);
    }

    public static void debug(String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.printf(Level.DEBUG, format, args);
        else
            HHLogger.logger.printf(Level.DEBUG, format);
    }

    /**
     * Formats first and passes e separately so log4j records the stack trace alongside the
     * message.
     */
    public static void error(Throwable e, String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.error(String.format(format, args), e);
        else
            HHLogger.logger.error(format, e);
    }

    public static void error(String format, Object... args) {
        if (args != null && args.length > 0)
            HHLogger.logger.printf(Level.ERROR, format, args);
        else
            HHLogger.logger.printf(Level.ERROR, format);
    }

    /**
     * Logs the throwable itself as the message object, with no extra text.
     */
    public static void error(Throwable e) {
        HHLogger.logger.error(e);
    }

    /**
     * Example: reqDebug("a1", "took %d ms", 5) logs "RequestID:a1--took 5 ms" at DEBUG level.
     */
    public static void reqDebug(String reqId, String format, Object... args) {
        if (args != null && args.length > 0) {
            HHLogger.debug(String.format(HHLogger.REQID, reqId)
                    + String.format(format, args));
        } else
            HHLogger.debug(String.format(HHLogger.REQID, reqId) + format);
    }

    public static void reqError(String reqId, String format, Object... args) {
        if (args != null && args.length > 0) {
            HHLogger.error(String.format(HHLogger.REQID, reqId)
                    + String.format(format, args));
        } else
            HHLogger.error(String.format(HHLogger.REQID, reqId) + format);
    }

}
