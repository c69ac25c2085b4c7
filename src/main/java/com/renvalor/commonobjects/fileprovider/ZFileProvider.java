package com.renvalor.commonobjects.fileprovider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files and cache files with other apps through content URIs; declared in the
 * manifest with the authority "<package>.fileprovider" and the paths of res/xml/common_file_paths.xml.
 */
public class ZFileProvider extends FileProvider {

    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
