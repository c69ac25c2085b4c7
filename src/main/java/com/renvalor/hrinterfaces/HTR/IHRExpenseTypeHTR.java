/*
 * Gives an expense type as its protobuf-backed identity and a list title built with a Context.
 */
package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;

/**
 * A type of expense.
 */
public interface IHRExpenseTypeHTR {
    IHTRExpenseTypeIdentWrapper getIdent();
    String getItemViewTitle(Context context);
    /**
     * Lets lists tell whether another expense type is the same item.
     */
    boolean isItemTheSame(IHRExpenseTypeHTR other);
}
