/*
 * Tests under Robolectric how documents and dynamic-form helpers are shown.
 * DocumentViewer.getIntent must route each file by MIME type to the image, video or PDF viewer,
 * and the viewers are then built from those intents. The linked-section, map and signature screens
 * are driven through their main action, and the tests check the result code and extras each screen
 * returns. Native graphics mode makes the bitmaps, the PNG compression and the signature drawing
 * produce real pixels. Each test builds its own activities and writes its files to the app's cache
 * directory.
 */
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.DynamicLinkedSection;
import com.renvalor.dynamicforms.questions.Question;
import com.renvalor.dynamicforms.questions.views.StaticHtmlQuestionView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRVideoViewerActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** The document viewers and the helper screens of the dynamic forms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentAndFormScreensTest {
    /**
     * The Robolectric application, used for the cache directory and for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anImageDocumentOpensInTheImageViewer() throws Exception {
        // A 40x30 picture filled with red. Its width and the colour at (5, 5) are read back from
        // the viewer.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The MIME type picks the viewer, and the title shown by the viewer comes from the third
        // argument.
        Intent intent = DocumentViewer.getIntent(app, file, "Receipt", "image/png", null);
        assertEquals(HRImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        HRImageViewerActivity viewer = Robolectric.buildActivity(HRImageViewerActivity.class, intent).setup().get();
        assertEquals("Receipt", viewer.getTitle().toString());
        assertEquals(40, viewer.getShownBitmap().getWidth());
        assertEquals(Color.RED, viewer.getShownBitmap().getPixel(5, 5));
    }

    @Test
    public void aVideoPlaysInTheVideoViewerAndAPdfGoesToThePdfViewer() throws Exception {
        File video = new File(app.getCacheDir(), "tutorial.mp4");
        // An empty file is enough, because the video shadow only records the URI and the playback
        // state.
        new FileOutputStream(video).close();
        Intent intent = DocumentViewer.getIntent(app, video, "Tutorial", "video/mp4", null);
        assertEquals(HRVideoViewerActivity.class.getName(), intent.getComponent().getClassName());
        VideoView view = Robolectric.buildActivity(HRVideoViewerActivity.class, intent).setup().get().findViewById(R.id.video_viewer_video);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
        // START after setup means the viewer began playback by itself.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // the PDF pages are drawn by the device's PdfRenderer, which has no Robolectric shadow
        intent = DocumentViewer.getIntent(app, new File(app.getCacheDir(), "payslip.pdf"), "Payslip", "application/pdf", null);
        assertEquals(HRPDFViewerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theLinkedSectionReturnsItsAnswersAndTheMapTheTappedPoint() throws Exception {
        // A section with one notes question, handed over in a MemoryBundle. The activity gets back
        // the bundle through the key placed in the extras.
        DynamicLinkedSection section = new DynamicLinkedSection(new DynamicForm("Check"), "Notes");
        StaticHtmlQuestionView notes = new StaticHtmlQuestionView();
        notes.setQuestion(new Question("notes", "Notes", true));
        section.addQuestionView(notes);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("linkedSection", section);
        // The answer is Base64-encoded HTML, and it must come back in the result exactly as given.
        String html = Base64.encodeToString("<b>ok</b>".getBytes(), Base64.DEFAULT);
        Intent intent = new Intent(app, HRDynamicLinkedSectionActivity.class)
                .putExtra("linkedSectionKey", MemoryBundleMap.getInstance().addBundle(bundle))
                .putExtra("linkedSectionAnswer", new JSONObject().put("notes", html).toString());
        Activity screen = Robolectric.buildActivity(HRDynamicLinkedSectionActivity.class, intent).setup().get();
        assertEquals("Notes", screen.getTitle().toString());
        // The main action finishes the screen with the section's answers as the result.
        screen.findViewById(R.id.hr_main_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(html, new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("linkedSectionAnswer")).getString("notes"));

        Activity map = Robolectric.buildActivity(HRDynamicMapActivity.class).setup().get();
        View full = map.findViewById(com.renvalor.dynamicforms.R.id.full_map);
        // The map needs a real size before a tap can be turned into a geographic point.
        full.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        full.layout(0, 0, 800, 800);
        MapView osm = (MapView) ((ViewGroup) full).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The tap goes to every events overlay. The point (600, 200) lies right of and above the
        // centre of the 800x800 view.
        for (Overlay overlay : osm.getOverlays())
            if (overlay instanceof MapEventsOverlay)
                overlay.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600, 200, 0), osm);
        // Confirms the tapped point, which comes back as the geoPoint extra.
        map.findViewById(R.id.hr_main_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        IGeoPoint point = shadowOf(map).getResultIntent().getParcelableExtra("geoPoint");
        // north-east of the map's centre (0, 0)
        assertTrue(point.getLatitude() > 0 && point.getLongitude() > 0);
    }

    @Test
    public void aDrawnSignatureIsReturnedAsAPngAndAnEmptyPadAsNone() throws Exception {
        // Confirming an untouched pad still gives RESULT_OK, but with no signature extra.
        Activity screen = Robolectric.buildActivity(HRDynamicSignatureActivity.class).setup().get();
        screen.findViewById(R.id.hr_main_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent().getByteArrayExtra("signature"));

        // A new screen with a 400x200 pad. The stroke starts at (20, 100), and its ten moves run x
        // from 50 to 320 while y alternates between 140 and 100. For example, i = 1 gives (50,
        // 140) and i = 10 gives (320, 100).
        screen = Robolectric.buildActivity(HRDynamicSignatureActivity.class).setup().get();
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 100 + (i % 2) * 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 320, 100, 0));
        // Lets the pad finish handling the stroke before the main action reads it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.hr_main_action).performClick();
        // The extra must hold PNG bytes that decode back into a bitmap, and the screen must be
        // finishing after sending them.
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("signature");
        assertNotNull(png);
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(signature);
        assertTrue(screen.isFinishing());
    }
}
