/*
 * Decodes an image file into a bitmap and shows it full-screen, titled with the document
 * description. Both values come from the "bundle" extra of the launching intent. The decoded
 * bitmap is kept in a field and exposed through getShownBitmap. The up arrow closes the screen.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.io.File;

/**
 * Shows an image file; the "bundle" extra holds the file and the document's description.
 */
public class HRImageViewerActivity extends HRBottomComponentsActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_activity_image_viewer);
        setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or file leaves the bitmap null, so the image view shows nothing and the
        // title is null.
        File file = bundle != null ? (File) bundle.getSerializable("file") : null;
        setTitle(bundle != null ? bundle.getString("documentDescription") : null);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that also
        // shows an empty image.
        bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        ((ImageView) findViewById(R.id.image_viewer_image)).setImageBitmap(bitmap);
    }

    /**
     * Returns the bitmap decoded in onCreate, or null if decoding produced nothing.
     */
    public Bitmap getShownBitmap() {
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
