package com.renvalor.hruilib.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The document viewer and the signature screen of the dynamic forms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentAndFormScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anImageDocumentOpensInTheImageViewer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = DocumentViewer.getIntent(app, file, "Receipt", "image/png", null);
        assertEquals(HRImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        HRImageViewerActivity viewer = Robolectric.buildActivity(HRImageViewerActivity.class, intent).setup().get();
        assertEquals("Receipt", viewer.getTitle().toString());
        assertEquals(40, viewer.getShownBitmap().getWidth());
        assertEquals(Color.RED, viewer.getShownBitmap().getPixel(5, 5));
    }

    @Test
    public void aDrawnSignatureIsReturnedAsAPngAndAnEmptyPadAsNone() throws Exception {
        Activity screen = Robolectric.buildActivity(HRDynamicSignatureActivity.class).setup().get();
        screen.findViewById(R.id.hr_main_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent().getByteArrayExtra("signature"));

        screen = Robolectric.buildActivity(HRDynamicSignatureActivity.class).setup().get();
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 100 + (i % 2) * 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 320, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.hr_main_action).performClick();
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("signature");
        assertNotNull(png);
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(signature);
        assertTrue(screen.isFinishing());
    }
}
