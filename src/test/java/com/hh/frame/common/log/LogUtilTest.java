/*
 * Checks that a logger from LogUtil.getLogger writes messages at or above its level into the given
 * file, and that HHLogger's request methods put the request ID in front of each message. Each test
 * writes into a JUnit temporary folder that is removed afterwards.
 */
package com.hh.frame.common.log;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loggerWritesToItsFile() throws Exception {
        File log = new File(tmp.getRoot(), "util.log");
        Logger logger = LogUtil.getLogger(Level.INFO, "logutil", log.getPath(), "file", "console");
        LogUtil.info(logger, "hello %s", "log");
        // DEBUG is below the INFO level set above, so this line must not reach the file, as
        // asserted below.
        LogUtil.debug(logger, "below %s", "info");
        String text = FileUtils.readFileToString(log, "UTF-8");
        // Two spaces follow INFO while DEBUG and ERROR below have one, so the level appears padded
        // to five characters.
        assertTrue(text, text.contains("INFO  logutil - hello log"));
        assertTrue(text, !text.contains("below"));
        // Changing the fourth argument from "file" to "nofile" is expected to give no logger.
        assertNull(LogUtil.getLogger(Level.INFO, "logutil2", log.getPath(), "nofile", "console"));
    }

    @Test
    public void hhLoggerPrefixesRequestId() throws Exception {
        File log = new File(tmp.getRoot(), "hh.log");
        // The returned logger is dropped; HHLogger's output is expected in this file only after
        // this call.
        LogUtil.getLogger(Level.DEBUG, "hhlog", log.getPath(), "file", "console");
        HHLogger.reqDebug("r1", "a=%d", 5);
        HHLogger.reqError("r2", "b=%s", "x");
        String text = FileUtils.readFileToString(log, "UTF-8");
        assertTrue(text, text.contains("DEBUG hhlog - RequestID:r1--a=5"));
        assertTrue(text, text.contains("ERROR hhlog - RequestID:r2--b=x"));
    }
}
