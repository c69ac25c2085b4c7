package com.renvalor.commonobjects.os;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers that report failures in an errorInfo.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Opens an asset; null, with an error added, when it is missing.
     */
    public static InputStream loadFileFromAssets(Context context, String fileName, errorInfo error) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            error.addError(e);
            return null;
        }
    }

    /**
     * Writes the text (UTF-8) to the file, replacing its content.
     */
    public static boolean saveFile(String path, String content, errorInfo error) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            error.addError(e);
            return false;
        }
    }
}
