/*
 * A report or travel that expense document managers attach to. Attach and detach each have a check
 * that takes the same manager. The matching do-call reports failures into the errorInfo passed.
 * getDocumentManagers lists the managers it holds.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * A container (report or travel) expense documents are attached to.
 */
public interface IHTRDocumentManagerContainer {
    String getItemViewTitle(Context context);
    boolean canAttachDocumentManager(IHTRDocumentManagerBO documentManager);
    boolean canDetachDocumentManager(IHTRDocumentManagerBO documentManager);
    void doAttachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err);
    void doDetachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err);
    List<IHTRDocumentManagerBO> getDocumentManagers();
}
