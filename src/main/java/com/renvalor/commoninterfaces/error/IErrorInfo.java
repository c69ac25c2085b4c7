/*
 * Declares a collector of error, warning and information messages, with queries, cursors over each
 * kind, and text rendering. The add methods return an IErrorInfo, which allows chained calls.
 * AuthenticationResult.getAuthenticationResult reads getFirstErrorItem without a null check, so
 * that item must exist whenever the mapping runs.
 */
package com.renvalor.commoninterfaces.error;

import android.content.Context;

@SuppressWarnings("UnusedDeclaration")
public interface IErrorInfo
{
    enum Type { Error, Warning, Info }

    IErrorInfo addError(Exception e);

    IErrorInfo addError(String string);

    IErrorInfo addInfo(String string);

    IErrorInfo addWarning(String string);

    boolean canRetry();

    void reset();

    int getFirstError();

    int getNextError();

    int getFirstInfo();

    int getNextInfo();

    int getFirstWarning();

    int getNextWarning();

    boolean hasErrors();

    boolean hasInformation();

    boolean hasWarnings();

    boolean isAllOk(boolean considerInformationOk);

    boolean isAllOk();

    IErrorItem getFirstErrorItem();

    IErrorItem getFirstWarningItem();

    IErrorItem getLastWarningItem();

    String toString(Context context);

    String toString(Context context, boolean separateStrings);
}
