/*
 * Initialises the logging singleton and logs before, during and after a started session, then
 * reads the one log file back. Only the warning logged while started is written, with its argument
 * filled in and its line break replaced.
 */
package com.renvalor.commonobjects.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stopping after each test keeps the shared LogManager from staying started when an assertion
     * fails midway.
     */
    @After
    public void tearDown() {
        LogManager.get().stop(context);
    }

    @Test
    public void writesEntriesOfTheLevelToFilesOnlyWhileStarted() throws Exception {
        LogManager.initialize(context, LogManager.LOG_LEVEL_DEFAULT);
        Logger.LogInformation("LOG_TAG_UI", "before start");
        LogManager.get().start(context);
        // This entry is below the default level, so no line is written for it.
        Logger.LogDebug("LOG_TAG_UI", "debug %1$s", "hidden");
        Logger.LogWarning("LOG_TAG_WS", "send of %1$d stamps\nfailed", 3);
        LogManager.get().stop(context);
        Logger.LogError("LOG_TAG_WS", "after stop");

        File[] files = LogManager.get().getAllLogFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // The line break in the message becomes " - ". Only the end of the line is compared; the
        // text before the tag is not checked.
        assertTrue(lines.get(0), lines.get(0).endsWith(" | LOG_TAG_WS | send of 3 stamps - failed"));
    }
}
