package com.renvalor.commonobjects.asynctask;

import android.nfc.Tag;

/**
 * Builds the reader task for a discovered tag.
 */
public class NfcTagReaderTaskConfigurator {

    private NfcTagReaderTaskConfigurator() {
    }

    public static NfcTagReaderTask createWithResultCallback(Tag tag, NfcTagReaderTask.OnNfcTagReaderTaskCompleted callback) {
        return new NfcTagReaderTask(tag, callback);
    }
}
