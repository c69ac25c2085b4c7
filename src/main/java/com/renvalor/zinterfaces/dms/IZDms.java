package com.renvalor.zinterfaces.dms;

import java.io.File;

/**
 * A document of the local DMS store. The view file and MIME type are what a viewer opens: the
 * original the user attached when it is still kept, otherwise the stored document.
 */
public interface IZDms
{
    int getId();
    String getTitle();
    String getMimeType();
    long getDocumentSize();
    File getDocumentFile();
    File getViewDocumentFile();
    String getViewMimeType();
    boolean hasValidFile();
}
