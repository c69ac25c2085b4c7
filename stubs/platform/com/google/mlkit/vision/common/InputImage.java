/*
 * Stand-in for ML Kit's input image (ML Kit needs its runtime set up by Google Play services, which
 * cannot run on the JVM host): it holds the bitmap and its rotation for the stand-in recognizer.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage
{
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees)
    {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees)
    {
        return new InputImage(bitmap, rotationDegrees);
    }
}
