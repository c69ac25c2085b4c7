/*
 * Checks that per-context size limits of the attachment manager reject an oversized PDF with a
 * message naming both sizes, leave other contexts unlimited, and let an oversized image through to
 * be shrunk.
 */
package com.renvalor.commonobjects.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentHandlerManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contextSizeLimitRejectsLargeDocumentsAndShrinksImages() {
        AttachmentHandlerManager manager = AttachmentHandlerManager.get();
        manager.initialize(context);
        // Disabling the context first leaves only image and pdf enabled, in that order, as the
        // next assertion expects.
        manager.setDisabled("HRW_request_user").setEnabled("HRW_request_user", "image").setEnabled("HRW_request_user", "pdf");
        manager.setString("HRW_request_user", "image", "max_size", "64KB");
        manager.setString("HRW_request_user", "pdf", "max_size", "1KB");
        assertEquals(Arrays.asList("image", "pdf"), manager.getEnabledTypes("HRW_request_user"));

        AttachmentHandler pdfHandler = manager.factoryAttachment("HRW_request_user", "pdf");
        errorInfo tooLarge = new errorInfo();
        assertFalse(pdfHandler.canHandle(new AttachmentData(new ByteArrayInputStream(new byte[2048]),
                "application/pdf", "scan.pdf", "pdf"), tooLarge));
        // The message arguments show "1KB" read as 1024 bytes, set against the 2048-byte stream.
        assertEquals(context.getString(R.string.attachment_handler_max_size_exceeded, "2048", "1024"),
                tooLarge.getFirstErrorItem().toString(context));
        // The same 2048 bytes pass under the empty context, so the 1KB limit applies only to the
        // named context.
        assertTrue(manager.factoryAttachment("", "pdf").canHandle(new AttachmentData(
                new ByteArrayInputStream(new byte[2048]), "application/pdf", "scan.pdf", "pdf"), new errorInfo()));

        // Seeded random noise keeps the 400 by 400 PNG large, since noise compresses poorly, and
        // identical on every run.
        int[] noise = new int[400 * 400];
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        Bitmap photo = Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        AttachmentData image = new AttachmentData(new ByteArrayInputStream(png.toByteArray()), "image/png", "photo.png", "png");

        AttachmentHandler imageHandler = manager.factoryAttachment("HRW_request_user", "image");
        errorInfo errors = new errorInfo();
        // The image is over its 64KB limit, yet canHandle accepts it; transformData then keeps the
        // name and extension, brings the width below 400 and adds no error.
        assertTrue(imageHandler.canHandle(image, errors));
        AttachmentData shrunk = imageHandler.transformData(image, true, errors);
        assertEquals("photo.png", shrunk.getFileName());
        assertEquals("png", shrunk.getFileExt());
        assertTrue(BitmapFactory.decodeStream(shrunk.getStream()).getWidth() < 400);
        assertTrue(errors.isAllOk());
    }
}
