package com.renvalor.commoninterfaces.images;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image that is downloaded to a local file, with a default image resource to show until then,
 * and caches of the decoded bitmaps per target size.
 */
public interface IImgLoaderItem
{
    String getUniqueId();

    boolean havePath();

    boolean existLocalFile();

    File getLocalFile();

    String getDownloadURL();

    int getDefaultImage();

    int getErrorMessage();

    boolean invalidateFile();

    Bitmap getCachedImage(Context context, int targetWidth, int targetHeight);

    Bitmap getCachedDefaultImage(Context context, int targetWidth, int targetHeight);

    void invalidateCaches();
}
