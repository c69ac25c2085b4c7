package com.renvalor.hrinterfaces.notifications;

import android.app.Activity;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A notification the system showed for the app; when the user opens it, it acts on the intent
 * that started the app.
 */
public interface ISystemNotification {
    void manageIntent(Activity activity, Intent intent, errorInfo errInfo);
}
