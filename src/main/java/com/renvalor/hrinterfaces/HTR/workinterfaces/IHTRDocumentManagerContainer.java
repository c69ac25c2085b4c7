package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

/**
 * A container (report or travel) expense documents are attached to.
 */
public interface IHTRDocumentManagerContainer {
    String getItemViewTitle(Context context);
    boolean canAttachDocumentManager(IHTRDocumentManagerBO documentManager);
    boolean canDetachDocumentManager(IHTRDocumentManagerBO documentManager);
}
