package com.briberia.icontrol.tools;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4J set-up of a server program.
 */
public class Log4JHelper {

    private Log4JHelper() {
    }

    /**
     * Keeps the configuration log4j found (-Dlog4j.configuration or log4j.properties); without
     * one, logs to the console.
     */
    public static void configureEx() {
        // Any appender on the root counts as configured; this keeps a second call from adding
        // another console appender and duplicating lines.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
    }

    /**
     * Sends what the program prints to System.out and System.err to the log, line by line.
     */
    public static void redirectStandardOutputs() {
        // Autoflush is on; each stream gets its own logger name and level.
        System.setOut(new PrintStream(new LogOutputStream(Logger.getLogger("stdout"), Level.INFO), true));
        System.setErr(new PrintStream(new LogOutputStream(Logger.getLogger("stderr"), Level.ERROR), true));
    }

    private static class LogOutputStream extends OutputStream {
        private final Logger logger;
        private final Level level;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LogOutputStream(Logger logger, Level level) {
            this.logger = logger;
            this.level = level;
        }

        public synchronized void write(int b) {
            // Only "\n" ends a line; "\r" is dropped, so "\r\n" gives one line. Bytes are decoded
            // with the platform charset.
            if (b == '\n') {
                flushLine();
            } else if (b != '\r') {
                line.write(b);
            }
        }

        private void flushLine() {
            // Empty lines are not logged; text without a final newline stays buffered.
            if (line.size() > 0) {
                logger.log(level, line.toString());
                line.reset();
            }
        }
    }
}
