package com.renvalor.hruilib.ERM.providers;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that hand a document to another app.
 */
public class IntentProvider {

    /**
     * Opens the document at the given content URI in an app that views its MIME type, with read
     * permission on the URI.
     */
    public static Intent createViewIntent(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
