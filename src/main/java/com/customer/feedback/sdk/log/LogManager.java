package com.customer.feedback.sdk.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects the feedback log lines in memory and writes them, gzipped, to a file in the log folder
 * when a feedback is sent.
 */
public class LogManager {
    private static final int MAX_ENTRIES = 5000;
    private static final LogManager INSTANCE = new LogManager();

    private final LinkedList<LogEntry> entries = new LinkedList<>();
    private String path;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPath(String path) {
        this.path = path;
    }

    public synchronized void addEntry(LogEntry entry) {
        entries.add(entry);
        if (entries.size() > MAX_ENTRIES) {
            entries.removeFirst();
        }
    }

    /**
     * Writes the newest lines that fit in maxSize bytes to "feedback_<time>.log" in the log folder,
     * gzips it and returns the path of the ".gz" file. The written lines are dropped from memory.
     * Returns null when no folder is set, there is nothing to write, or writing fails.
     */
    public synchronized String getLogFilePath(long time, long maxSize) {
        if (path == null || entries.isEmpty()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        long size = 0;
        for (int i = entries.size() - 1; i >= 0; i--) {
            String line = entries.get(i).toString() + "\n";
            long length = line.getBytes(StandardCharsets.UTF_8).length;
            if (size + length > maxSize) {
                break;
            }
            size += length;
            lines.add(0, line);
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "feedback_" + time + ".log");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
            }
            writer.close();
            entries.subList(entries.size() - lines.size(), entries.size()).clear();
            return GzipUtil.compressAndDelete(file.getPath());
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
