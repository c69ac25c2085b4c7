package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.List;

/**
 * An expense document manager as its editor shows it.
 */
public interface IHTRDocumentManagerUI {
    /** 1: the document is in a container and may be detached; 2: a free draft that may be attached. */
    int getType();
    IHTRDocumentManagerContainer getContainer();
    IHTRDocumentUI getDocument();
    IZDmsEntryContainer getAttachments();
    List<? extends IHTRExpenseUI> getExpenses();
    boolean validate(Context ctx, errorInfo error);
}
