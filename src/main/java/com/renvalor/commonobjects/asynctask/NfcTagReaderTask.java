/*
 * Turns a discovered NFC tag's ID bytes into an upper-case hex UID on a background thread. Back on
 * the main thread, it passes the resulting tag, or null, with the task's error collection to the
 * callback.
 */
package com.renvalor.commonobjects.asynctask;

import android.nfc.Tag;
import android.os.AsyncTask;

import com.renvalor.commoninterfaces.nfc.INfcTag;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.Locale;

/**
 * Reads a discovered NFC tag in the background and hands the result to its callback.
 */
public class NfcTagReaderTask extends AsyncTask<Void, Void, INfcTag> {

    public interface OnNfcTagReaderTaskCompleted {
        void onNfcTagReaderTaskCompleted(INfcTag taggableObject, errorInfo error);
    }

    /**
     * A tag identified by its UID, as upper-case hex text.
     */
    public static class NfcTag implements INfcTag {

        private final String uid;

        NfcTag(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    private final Tag tag;
    private final OnNfcTagReaderTaskCompleted callback;
    /**
     * The same instance reaches the callback whether or not the UID was read, so the callback must
     * check the result for null.
     */
    private final errorInfo error = new errorInfo();

    NfcTagReaderTask(Tag tag, OnNfcTagReaderTaskCompleted callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    protected INfcTag doInBackground(Void... params) {
        byte[] id = tag == null ? null : tag.getId();
        // A null tag, a null ID or an empty ID each end with a null result and one added error.
        if (id == null || id.length == 0) {
            error.addError("NFC tag without UID");
            return null;
        }
        StringBuilder uid = new StringBuilder();
        for (byte b : id) {
            // Masks to 0..255 so negative bytes print as two hex digits: byte -1 gives "FF", and
            // bytes 0x04, 0xA1 give "04A1".
            uid.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        }
        return new NfcTag(uid.toString());
    }

    @Override
    protected void onPostExecute(INfcTag result) {
        if (callback != null) {
            callback.onNfcTagReaderTaskCompleted(result, error);
        }
    }
}
