package com.renvalor.dmslib.interfaces;

/**
 * A document of the DMS store: its id, title, MIME type and payload.
 */
public interface IDmsDao {
    int getId();

    String getTitle();

    String getMimeType();

    /**
     * The payload, or null when it is not on the device.
     */
    byte[] getDocumentBytes();

    String getDocumentExtension();
}
