/*
 * Filters each call by the instance level and formats the message with its arguments. It writes
 * the result to logcat under the prefixed tag, then passes it to every sink with the bare tag. All
 * public methods funnel into write; the short forms pass no throwable and no arguments, and the
 * static forms use a mask to choose which of those to drop.
 */
package com.oplus.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logger of one cloud-config instance: writes lines at or above its level to logcat, under
 * "tag prefix:tag", and hands each line to the sinks added to it.
 */
public class Logger {
    public interface LogSink {
        void print(String tag, String message, Throwable throwable, LogLevel level);
    }

    private final LogLevel level;
    private final String prefix;
    /**
     * Copy-on-write, so a sink can be added while another thread is logging through the list.
     */
    private final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    public Logger(LogLevel level, String prefix) {
        this.level = level;
        this.prefix = prefix;
    }

    /**
     * A sink equal to one already added is ignored, so adding the same sink twice does not print
     * each line twice.
     */
    public void addSink(LogSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    private void write(LogLevel at, String tag, String format, Throwable throwable, Object[] args) {
        // Levels compare by declaration order. With level LEVEL_INFO, debug calls return here and
        // warn calls pass; LEVEL_NONE, last in the order, silences every call.
        if (at.ordinal() < level.ordinal()) {
            return;
        }
        String message = format;
        // Without arguments the text is used as is, so a literal % needs no escaping. A format
        // that does not fit its arguments falls back to the raw text instead of throwing.
        if (args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (RuntimeException ignored) {
                message = format;
            }
        }
        String fullTag = prefix + ":" + tag;
        switch (at) {
            case LEVEL_VERBOSE:
                Log.v(fullTag, message, throwable);
                break;
            case LEVEL_DEBUG:
                Log.d(fullTag, message, throwable);
                break;
            case LEVEL_INFO:
                Log.i(fullTag, message, throwable);
                break;
            case LEVEL_WARNING:
                Log.w(fullTag, message, throwable);
                break;
            // Reached for LEVEL_ERROR; the methods here never pass LEVEL_NONE.
            default:
                Log.e(fullTag, message, throwable);
                break;
        }
        // Sinks get the tag without the prefix, and only lines that passed the level check.
        for (LogSink sink : sinks) {
            sink.print(tag, message, throwable, at);
        }
    }

    public void debug(String tag, String format, Throwable throwable, Object... args) {
        write(LogLevel.LEVEL_DEBUG, tag, format, throwable, args);
    }

    public void info(String tag, String format, Throwable throwable, Object... args) {
        write(LogLevel.LEVEL_INFO, tag, format, throwable, args);
    }

    public void warn(String tag, String format, Throwable throwable, Object... args) {
        write(LogLevel.LEVEL_WARNING, tag, format, throwable, args);
    }

    public void error(String tag, String format, Throwable throwable, Object... args) {
        write(LogLevel.LEVEL_ERROR, tag, format, throwable, args);
    }

    /**
     * The null fills the throwable parameter and leaves the argument array empty.
     */
    public void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public void error(String tag, String message) {
        error(tag, message, null);
    }

    public void d(String tag, String message) {
        debug(tag, message, null);
    }

    public void i(String tag, String message) {
        info(tag, message, null);
    }

    public void w(String tag, String message) {
        warn(tag, message, null);
    }

    // Callers written against default arguments pass mask 12: throwable and args left out.
    public static void debug$default(Logger logger, String tag, String message, Throwable throwable, Object[] args, int mask, Object marker) {
        // Bit 4 alone drops only the throwable and keeps the arguments; bit 8 alone keeps the
        // throwable and formats nothing.
        logger.debug(tag, message, (mask & 4) != 0 ? null : throwable, (mask & 8) != 0 ? new Object[0] : args);
    }

    public static void info$default(Logger logger, String tag, String message, Throwable throwable, Object[] args, int mask, Object marker) {
        logger.info(tag, message, (mask & 4) != 0 ? null : throwable, (mask & 8) != 0 ? new Object[0] : args);
    }

    public static void warn$default(Logger logger, String tag, String message, Throwable throwable, Object[] args, int mask, Object marker) {
        logger.warn(tag, message, (mask & 4) != 0 ? null : throwable, (mask & 8) != 0 ? new Object[0] : args);
    }

    /**
     * Writes at the error level with the same mask rules.
     */
    public static void e(Logger logger, String tag, String message, Throwable throwable, Object[] args, int mask, Object marker) {
        logger.error(tag, message, (mask & 4) != 0 ? null : throwable, (mask & 8) != 0 ? new Object[0] : args);
    }

    /**
     * Writes at the info level with the same mask rules.
     */
    public static void log(Logger logger, String tag, String message, Throwable throwable, Object[] args, int mask, Object marker) {
        logger.info(tag, message, (mask & 4) != 0 ? null : throwable, (mask & 8) != 0 ? new Object[0] : args);
    }
}
