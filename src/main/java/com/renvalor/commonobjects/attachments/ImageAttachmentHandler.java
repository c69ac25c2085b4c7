/*
 * Turns images into upright images that fit the size limit. Oversized images are accepted, because
 * transformData shrinks them instead of rejecting them. shouldTransform says whether an EXIF
 * rotation or the size limit requires work. transformData decodes the image with subsampling,
 * rotates it upright, and re-encodes it as PNG or JPEG into a new AttachmentData.
 */
package com.renvalor.commonobjects.attachments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageAttachmentHandler extends AttachmentHandler
{
    protected static final int quality = 100;

    public ImageAttachmentHandler()
    {
        super ("image");
    }

    /**
     * Unlike the base class, there is no max_size rejection here. An image over the limit passes
     * so that transformData can downsample it.
     */
    @Override
    public boolean canHandle(AttachmentData data, errorInfo errors)
    {
        if (max_size == 0) return true;

        long size = data.getSize();

        if (!errors.isAllOk()) return false;

        if (size <= 0)
        {
            errors.addError(new errorItem().setNativeErrorMessageId(R.string.attachment_handler_unable_to_get_size));
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldTransform(AttachmentData data, boolean applyMaxSize, errorInfo errors)
    {
        long size = data.getSize();

        // If the EXIF data cannot be read, orientation stays 0 and the image is treated as
        // upright. The exception is only printed, and errors is left untouched.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(data.getStream());
            orientation = exif.getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A nonzero EXIF rotation such as 90 always requires a transform. Otherwise a transform
        // happens only when the limit applies and is exceeded, for example applyMaxSize true, a 1
        // MB limit and a 1.5 MB file.
        return orientation != 0 || (applyMaxSize && max_size > 0 && size > max_size);
    }

    @Override
    public AttachmentData transformData(AttachmentData data, boolean applyMaxSize, errorInfo errors)
    {
        long size = data.getSize();

        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(data.getStream());
            orientation = exif.getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The ratio of byte sizes drives the sampling. For example, a 3 MB file with a 1 MB limit
        // gives scale 3, which the decoder rounds down to the power of two 2, halving width and
        // height. Any ratio above 1 rounds up to at least 2, so an oversized image is always shrunk.
        float scale = 1.0f;
        if (applyMaxSize && max_size > 0)
            scale = (float)size/(float)max_size;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A ratio at or below 1, such as 0.4, becomes sample size 1, so the image is decoded at
        // full resolution.
        options.inSampleSize = (int)Math.ceil(scale);
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray (data.getBytes(), 0, (int)size, options);
        // Bytes that do not decode are returned unchanged, and no error is added.
        if (bitmap == null) return data;
        if (orientation != 0)
        {
            bitmap = rotate(bitmap, orientation);
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String mimeType = "";
        String fileExt ="";
        // Only PNG input stays PNG. Every other type, including unknown ones, is re-encoded as
        // JPEG. The output MIME type and extension follow the encoding, not the input, and quality
        // 100 is the maximum setting.
        switch (data.getMimeType())
        {
            case "image/png":
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
                mimeType = "image/png";
                fileExt = "png";
                break;

            case "image/jpg":
            case "image/jpeg":
            default:
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                mimeType = "image/jpeg";
                fileExt = "jpg";
                break;
        }

        InputStream istream = new ByteArrayInputStream(os.toByteArray());

        // The file name is kept, but the extension is replaced to match the new encoding.
        return new AttachmentData(istream, mimeType, data.getFileName(), fileExt);
    }


    /**
     * Builds a filtered, rotated copy of the whole bitmap. For 90 or 270 degrees, createBitmap
     * returns the rotated bounds, so width and height swap.
     */
    private Bitmap rotate(Bitmap bitmap, int orientation)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }
}
