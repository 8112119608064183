/*
 * Prints resource-sync start and end lines to standard output as timestamp, INFO, the fixed logger
 * name in brackets and the current thread name in parentheses.
 */
package ctu.resource.core.logging;

import ctu.resource.core.utils.ProcessInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static final String LOGGER_NAME = "com.ctu.iotlab";

    public static void logSyncStart() {
        // A blank line first separates the start message from earlier output.
        System.out.println();
        // A new formatter per call, since SimpleDateFormat must not be shared across threads.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
        String threadName = Thread.currentThread().getName();
        String log = String.format(
            "%s INFO [%s] (%s) Resource sync process started",
            timestamp,
            Logger.LOGGER_NAME,
            threadName
        );
        System.out.println(log);
    }

    public static void logSyncEnd(int resourceCount, long durationMillis) {
        // Unlike logSyncStart, the end line is suppressed when ProcessInfoUtil reports dev mode.
        if (ProcessInfoUtil.isDevMode()) {
            return;
        }

        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
        String threadName = Thread.currentThread().getName();
        String log = String.format(
            "%s INFO [%s] (%s) Scanned %d resources.",
            timestamp,
            Logger.LOGGER_NAME,
            threadName,
            resourceCount
        );
        System.out.println(log);
    }
}
