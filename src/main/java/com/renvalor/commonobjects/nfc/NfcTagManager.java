/*
 * Runs NFC reader mode for an activity and turns each discovered tag into a reader task, letting
 * only one read run at a time. The host calls initialize, then onResume and onPause from the
 * activity lifecycle to enable and disable reader mode. A discovered tag sets the in-progress
 * flag, and the work is posted to the handler. There a task is built, the discovered-listener may
 * hold it back, and it is executed. The completion callback forwards the result to the reading
 * listener and clears the flag. That flag is the shared state that gates new tags, and it is also
 * cleared on resume, pause, failure and whenever the task does not start.
 */
package com.renvalor.commonobjects.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.renvalor.commoninterfaces.nfc.INfcTag;
import com.renvalor.commonobjects.asynctask.NfcTagReaderTask;
import com.renvalor.commonobjects.asynctask.NfcTagReaderTaskConfigurator;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.types.byref.BooleanByRef;

public class NfcTagManager implements NfcAdapter.ReaderCallback, NfcTagReaderTask.OnNfcTagReaderTaskCompleted {

    private static final String TAG = "NfcTagManager";

    /**
     * Static and therefore shared across instances; the constructor resets it to null, so creating
     * another manager disables reader mode for all of them until initialize runs again.
     */
    private static NfcAdapter sNfcAdapter = null;

    private OnNfcTagManagerTagReading mOnNfcTagManagerTagReading;
    private OnNfcTagManagerTagDiscovered mOnNfcTagManagerTagDiscovered;

    private boolean mInternalTagReadingInProgress = false;
    private boolean mTagDiscoveringSuspended = false;

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so tag handling runs
     * on that thread and the manager must be built on a looper thread.
     */
    private Handler mHandler = new Handler();

    public NfcTagManager() {
        sNfcAdapter = null;
    }

    public void initialize(Context context) {
        // Reader mode needs API 19, so older devices keep a null adapter and every start and stop
        // becomes a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        } else {
            sNfcAdapter = null;
        }
    }

    public boolean isInitialized() {
        return sNfcAdapter != null;
    }

    public interface OnNfcTagManagerTagDiscovered {
        /**
         * The listener may set taskExecutionSuspended to true so that the manager does not execute
         * the task itself.
         */
        void onNfcTagManagerTagDiscovered(Tag tag, NfcTagReaderTask nfcTagReaderTask, BooleanByRef taskExecutionSuspended);
    }

    public void setOnNfcTagManagerTagDiscovered(OnNfcTagManagerTagDiscovered onNfcTagManagerTagDiscovered) {
        mOnNfcTagManagerTagDiscovered = onNfcTagManagerTagDiscovered;
    }

    public interface OnNfcTagManagerTagReading {
        void onNfcTagManagerTagReadingCompleted(INfcTag taggableObject, errorInfo error);
    }

    public void setOnNfcTagManagerTagReading(OnNfcTagManagerTagReading OnNfcTagManagerTagReading) {
        this.mOnNfcTagManagerTagReading = OnNfcTagManagerTagReading;
    }

    public void onResume(Activity activity) {
        setupStart(activity, this);
    }

    public void onPause(Activity activity) {
        setupStop(activity);
    }

    private void setupStart(Activity activity, NfcAdapter.ReaderCallback readerCallback) {
        // Covers every tag technology; SKIP_NDEF_CHECK stops the platform from probing for NDEF
        // before delivering the tag.
        int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A |
                NfcAdapter.FLAG_READER_NFC_B |
                NfcAdapter.FLAG_READER_NFC_F |
                NfcAdapter.FLAG_READER_NFC_V |
                NfcAdapter.FLAG_READER_NFC_BARCODE |
                NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

        // Cleared so that a read cut off by a pause cannot block tags after resuming.
        mInternalTagReadingInProgress = false;

        if (sNfcAdapter != null) {
            sNfcAdapter.enableReaderMode(activity, readerCallback, READER_FLAGS, null);
        }
    }

    private void setupStop(Activity activity) {
        mInternalTagReadingInProgress = false;

        if (sNfcAdapter != null) {
            sNfcAdapter.disableReaderMode(activity);
        }
    }

    public void setTagDiscoveringSuspended(boolean tagDiscoveringSuspended) {
        mTagDiscoveringSuspended = tagDiscoveringSuspended;
    }

    public boolean getTagDiscoveringSuspended() {
        return mTagDiscoveringSuspended;
    }

    @Override
    public void onTagDiscovered(final Tag tag) {
        // Tags arriving during a read are dropped, not queued.
        if (mInternalTagReadingInProgress) {
            Log.d(TAG, "******* NFC Tag Reading In Progress!!! ****");
            return;
        }

        // Suspension only ignores tags; reader mode stays enabled, so the platform still captures
        // them.
        if (mTagDiscoveringSuspended) {
            return;
        }

        // Set on the callback thread before posting, so a second tag that arrives before the
        // runnable runs is already rejected.
        mInternalTagReadingInProgress = true;

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                NfcTagReaderTask nfcTagReaderTask = null;

                try {
                    nfcTagReaderTask = NfcTagReaderTaskConfigurator.createWithResultCallback(tag, NfcTagManager.this);

                    BooleanByRef taskExecutionSuspended = new BooleanByRef(false);

                    if (mOnNfcTagManagerTagDiscovered != null)
                        mOnNfcTagManagerTagDiscovered.onNfcTagManagerTagDiscovered(tag, nfcTagReaderTask, taskExecutionSuspended);

                    // Example: the listener sets the flag to true, so the task stays PENDING and
                    // the finally block clears the in-progress flag, letting the next tag through.
                    if (nfcTagReaderTask != null && taskExecutionSuspended.getValue() == false)
                        nfcTagReaderTask.execute();

                } catch (Exception e) {
                    // Any exception, including one thrown by the listener, abandons this tag
                    // silently.
                    mInternalTagReadingInProgress = false;
                } finally {
                    // Keep the flag set only while the reader task is actually running
                    if (nfcTagReaderTask == null || nfcTagReaderTask.getStatus() == AsyncTask.Status.PENDING) {
                        mInternalTagReadingInProgress = false;
                    }
                }
            }
        });
    }

    /**
     * The finally block re-enables discovery even when the reading listener throws.
     */
    @Override
    public void onNfcTagReaderTaskCompleted(INfcTag taggableObject, errorInfo error) {
        try {
            if (mOnNfcTagManagerTagReading != null) {
                mOnNfcTagManagerTagReading.onNfcTagManagerTagReadingCompleted(taggableObject, error);
            }
        } finally {
            mInternalTagReadingInProgress = false;
        }
    }
}
