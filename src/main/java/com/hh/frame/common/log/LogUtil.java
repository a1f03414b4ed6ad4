package com.hh.frame.common.log;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * 此log基于配置文件当中配置的appender来进行设置,获取参数中的appender进行配置
 */
public class LogUtil {

    /**
     * 基于已配置的appender得到自定义文件路径的logger
     * @param level
     * @param logName
     * @param logPath
     * @param fileApName
     * @param consoleApName
     * @return
     */
    public static Logger getLogger(Level level, String logName, String logPath,
            String fileApName, String consoleApName) {

        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        Appender consoleAppender = null;
        FileAppender fileAppender = null;
        AppenderRef fileRef = null;
        AppenderRef consoleRef = null;
        if (consoleApName != null) {
            consoleAppender = config.getAppender(consoleApName);
            consoleRef = AppenderRef.createAppenderRef(consoleApName, null,
                    null);
        }
        if (fileApName != null) {
            fileAppender = config.getAppender(fileApName);
            fileRef = AppenderRef.createAppenderRef(fileApName, null, null);
        }
        if (fileRef == null || fileAppender == null) {
            System.err.println("在配置文件中找不到appender:" + fileApName);
            return null;
        }
        AppenderRef[] ref = null;
        if (consoleRef == null)
            ref = new AppenderRef[] { fileRef };
        else
            ref = new AppenderRef[] { fileRef, consoleRef };
        FileAppender newFileAppender = FileAppender.newBuilder()
                .withName(fileApName).withFilter(fileAppender.getFilter())
                .withImmediateFlush(fileAppender.getImmediateFlush())
                .withLayout(fileAppender.getLayout()).withFileName(logPath)
                .build();
        LoggerConfig loggerConfig = LoggerConfig.createLogger(false, level,
                logName, "true", ref, null, config, null);
        config.addAppender(newFileAppender);
        newFileAppender.start();
        loggerConfig.addAppender(newFileAppender, null, null);
        if (consoleAppender != null) {
            config.addAppender(consoleAppender);
            consoleAppender.start();
            loggerConfig.addAppender(consoleAppender, null, null);
        }
        config.addLogger(logName, loggerConfig);
        context.updateLoggers();
        return context.getLogger(logName);

    }

    /**
     * 按名称获取logger
     * @param logName logName
     * @return Logger
     */
    public static Logger getLogger(String logName) {
        return LogManager.getLogger(logName);
    }

    /**
     * logger info
     * @param logger logger
     * @param format format
     * @param args args
     */
    public static void info(Logger logger, String format, Object... args) {
        logger.printf(Level.INFO, format, args);
    }

    /**
     * logger warn
     * @param logger logger
     * @param format format
     * @param args args
     */
    public static void warn(Logger logger, String format, Object... args) {
        logger.printf(Level.WARN, format, args);
    }

    /**
     * logger trace
     * @param logger logger
     * @param format format
     * @param args args
     */
    public static void trace(Logger logger, String format, Object... args) {
        logger.printf(Level.TRACE, format, args);
    }

    /**
     * logger debug
     * @param logger logger
     * @param format format
     * @param args args
     */
    public static void debug(Logger logger, String format, Object... args) {
        logger.printf(Level.DEBUG, format, args);
    }

    /**
     * logger error
     * @param logger logger
     * @param e e
     * @param format format
     * @param args args
     */
    public static void error(Logger logger, Throwable e, String format,
            Object... args) {
        String msg = String.format(format, args);
        logger.error(msg, e);
    }

    /**
     * logger error
     * @param logger logger
     * @param format format
     * @param args args
     */
    public static void error(Logger logger, String format, Object... args) {
        logger.printf(Level.ERROR, format, args);
    }

    /**
     * logger error
     * @param logger logger
     * @param e e
     */
    public static void error(Logger logger, Throwable e) {
        logger.error(e);
    }
}
