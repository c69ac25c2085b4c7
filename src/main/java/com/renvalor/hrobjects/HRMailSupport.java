/*
 * Builds an Intent that lets the user send an e-mail to support. The address and a subject with
 * the app name come from the preferences contexts, the body is the text that buildInfos writes,
 * and every log file goes along as an attachment.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.util.ArrayList;

/**
 * The e-mail to the support: sent to the support address, with the device and user infos as text
 * and the authorisation report and the logs attached.
 */
public class HRMailSupport
{
    public static Intent prepareSupportEmailIntent(Context context)
    {
        ArrayList<Uri> attachments = new ArrayList<>();
        // Each log file becomes a content URI through ZFileProvider, using the application
        // context, so the mail app receives a URI it can open instead of a file path.
        for (File file : HRPrefsContext.get().getAllLogFiles(context))
            attachments.add(ZFileProvider.getUriForFile(context.getApplicationContext(), file));

        // ACTION_SEND_MULTIPLE is used because EXTRA_STREAM carries a list of URIs rather than a
        // single one.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{HRPrefsContext.get().getSupportEMailAddress(context)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_mail_subject, ZPrefsContext.get().getAppName()));
        intent.putExtra(Intent.EXTRA_TEXT, HRPrefsContext.get().buildInfos(context, new errorInfo()));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        // Without this flag the receiving app could not read the attachment URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
