/*
 * Formats each log call as one line, joining the current ISO 8601 time, the level name from the
 * priority, the tag and the message with " | ", then hands it to the wrapped LogStrategy with the
 * same priority and tag.
 */
package com.renvalor.commonobjects.logger;

import com.orhanobut.logger.LogStrategy;
import com.renvalor.commoninterfaces.logger.LogLevel;
import com.renvalor.commonobjects.datetime.HRDateTime;

public class FormatStrategy implements com.orhanobut.logger.FormatStrategy {

    private static final String SEPARATOR = " | ";

    private LogStrategy logStrategy;

    /**
     * Package-private, so instances are built only from within the logger package.
     */
    FormatStrategy(LogStrategy logStrategy) {
        this.logStrategy = logStrategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        StringBuilder builder = new StringBuilder();

        // Newlines in the message become " - ", keeping each entry on a single output line.
        builder.append(HRDateTime.now().toISO8601())
                .append(SEPARATOR)
                .append(LogLevel.fromPriority(priority).toString())
                .append(SEPARATOR)
                .append(tag)
                .append(SEPARATOR)
                .append(message.replace("\n", " - "));

        logStrategy.log(priority, tag, builder.toString());
    }
}
