/*
 * Renders every page of a PDF into its own bitmap at the display's width and stacks them as image
 * views in a vertical layout, all during onCreate. The file and the title come from the "bundle"
 * extra. Without a file nothing is rendered, and pageCount keeps the document's page count for
 * callers of getPageCount.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.io.File;

/**
 * Shows a PDF file page after page, rendered to the screen's width; the "bundle" extra holds the
 * file and the document's description.
 */
public class HRPDFViewerActivity extends HRBottomComponentsActivity {

    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_activity_pdf_viewer);
        setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The extra carries the File itself as a Serializable, so a missing bundle or key leaves
        // the page area empty.
        File file = bundle != null ? (File) bundle.getSerializable("file") : null;
        setTitle(bundle != null ? bundle.getString("documentDescription") : null);
        if (file != null)
            renderPages(file, (LinearLayout) findViewById(R.id.pdf_viewer_pages));
    }

    private void renderPages(File file, LinearLayout pages) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The descriptor and the renderer are closed by try-with-resources once every page is
        // drawn, since the bitmaps no longer need them.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            // Set before the loop, so it holds the document's count even if a later page fails; it
            // stays 0 when the file cannot be opened.
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // Each page is closed before the next openPage, as PdfRenderer allows only one
                // open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio, with integer division rounding down: a 1080
                    // px wide screen and a 595 x 842 page give 1080 * 842 / 595 = 1528 px. Both
                    // max(1, ...) keep a zero-sized page from dividing by zero or asking for an
                    // empty bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // A new bitmap is transparent, so areas of the page without content would
                    // otherwise show whatever lies behind the view.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(this);
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    pages.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception ex) {
            // Any failure ends the loop; pages already added stay on screen and the exception is
            // only logged.
            Logger.Log(ex);
        }
    }

    public int getPageCount() {
        return pageCount;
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
