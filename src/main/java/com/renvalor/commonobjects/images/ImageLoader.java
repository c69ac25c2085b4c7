package com.renvalor.commonobjects.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.images.OnImageLoadedCallback;
import com.renvalor.commonobjects.logger.Logger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * helper class for loading images with size limit
 */
public class ImageLoader {
    /**
     * render Pdf pages for displaying
     */
    public static final int RENDER_MODE_FOR_DISPLAY = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY;
    /**
     * render Pdf pages for printing
     */
    public static final int RENDER_MODE_FOR_PRINT = PdfRenderer.Page.RENDER_MODE_FOR_PRINT;

    /**
     * render full Pdf document for printing or displaying
     * default = RENDER_MODE_FOR_DISPLAY
     */
    @IntDef(flag = true, value = {
            RENDER_MODE_FOR_DISPLAY,
            RENDER_MODE_FOR_PRINT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PdfRenderMode {
    }

    /**
     * load all Pdf pages
     * default = ALL_PAGES
     */
    public static final int ALL_PAGES = 1;

    /**
     * preview = load only first Pdf page
     * default = ALL_PAGES
     */
    public static final int ONLY_FIRST_PAGE = 2;

    /**
     * load only some pages in Pdf document
     * default = ALL_PAGES
     */
    @IntDef({
            ALL_PAGES,
            ONLY_FIRST_PAGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefaultPages {
    }

    /**
     * read image dimensions
     * create bitmap scaled-resized for showing into UI
     *
     * @param filePath     full path to file
     * @param targetWidth  size limit
     * @param targetHeight size limit
     * @return loaded bitmap
     */
    public static Bitmap getBitmapResizedFromFile(String filePath, int targetWidth,
            int targetHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only pass: no pixels are allocated and decodeFile returns null. Only
        // outWidth and outHeight are filled in, and they are -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int sampleSize = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Non-positive targets would divide by zero, so sampling is skipped and the image is
        // decoded at full size.
        if (targetWidth > 0 && targetHeight > 0) {
            Logger.LogDebug("LOG_TAG_UI", "Loading resized image %1$s, target size %2$dx%3$d",
                    filePath, targetWidth, targetHeight);

            // Integer ratios are used, and min keeps both sides at or above the target. Example:
            // 4000x3000 into 1000x1000 gives 4 and 3, so 3. The decoder rounds that down to the
            // power of two 2, giving 2000x1500. A source smaller than the target gives 0, which
            // the decoder treats as 1.
            int widthSampleSize = imageWidth / targetWidth;
            int heightSampleSize = imageHeight / targetHeight;
            sampleSize = Math.min(widthSampleSize, heightSampleSize);

        } else {
            Logger.LogWarning("LOG_TAG_UI",
                    "Impossible loading resized image %1$s, target width:%2$d, target height:%3$s",
                    filePath, targetWidth, targetHeight);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * read image dimensions
     * create bitmap scaled-resized for showing into UI
     *
     * @param context        Resources context
     * @param drawableResIds resource with binary data
     * @param targetWidth    size limit
     * @param targetHeight   size limit
     * @return loaded bitmap
     */
    public static Bitmap getBitmapResizedFromResource(Context context, int drawableResIds,
            int targetWidth, int targetHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This is a bounds-only pass, as in getBitmapResizedFromFile.
        BitmapFactory.decodeResource(context.getResources(), drawableResIds, options);

        int sampleSize = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Same sampling rule as the file variant. Non-positive targets decode at full size.
        if (targetWidth > 0 && targetHeight > 0) {
            int widthSampleSize = imageWidth / targetWidth;
            int heightSampleSize = imageHeight / targetHeight;
            sampleSize = Math.min(widthSampleSize, heightSampleSize);

        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;

        return BitmapFactory.decodeResource(context.getResources(), drawableResIds, options);
    }

    /**
     * load image from file asyncronously
     * see {@link #getBitmapResizedFromFile(String, int, int)}
     */
    public static void loadBitmapResizedFromFileAsync(String filePath, int targetWidth,
            int targetHeight, OnImageLoadedCallback onImageLoadedCallback) {
        ImageLoaderAsyncTask.Parameters parameters = new ImageLoaderAsyncTask.Parameters();
        parameters.sourceType = ImageLoaderAsyncTask.Parameters.BITMAP_FILE_SOURCE_TYPE;
        parameters.filePath = filePath;
        parameters.targetWidth = targetWidth;
        parameters.targetHeight = targetHeight;

        ImageLoaderAsyncTask task = new ImageLoaderAsyncTask();
        task.setOnImageLoadedCallback(onImageLoadedCallback);
        // AsyncTask.execute must be called on the main thread, and the result reaches the callback
        // there.
        task.execute(parameters);
    }

    /**
     * load image from resources file asynchronously
     * see {@link #getBitmapResizedFromResource(Context, int, int, int)}
     */
    public static void loadBitmapResizedFromResourceAsync(Context context, int drawableResIds,
            int targetWidth, int targetHeight, OnImageLoadedCallback onImageLoadedCallback) {
        ImageLoaderAsyncTask.Parameters parameters = new ImageLoaderAsyncTask.Parameters();
        parameters.sourceType = ImageLoaderAsyncTask.Parameters.RESOURCE_SOURCE_TYPE;
        parameters.context = context;
        parameters.drawableRes = drawableResIds;
        parameters.targetWidth = targetWidth;
        parameters.targetHeight = targetHeight;

        ImageLoaderAsyncTask task = new ImageLoaderAsyncTask();
        task.setOnImageLoadedCallback(onImageLoadedCallback);
        task.execute(parameters);
    }

    /**
     * load image from pdf file asynchronously with defined set of parameters
     * see {@link #getBitmapResizedFromPdfFileWithPages(String, int, int, int, int, int)}
     */
    public static void loadBitmapResizedFromPdfFileDefaultPagesAsync(String filePath,
            int targetWidth,
            int targetHeight, int renderMode,
            int backgroundColor,
            int defaultPages,
            OnImageLoadedCallback onImageLoadedCallback) {
        // ALL_PAGES and unknown values map to a null page list, which the PDF loader reads as
        // every page.
        loadBitmapResizedFromPdfFileAsync(filePath, targetWidth, targetHeight, renderMode,
                backgroundColor,
                getPagesToRender(defaultPages), onImageLoadedCallback);
    }

    /**
     * load image from pdf file asynchronously
     * see {@link #getBitmapResizedFromPdfFile(String, int, int, int, int, List)}
     */
    public static void loadBitmapResizedFromPdfFileAsync(String filePath, int targetWidth,
            int targetHeight, int renderMode,
            int backgroundColor,
            List<Integer> pages,
            OnImageLoadedCallback onImageLoadedCallback) {
        ImageLoaderAsyncTask.Parameters parameters = new ImageLoaderAsyncTask.Parameters();
        parameters.sourceType = ImageLoaderAsyncTask.Parameters.PDF_FILE_SOURCE_TYPE;
        parameters.filePath = filePath;
        parameters.targetWidth = targetWidth;
        parameters.targetHeight = targetHeight;
        parameters.backgroundColor = backgroundColor;
        parameters.pages = pages;
        parameters.renderMode = renderMode;

        ImageLoaderAsyncTask task = new ImageLoaderAsyncTask();
        task.setOnImageLoadedCallback(onImageLoadedCallback);
        task.execute(parameters);
    }

    /**
     * load image from pdf file
     *
     * @param filePath        full path to file
     * @param targetWidth     size limit
     * @param targetHeight    size limit
     * @param renderMode      pdf render mode
     * @param backgroundColor bitmap ARGB COLOR bitmap starting color
     * @param defaultPages    only first page or all pages
     * @return bitmap with binary data from pdf
     */
    public static Bitmap getBitmapResizedFromPdfFileWithPages(String filePath, int targetWidth,
            int targetHeight, int renderMode,
            int backgroundColor,
            int defaultPages) {
        return getBitmapResizedFromPdfFile(filePath, targetWidth, targetHeight, renderMode,
                backgroundColor,
                getPagesToRender(defaultPages));
    }

    /**
     * load image from pdf file
     *
     * @param filePath        full path to file
     * @param targetWidth     size limit
     * @param targetHeight    size limit
     * @param renderMode      pdf render mode
     * @param backgroundColor bitmap ARGB COLOR bitmap starting color
     * @param pages           only defined pages
     * @return bitmap with binary data from pdf
     */
    public static Bitmap getBitmapResizedFromPdfFile(String filePath, int targetWidth,
            int targetHeight, int renderMode,
            int backgroundColor,
            List<Integer> pages) {
        Bitmap bitmap = null;

        // Unknown render modes fall back to display mode.
        int pdfRenderMode = getPdfRenderMode(renderMode);

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            File pdfFile = new File(filePath);
            parcelFileDescriptor = ParcelFileDescriptor
                    .open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

            // The renderer is closed at the end of this block. The finally block still closes the
            // descriptor when the PdfRenderer constructor throws, e.g. for a file that is not a
            // PDF.
            try (PdfRenderer pdfRenderer = new PdfRenderer(parcelFileDescriptor)) {
                List<Integer> pagesToProcess = new ArrayList<>();
                if (pages != null) {
                    // Indices are zero-based and copied unchecked. One out of range makes openPage
                    // throw, so the whole call returns null. A duplicate index renders that page
                    // twice.
                    pagesToProcess.addAll(pages);
                } else {
                    // default set of pages
                    for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                        pagesToProcess.add(i);
                    }
                }

                // load pdf pages, calculate total width and total height
                List<Bitmap> pdfPages = new ArrayList<>();
                // Pages are stacked vertically: the width is the widest page and the height is the
                // sum. Example: 612x792 and 595x842 give 612x1634. An empty page list leaves both
                // at 0, so createBitmap throws and the method returns null.
                int totWidth, totHeight;
                totWidth = totHeight = 0;
                for (int pageNumber : pagesToProcess) {

                    // PdfRenderer allows only one open page at a time, so each page must be closed
                    // before the next openPage.
                    PdfRenderer.Page page = pdfRenderer.openPage(pageNumber);

                    // Page size is in points, so each page renders at one pixel per point. For
                    // example, an A4 page gives 595x842.
                    Bitmap bitmapPage = Bitmap
                            .createBitmap(page.getWidth(), page.getHeight(),
                                    Bitmap.Config.ARGB_8888);

                    // A null clip and a null transform stretch the page over the whole bitmap.
                    page.render(bitmapPage, null, null, pdfRenderMode);
                    page.close();

                    pdfPages.add(bitmapPage);
                    totWidth = Math.max(totWidth, bitmapPage.getWidth());
                    totHeight += bitmapPage.getHeight();
                }

                // fill the bitmap with pdf pages
                Bitmap completeImage = Bitmap.createBitmap(totWidth, totHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(completeImage);
                // The background fills the area to the right of narrower pages and shows behind
                // transparent page content.
                canvas.drawColor(backgroundColor);
                int currentTop = 0;
                for (Bitmap pageBitmap : pdfPages) {
                    // Pages are left-aligned, each drawn directly below the previous one.
                    canvas.drawBitmap(pageBitmap, 0, currentTop, null);
                    currentTop += pageBitmap.getHeight();
                }

                // calculate scale from target limits
                int imageHeight = completeImage.getHeight();
                int imageWidth = completeImage.getWidth();
                double scale = 1;
                // Non-positive targets keep scale 1, so the stacked image is returned at page
                // size.
                if (targetWidth > 0 && targetHeight > 0) {
                    Logger.LogDebug("LOG_TAG_UI",
                            "Loading resized image %1$s, target size %2$dx%3$d",
                            filePath, targetWidth, targetHeight);

                    double widthSampleSize = targetWidth / (double) imageWidth;
                    double heightSampleSize = targetHeight / (double) imageHeight;
                    scale = Math.min(widthSampleSize, heightSampleSize);

                } else {
                    Logger.LogWarning("LOG_TAG_UI",
                            "Impossible loading resized image %1$s, target width:%2$d, target height:%3$s",
                            filePath, targetWidth, targetHeight);
                }

                // create bitmap scaled
                bitmap = Bitmap.createScaledBitmap(completeImage,
                        (int) (completeImage.getWidth() * scale),
                        (int) (completeImage.getHeight() * scale),
                        true);
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null. This covers a missing file, a
            // non-PDF file, a bad page index or an empty page list.
            Logger.Log(e);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    Logger.Log(e);
                }
            }
        }
        return bitmap;
    }

    /**
     * null stands for every page and is also the fallback for unknown values. ONLY_FIRST_PAGE maps
     * to a list holding only index 0.
     */
    private static List<Integer> getPagesToRender(int defaultPages) {
        switch (defaultPages) {
            case ONLY_FIRST_PAGE:
                return new ArrayList<>(Arrays.asList(0));
            case ALL_PAGES:
            default:
                return null;
        }
    }

    /**
     * Any value other than the two known modes is treated as display mode.
     */
    private static int getPdfRenderMode(int renderMode) {
        int pdfRenderMode;
        switch (renderMode) {
            case RENDER_MODE_FOR_PRINT:
                pdfRenderMode = ImageLoader.RENDER_MODE_FOR_PRINT;
                break;
            case RENDER_MODE_FOR_DISPLAY:
                pdfRenderMode = ImageLoader.RENDER_MODE_FOR_DISPLAY;
                break;
            default:
                pdfRenderMode = ImageLoader.RENDER_MODE_FOR_DISPLAY;
        }
        return pdfRenderMode;
    }

    // async helper
    private static class ImageLoaderAsyncTask extends
            AsyncTask<ImageLoaderAsyncTask.Parameters, Void, Bitmap> {

        private OnImageLoadedCallback onImageLoadedCallback;

        void setOnImageLoadedCallback(OnImageLoadedCallback onImageLoadedCallback) {
            this.onImageLoadedCallback = onImageLoadedCallback;
        }

        /**
         * Only the fields used by sourceType are set; the rest keep their defaults.
         */
        static class Parameters {
            public static final int RESOURCE_SOURCE_TYPE = 1;
            public static final int BITMAP_FILE_SOURCE_TYPE = 2;
            public static final int PDF_FILE_SOURCE_TYPE = 3;

            @IntDef({
                    RESOURCE_SOURCE_TYPE,
                    BITMAP_FILE_SOURCE_TYPE,
                    PDF_FILE_SOURCE_TYPE
            })
            @Retention(RetentionPolicy.SOURCE)
            public @interface SourceType {
            }

            int sourceType;
            String filePath;
            int drawableRes;
            int targetWidth;
            int targetHeight;
            int renderMode;
            int backgroundColor;
            List<Integer> pages;
            Context context;
        }

        @Override
        protected Bitmap doInBackground(Parameters... params) {
            // Only the first Parameters object is read; each execute call in this class passes
            // exactly one.
            Parameters parameters = params[0];
            Bitmap result = null;
            // An unrecognised sourceType leaves result null.
            switch (parameters.sourceType) {
                case Parameters.RESOURCE_SOURCE_TYPE:
                    result = getBitmapResizedFromResource(parameters.context,
                            parameters.drawableRes,
                            parameters.targetWidth, parameters.targetHeight);
                    break;
                case Parameters.BITMAP_FILE_SOURCE_TYPE:
                    result = getBitmapResizedFromFile(parameters.filePath, parameters.targetWidth,
                            parameters.targetHeight);
                    break;
                case Parameters.PDF_FILE_SOURCE_TYPE:
                    result = getBitmapResizedFromPdfFile(parameters.filePath,
                            parameters.targetWidth, parameters.targetHeight, parameters.renderMode,
                            parameters.backgroundColor,
                            parameters.pages);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. The callback is optional and receives null when loading
            // failed.
            if (onImageLoadedCallback != null) {
                onImageLoadedCallback.onImageLoaded(bitmap);
            }
        }
    }
}
