/*
 * Writes a solid red 400x300 PNG to the cache folder and reads it back through ImageLoader. A
 * target size must shrink the picture while keeping its proportions and colour, and a zero target
 * must load it at full size.
 */
package com.renvalor.commonobjects.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Bitmap encoding and decoding run for real, so sizes and pixels can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsAPictureSubsampledToTheTargetSize() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap loaded = ImageLoader.getBitmapResizedFromFile(file.getPath(), 100, 100);
        // Any reduction is accepted as long as the height stays at or above 100, so the 300-pixel
        // height may shrink by at most a factor of three.
        assertTrue(loaded.getWidth() < 400 && loaded.getHeight() >= 100);
        assertEquals(4.0 / 3.0, loaded.getWidth() / (double) loaded.getHeight(), 0.02);
        assertEquals(Color.RED, loaded.getPixel(10, 10));

        // A target of 0 by 0 applies no reduction, so the width stays 400.
        Bitmap full = ImageLoader.getBitmapResizedFromFile(file.getPath(), 0, 0);
        assertEquals(400, full.getWidth());
    }
}
