package com.renvalor.commoninterfaces.images;

import android.graphics.Bitmap;

/**
 * Receives a bitmap once it has been loaded in the background.
 */
public interface OnImageLoadedCallback
{
    void onImageLoaded(Bitmap bitmap);
}
