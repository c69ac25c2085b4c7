/*
 * Plays a tutorial video with media controls and tells the caller, through the activity result,
 * whether it was watched to the end. The video path comes from a string extra, or else from a
 * string resource id extra, falling back to a default resource. onStart wires the VideoView
 * listeners: on prepare it starts playback and reports a begin event, and on completion it sets
 * the watched flag and reports a complete event. The info and error listeners only log. The
 * watched flag is kept across recreation through the saved instance state and decides RESULT_OK or
 * RESULT_CANCELED when the user presses back.
 */
package com.renvalor.hruilib.apps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.mediaplayer.MediaPlayerUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;

public class TutorialVideoActivity extends HRActivity{

    private static final String VIDEO_PATH_EXTRA = "videoPath";
    private static final String VIDEO_PATH_RESOURCE_EXTRA = "videoPathResourceId";
    private static final int DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID = R.string.default_video_tutorial_path;
    private static final String FROM_DIALOG_EXTRA = "fromInfo";
    private static final String IS_VIDEO_WATCHED_TAG = "isVideoWatched";

    private VideoView videoView;
    /**
     * Set only by the completion listener. It survives recreation but not a new launch.
     */
    private boolean isVideoWatched;
    /**
     * Sent with the begin event so reports can tell a dialog launch from a normal one.
     */
    private boolean fromDialog;
    private String videoPath;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            isVideoWatched = savedInstanceState.getBoolean(IS_VIDEO_WATCHED_TAG, false);
        }
        setContentView(R.layout.apps_activity_tutorial);
        videoView = (VideoView)findViewById(R.id.video_view);
        String videoPathExtra = getIntent().getStringExtra(VIDEO_PATH_EXTRA);
        // An empty or absent path extra, including one built with a null path, falls through to
        // the resource id. If that extra is also absent, the default resource is used.
        if(StringUtilities.isEmpty(videoPathExtra)){
            videoPathExtra = getString(getIntent().getIntExtra(VIDEO_PATH_RESOURCE_EXTRA, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID));
        }
        videoPath = videoPathExtra;
        fromDialog = getIntent().getBooleanExtra(FROM_DIALOG_EXTRA, false);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a rotation after the video finished would reset the flag and back would
        // return RESULT_CANCELED.
        outState.putBoolean(IS_VIDEO_WATCHED_TAG, isVideoWatched);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isVideoWatched = savedInstanceState.getBoolean(IS_VIDEO_WATCHED_TAG, false);
    }

    /**
     * Runs on every start, so returning to the activity sets the URI again. The prepared listener
     * then starts playback and sends the begin event again.
     */
    @Override protected void onStart() {
        super.onStart();

        Logger.LogInformation("LOG_TAG_UI",
                              getClass().getSimpleName() + " onStart; CodecLog=" +
                                      MediaPlayerUtils.getCodecLog(0) + ";");

        MediaController mediaController;

        mediaController = new MediaController(this);
        // Anchoring to the VideoView places the controls over the video.
        mediaController.setAnchorView(videoView);

        Uri video = Uri.parse(videoPath);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                Logger.LogInformation("LOG_TAG_UI",
                                      TutorialVideoActivity.this.getClass().getSimpleName() + " MediaPlayer.onPrepared; " +
                                              "hasSelectedTrackVideo=" +
                                              MediaPlayerUtils.hasSelectedTrackVideo(mp) + "; " +
                                              "hasSelectedTrackAudio=" +
                                              MediaPlayerUtils.hasSelectedTrackAudio(mp) + "; ");

                // Playback starts only once the player is prepared; calling start before
                // setVideoURI had prepared the media would have nothing to play.
                videoView.start();

                Bundle bundle = new Bundle();
                bundle.putBoolean(FROM_DIALOG_EXTRA, fromDialog);
                // The bundle carries whether the launch came from a dialog, read from the intent
                // in onCreate.
                reportEvent("video_tutorial_begin", bundle);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mediaPlayer) {
                // Only a full playthrough sets the flag; the error listener below clears this
                // listener so an error cannot set it.
                isVideoWatched = true;
                reportEvent("video_tutorial_complete");
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.LogInformation("LOG_TAG_UI", TutorialVideoActivity.this.getClass().getSimpleName() +
                        " MediaPlayer.onInfo" +
                        "; what=" + what + ":" + MediaPlayerUtils.getOnInfoWhatString(what) +
                        "; extra=" + extra + ":" + MediaPlayerUtils.getOnInfoExtraString(extra) +
                        "; ");
                // Returning false marks the info as not handled here, so this listener only logs.
                return false;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.LogInformation("LOG_TAG_UI", TutorialVideoActivity.this.getClass().getSimpleName() +
                        " MediaPlayer.OnErrorListener" +
                        "; what=" + what + ":" + MediaPlayerUtils.getOnErrorWhatString(what) +
                        "; extra=" + extra + ":" +
                        MediaPlayerUtils.getOnErrorExtraString(extra) + "; ");
                // The player's error dialog is still shown, but its OK no longer reaches the
                // completion listener, so an error does not set the watched flag or send the
                // complete event. onStart sets the listener again.
                videoView.setOnCompletionListener(null);
                return false;
            }
        });
    }

    @Override public void onBackPressed() {
        if(isVideoWatched){
            // The result must be set before the super call finishes the activity, or the caller
            // would not receive it.
            setResult(Activity.RESULT_OK);
        }else{
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    /**
     * Sets only the path extra, so onCreate uses this path unless it is empty.
     */
    public static Intent getIntent(Context context, String tutorialVideoPath, boolean fromDialog) {
        return new Intent(context, TutorialVideoActivity.class)
                .putExtra(VIDEO_PATH_EXTRA, tutorialVideoPath)
                .putExtra(FROM_DIALOG_EXTRA, fromDialog);
    }

    /**
     * onCreate reads this id only when no path extra is present, which is always the case for
     * intents built here.
     */
    public static Intent getIntent(Context context, int tutorialVideoPathResourceId, boolean fromDialog) {
        return new Intent(context, TutorialVideoActivity.class)
                .putExtra(VIDEO_PATH_RESOURCE_EXTRA, tutorialVideoPathResourceId)
                .putExtra(FROM_DIALOG_EXTRA, fromDialog);
    }

    /**
     * Uses the default video and marks the launch as coming from a dialog.
     */
    public static Intent getIntentForDialog(Context context){
        return getIntent(context, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID, true);
    }

    public static Intent getIntent(Context context){
        return getIntent(context, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID, false);
    }
}
