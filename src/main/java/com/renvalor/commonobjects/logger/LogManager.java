package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts and stops writing the log to files, one a day, under the app's files folder.
 */
public class LogManager {

    public static final int LOG_LEVEL_DEFAULT = Log.INFO;
    private static final String LOG_FOLDER = "logs";

    private static LogManager instance;

    private final File logFolder;
    private final int logLevel;
    private boolean started;

    private LogManager(Context context, int logLevel) {
        this.logFolder = new File(context.getFilesDir(), LOG_FOLDER);
        this.logLevel = logLevel;
    }

    public static void initialize(Context context, int logLevel) {
        if (instance != null) {
            instance.stop(context);
        }
        instance = new LogManager(context.getApplicationContext(), logLevel);
    }

    public static LogManager get() {
        return instance;
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        final FormatStrategy formatStrategy = new FormatStrategy(new FileLogStrategy(logFolder));
        com.orhanobut.logger.Logger.clearLogAdapters();
        com.orhanobut.logger.Logger.addLogAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return priority >= logLevel;
            }

            @Override
            public void log(int priority, String tag, String message) {
                formatStrategy.log(priority, tag, message);
            }
        });
        started = true;
    }

    public synchronized void stop(Context context) {
        com.orhanobut.logger.Logger.clearLogAdapters();
        started = false;
    }

    public File[] getAllLogFiles() {
        return logFolder.listFiles();
    }

    /**
     * Appends each entry as a line to the file of the current day.
     */
    private static class FileLogStrategy implements LogStrategy {

        private final File folder;

        FileLogStrategy(File folder) {
            this.folder = folder;
        }

        @Override
        public synchronized void log(int priority, String tag, String message) {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return;
            }
            String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
            try (Writer writer = new FileWriter(new File(folder, "log_" + day + ".txt"), true)) {
                writer.write(message);
                writer.write('\n');
            } catch (IOException e) {
                Log.w("LOG_TAG_LOGGER", "cannot write the log file", e);
            }
        }
    }
}
