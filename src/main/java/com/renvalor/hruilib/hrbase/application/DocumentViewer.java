/*
 * Turns a file and its MIME type into an Intent for viewing it, then optionally starts it.
 * getIntent picks an internal image, PDF or video viewer activity, passing the file details in a
 * Bundle under one extra, or else builds a generic view intent from a file-provider URI. A custom
 * action object is not put in the Bundle itself; it is stored in the in-memory MemoryBundleMap and
 * only its integer key travels in the Bundle. The viewDocument overloads all end in getIntent and
 * do nothing when it returns null.
 */
package com.renvalor.hruilib.hrbase.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.hruilib.ERM.providers.IntentProvider;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRVideoViewerActivity;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;

/**
 * Factory Class for a document viewer
 */
public class DocumentViewer {

    private static final String EXTRA_BUNDLE_TAG = "bundle";

    /**
     * Method used for view a Dms document
     * @param context the context
     * @param dms the IZDms document
     */
    public static void viewDocument(Context context, IZDms dms){
        // This overload uses getDocumentFile and getMimeType, whereas the IZDms getIntent
        // overloads use the view file and view MIME type.
        viewDocument(context, dms.getDocumentFile(), dms.getTitle(), dms.getMimeType());
    }

    public static void viewDocument(Context context, File file, String documentDescription, String mimeType) {
        viewDocument(context, file, documentDescription, mimeType, null);
    }

    public static void viewDocument(Context context, File file, String documentDescription, String mimeType, IViewerCustomAction viewerCustomAction){
        Intent intent = getIntent(context, file, documentDescription, mimeType, viewerCustomAction);
        // getIntent returns null when the MIME type is null, so nothing is started in that case.
        if (intent == null){
            return;
        }

        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, IZDms dms){
        return getIntent(context, dms.getViewDocumentFile(), dms.getTitle(), dms.getViewMimeType(), null);
    }

    public static Intent getIntent(Context context, IZDms dms, IViewerCustomAction viewerCustomAction){
        return getIntent(context, dms.getViewDocumentFile(), dms.getTitle(), dms.getViewMimeType(), viewerCustomAction);
    }

    public static Intent getIntent(Context context, File file, String documentDescription, String mimeType, IViewerCustomAction viewerCustomAction){
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", file);
        bundle.putSerializable("mimeType", mimeType);
        // The description is stored under both keys, so the export name always equals the
        // description.
        bundle.putString("exportFileName", documentDescription);
        bundle.putString("documentDescription", documentDescription);

        //VIEWER CUSTOM ACTION
        if (viewerCustomAction != null && viewerCustomAction.getCustomActionMimeTypes().contains(mimeType)){
            MemoryBundle memoryBundle = new MemoryBundle();
            memoryBundle.put("viewerCustomActionContainer", viewerCustomAction);
            int customActionBundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
            bundle.putInt("viewerCustomActionMemoryBundleKey", customActionBundleKey);
        }

        //MIMETYPE EMPTY: NOTHING TO VIEW
        if(mimeType == null){
            return null;
        }

        //VIEW IMAGE
        if (MimeTypesUtils.isImageMimeType(mimeType)){
            Intent intent = new Intent(context, HRImageViewerActivity.class);
            intent.putExtra(EXTRA_BUNDLE_TAG, bundle);
            return intent;
        }

        //VIEW PDF
        if(MimeTypesUtils.isPdfMimeType(mimeType)){
            //USE EXTERNAL PDF VIEWER
            if (ZPrefsContext.get().getLocalPreferences().getBoolean(ZPrefsContext.get().getUserKey("useExternalPdfViewer"), false)){
                //GO TO USE EXTERNAL INTENT
            }
            //USE INTERNAL PDF VIEWER
            else{
                Intent intent = new Intent(context, HRPDFViewerActivity.class);
                intent.putExtra(EXTRA_BUNDLE_TAG, bundle);
                return intent;
            }
        }

        //VIEW VIDEO
        else if (MimeTypesUtils.isVideoMimeType(mimeType)){
            Intent intent = new Intent(context, HRVideoViewerActivity.class);
            intent.putExtra(EXTRA_BUNDLE_TAG, bundle);
            return intent;
        }

        //EXTERNAL VIEWER
        Uri documentUri = ZFileProvider.getUriForFile(context.getApplicationContext(), file);
        return IntentProvider.createViewIntent(documentUri, context.getContentResolver().getType(documentUri));
    }
}
