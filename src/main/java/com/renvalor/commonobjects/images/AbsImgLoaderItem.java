/*
 * Gives IImgLoaderItem implementations a per-size bitmap cache over two sources: the local file
 * from getLocalFile() and the drawable resource id from getDefaultImage(). Two inner cache
 * managers share one lookup: they key bitmaps by requested width and height, and ImageLoader
 * decodes only when that key is absent. Decoded bitmaps stay until invalidateCaches() clears both
 * managers. invalidateFile() also clears them, so later requests decode again.
 */
package com.renvalor.commonobjects.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;

import java.util.HashMap;
import java.util.Map;

/**
 * implementazione di default per IImgLoaderItem
 */
public abstract class AbsImgLoaderItem implements IImgLoaderItem {
    
    private abstract class AbsImagesCacheManager {
        private Map<String, Bitmap> cache = new HashMap<>();

        private String getKey(int targetWidth, int targetHeight) {
            // A 100x50 request gives "w:100 x h:50", so each distinct size gets its own entry.
            return "w:" + targetWidth + " x h:" + targetHeight;
        }

        void invalidate() {
            cache.clear();
        }

        public Bitmap get(Context context, int targetWidth, int targetHeight) {
            String key = getKey(targetWidth, targetHeight);
            // containsKey, not a null check, decides a hit, so a null result from a failed decode
            // is also stored and returned until invalidate() runs.
            if (cache.containsKey(key)) {
                return cache.get(key);
            } else {
                Bitmap bitmap = getOriginalBitmap(context, targetWidth, targetHeight);
                cache.put(key, bitmap);
                return bitmap;
            }
        }

        /**
         * Each subclass supplies the actual decode for its source; it is called only on a cache
         * miss.
         */
        abstract Bitmap getOriginalBitmap(Context context, int targetWidth, int targetHeight);
    }

    private class DefaultImagesCacheManager extends AbsImagesCacheManager {
        @Override
        Bitmap getOriginalBitmap(Context context, int targetWidth, int targetHeight) {
            return ImageLoader.getBitmapResizedFromResource(context, getDefaultImage(), targetWidth,
                    targetHeight);
        }
    }

    private class ImagesCacheManager extends AbsImagesCacheManager {
        @Override
        Bitmap getOriginalBitmap(Context context, int targetWidth, int targetHeight) {
            return ImageLoader
                    .getBitmapResizedFromFile(getLocalFile().getAbsolutePath(), targetWidth,
                            targetHeight);
        }
    }

    private ImagesCacheManager imagesCache = new ImagesCacheManager();
    private DefaultImagesCacheManager defaultImagesCache = new DefaultImagesCacheManager();

    @Override
    public boolean invalidateFile() {
        boolean deleted;
        // Returns File.delete()'s result when a local file exists. Otherwise it reports true.
        // Both caches are cleared in either case.
        if (havePath() && existLocalFile()) {
            deleted = getLocalFile().delete();
            invalidateCaches();
        } else {
            deleted = true;
            invalidateCaches();
        }
        return deleted;
    }

    @Override
    public String getUniqueId() {
        String id;
        // The id comes from the local file path first, then the resource id, and is empty when
        // neither is set.
        if (havePath()) {
            id = getLocalFile().getAbsolutePath();
        } else if (getDefaultImage() != 0) {
            // hashCode() is appended so that items sharing the same resource id can still get
            // different ids.
            id = "getDefaultImage=" + getDefaultImage() + ";hashcode=" + hashCode();
        } else {
            id = "";
        }

        return id;
    }

    @Override
    public Bitmap getCachedImage(Context context, int targetWidth, int targetHeight) {
        return imagesCache.get(context, targetWidth, targetHeight);
    }

    @Override
    public Bitmap getCachedDefaultImage(Context context, int targetWidth, int targetHeight) {
        return defaultImagesCache.get(context, targetWidth, targetHeight);
    }

    @Override
    public void invalidateCaches() {
        imagesCache.invalidate();
        defaultImagesCache.invalidate();
    }
}
