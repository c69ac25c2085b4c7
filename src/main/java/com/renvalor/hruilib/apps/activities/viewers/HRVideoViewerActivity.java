/*
 * Plays a video file from the "bundle" extra in a VideoView with the platform's MediaController
 * attached, and closes the screen from the up button. Without a file, the view and the controls
 * are still set up but nothing plays.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.io.File;

/**
 * Plays a video file with the media controls; the "bundle" extra holds the file and the document's
 * description.
 */
public class HRVideoViewerActivity extends HRBottomComponentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_activity_video_viewer);
        setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        File file = bundle != null ? (File) bundle.getSerializable("file") : null;
        setTitle(bundle != null ? bundle.getString("documentDescription") : null);
        VideoView videoView = findViewById(R.id.video_viewer_video);
        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the controls over it.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        if (file != null) {
            videoView.setVideoURI(Uri.fromFile(file));
            // Can be called before the video is prepared; VideoView begins playback once
            // preparation ends.
            videoView.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
