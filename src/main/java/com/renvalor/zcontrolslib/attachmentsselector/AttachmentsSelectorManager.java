/*
 * Calls must come in order: add handlers and set the multiplier, then initialize, then
 * startAttachmentSelection. initialize attaches or finds the headless fragment that launches the
 * picker. The picker's answer comes back through SelectorFragment.onActivityResult to onPicked.
 * onPicked takes the first handler that accepts the MIME type, lets it transform the data, and
 * checks the data with canHandle and an errorInfo. It then reports either onAttachmentSelected or
 * onAttachmentSelectedError.
 */
package com.renvalor.zcontrolslib.attachmentsselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.error.errorInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lets the user pick a file with the system picker and hands it to the attachment handler that
 * accepts its MIME type. The picker result comes back through a headless fragment added to the
 * given FragmentManager; its request code is derived from the request code multiplier, so several
 * managers of one screen don't take each other's results.
 */
public class AttachmentsSelectorManager {

    public interface OnAttachmentSelectedListener {
        void onAttachmentSelected(AttachmentData result, AttachmentHandler handler);

        void onAttachmentSelectedError(Uri uriSelected, String attachmentFileName, String mimeType);
    }

    public static class Builder {
        private final Context context;
        private String attachmentsContext = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder forContext(String attachmentsContext) {
            this.attachmentsContext = attachmentsContext;
            return this;
        }

        public AttachmentsSelectorManager build() {
            return new AttachmentsSelectorManager(context, attachmentsContext);
        }
    }

    private static final int PICK_REQUEST_OFFSET = 1;

    private final Context context;
    private final String attachmentsContext;
    /**
     * Keyed by type, so a second handler added under the same type replaces the first; insertion
     * order is kept, and findHandler returns the first match in that order.
     */
    private final Map<String, AttachmentHandler> handlers = new LinkedHashMap<>();
    /**
     * Read by initialize for the fragment tag, and by getRequestCode each time a pick starts or a
     * result arrives.
     */
    private int requestCodeMultiplier = 1;
    private OnAttachmentSelectedListener onAttachmentSelectedListener;
    private SelectorFragment fragment;

    private AttachmentsSelectorManager(Context context, String attachmentsContext) {
        this.context = context;
        this.attachmentsContext = attachmentsContext;
    }

    public void setRequestCodeMultiplier(int requestCodeMultiplier) {
        this.requestCodeMultiplier = requestCodeMultiplier;
    }

    public void addAttachmentHandler(String type, AttachmentHandler handler) {
        if (handler != null)
            handlers.put(type, handler);
    }

    public void setOnAttachmentSelectedListener(OnAttachmentSelectedListener listener) {
        this.onAttachmentSelectedListener = listener;
    }

    /**
     * Example: multiplier 1 gives request code 11, multiplier 3 gives 31.
     */
    private int getRequestCode() {
        return requestCodeMultiplier * 10 + PICK_REQUEST_OFFSET;
    }

    public void initialize(FragmentManager fragmentManager) {
        // The tag joins the attachments context and the multiplier. An existing fragment for the
        // same pair, such as one retained across a configuration change, is reused rather than
        // added again.
        String tag = "attachmentsSelector:" + attachmentsContext + ":" + requestCodeMultiplier;
        fragment = (SelectorFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new SelectorFragment();
            // commitNow runs the transaction before returning, so the fragment is already added
            // when startAttachmentSelection launches through it.
            fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
        // Points the fragment, new or reused, at this manager so that results reach the current
        // instance.
        fragment.manager = this;
    }

    /**
     * Requires initialize first: fragment is null until then.
     */
    public void startAttachmentSelection() {
        Set<String> mimeTypes = new LinkedHashSet<>();
        for (AttachmentHandler handler : handlers.values())
            mimeTypes.addAll(handler.getAllowedInputMimeTypes());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.iterator().next() : "*/*");
        if (mimeTypes.size() > 1)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        fragment.startActivityForResult(Intent.createChooser(intent, null), getRequestCode());
    }

    /**
     * Several cases fall through to closing the stream and calling the error callback: no MIME
     * type, no handler, an exception, a null transform result, canHandle false, or recorded
     * errors. Only success returns early, with the stream inside the data handed to the listener.
     */
    private void onPicked(Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        String fileName = queryFileName(uri);
        AttachmentHandler handler = findHandler(mimeType);
        InputStream stream = null;
        if (handler != null) {
            try {
                stream = context.getContentResolver().openInputStream(uri);
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                AttachmentData data = new AttachmentData(stream, mimeType, fileName, ext);
                errorInfo errors = new errorInfo();
                // The transformed data replaces the original only when shouldTransform says so;
                // both calls receive the same true flag and errorInfo.
                if (handler.shouldTransform(data, true, errors))
                    data = handler.transformData(data, true, errors);
                if (data != null && handler.canHandle(data, errors) && errors.isAllOk()) {
                    if (onAttachmentSelectedListener != null)
                        onAttachmentSelectedListener.onAttachmentSelected(data, handler);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (onAttachmentSelectedListener != null)
            onAttachmentSelectedListener.onAttachmentSelectedError(uri, fileName, mimeType);
    }

    private AttachmentHandler findHandler(String mimeType) {
        if (mimeType == null)
            return null;
        for (AttachmentHandler handler : handlers.values()) {
            Set<String> allowed = handler.getAllowedInputMimeTypes();
            if (allowed.contains(mimeType) || allowed.contains("*/*"))
                return handler;
        }
        return null;
    }

    private String queryFileName(Uri uri) {
        // Asks only for DISPLAY_NAME. A null or empty cursor, or a RuntimeException from the
        // query, leaves the uri's last path segment as the name.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    /**
     * Receives the picker's result for its manager.
     */
    public static class SelectorFragment extends Fragment {
        AttachmentsSelectorManager manager;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the instance survives configuration changes and initialize finds it
            // again by tag.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled picks, other request codes and results without a uri are dropped, with no
            // callback to the listener.
            if (manager != null && requestCode == manager.getRequestCode() && resultCode == Activity.RESULT_OK
                    && data != null && data.getData() != null)
                manager.onPicked(data.getData());
        }
    }
}
