/*
 * Checks an update service for a newer build of this app and, when one is offered, opens its
 * download location. checkForUpdatesAsync reads the service address on the calling thread, runs
 * check on a new worker thread, then posts the outcome to the main looper so the callback always
 * runs on the main thread. check builds the query from the five constructor fields; a 204, a
 * failing status or any exception gives null, and the last two also record an error in the
 * errorInfo the callback later receives. The policy getters return fixed codes.
 */
package com.renvalor.zobjects.app.versionupdater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.renvalor.zinterfaces.version.ICheckVersionCallback;
import com.renvalor.zinterfaces.version.IVersionUpdater;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.version.AppVersionUpdateInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Asks the app update service whether a newer version of this app exists for this device:
 * GET &lt;update service&gt;/update/check with the operating system, app code, installed build,
 * SDK level and store. The service answers 204 when there is nothing newer, or 200 with
 * {"version", "apk_url", "auto_update", "notify_user", "mandatory"}. Checks once a day; the user
 * may put an update off or skip its version.
 */
public class ZAppVersionUpdater implements IVersionUpdater
{
    private static final String CHECK_PATH          = "update/check";
    /**
     * Fixed codes handed out through getCheckPolicy and getNotifyPolicy; the IVersionUpdater
     * caller interprets them, so they must match what it expects.
     */
    private static final int    CHECK_POLICY_DAILY  = 1;
    private static final int    NOTIFY_POLICY_REMIND_OR_SKIP = 2;

    /**
     * version and apk_url are read with getString, so a reply missing either throws a
     * JSONException and the whole check fails; the three flags fall back to defaults when absent.
     */
    private static final String JSON_version        = "version";
    private static final String JSON_apk_url        = "apk_url";
    private static final String JSON_auto_update    = "auto_update";
    private static final String JSON_notify_user    = "notify_user";
    private static final String JSON_mandatory      = "mandatory";

    /**
     * Query values fixed for the updater's life; osId and storeId are sent as decimal strings.
     */
    private final int osId;
    private final String appCode;
    private final String build;
    private final String sdkInt;
    private final int storeId;

    public ZAppVersionUpdater(int osId, String appCode, String build, String sdkInt, int storeId)
    {
        this.osId = osId;
        this.appCode = appCode;
        this.build = build;
        this.sdkInt = sdkInt;
        this.storeId = storeId;
    }

    /**
     * Runs the request on a worker thread and answers on the main thread. Errors go to the given
     * errorInfo, which onVersionNotAvailable then receives.
     */
    @Override
    public void checkForUpdatesAsync(final ICheckVersionCallback callback, final errorInfo error)
    {
        // Read before the worker starts, so a later change to the preference does not affect a
        // check already under way.
        final String serviceUrl = ZPrefsContext.get().getUpdateServiceUrl();
        // Bound to the main looper, so the callback runs on the main thread whatever thread called
        // this method.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // check writes failures into error on the worker thread; posting through the
                // handler makes those writes visible before onVersionNotAvailable reads the same
                // object.
                final IAppVersionUpdateInfo info = check(serviceUrl, error);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // null covers both "nothing newer" and failure; the callback can tell them
                        // apart only by whether error gained entries.
                        if (info != null)
                            callback.onVersionAvailable(info);
                        else
                            callback.onVersionNotAvailable(error);
                    }
                });
            }
        }, "ZAppVersionUpdater").start();
    }

    private IAppVersionUpdateInfo check(String serviceUrl, errorInfo error)
    {
        AppVersionUpdateInfo info = null;
        try
        {
            // HttpUrl.get throws IllegalArgumentException for a malformed service address, which
            // the catch below turns into an error and a null result.
            HttpUrl url = HttpUrl.get(StringUtilities.AddTrailingDelimiter(serviceUrl) + CHECK_PATH).newBuilder()
                    .addQueryParameter("os", String.valueOf(osId))
                    .addQueryParameter("app", appCode)
                    .addQueryParameter("build", build)
                    .addQueryParameter("sdk", sdkInt)
                    .addQueryParameter("store", String.valueOf(storeId))
                    .build();

            // A fresh client per check; a connect or read timeout surfaces as an IOException
            // handled by the catch.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Zvalues.WebService.CONNECT_TIMEOUT_msec, TimeUnit.MILLISECONDS)
                    .readTimeout(Zvalues.WebService.READ_TIMEOUT_msec, TimeUnit.MILLISECONDS)
                    .build();

            // try-with-resources closes the response on every path, including the early returns.
            try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute())
            {
                // Tested before isSuccessful because 204 lies in OkHttp's 200 to 299 success
                // range; it must give null without recording an error.
                if (response.code() == 204)
                    return null;

                // For example a 500 adds "update service: HTTP 500" to error and returns null.
                if (!response.isSuccessful())
                {
                    error.addError(new errorItem("update service: HTTP " + response.code()));
                    return null;
                }

                // Any 2xx other than 204 is parsed, not only 200; a body that is not a JSON object
                // throws here.
                JSONObject json = new JSONObject(response.body().string());
                info = new AppVersionUpdateInfo(json.getString(JSON_version));
                info.setApkLocationUrl(json.getString(JSON_apk_url));
                info.setAutoUpdate(json.optBoolean(JSON_auto_update, false));
                // Unlike the other flags, notify_user defaults to true when the reply omits it.
                info.setShouldNotifyUser(json.optBoolean(JSON_notify_user, true));
                info.setMandatory(json.optBoolean(JSON_mandatory, false));
            }
        }
        catch (Exception e)
        {
            error.addError(e);
            // Cleared so an object partly filled before a parse error is not returned.
            info = null;
        }
        return info;
    }

    @Override
    public int getCheckPolicy()
    {
        return CHECK_POLICY_DAILY;
    }

    @Override
    public int getNotifyPolicy()
    {
        return NOTIFY_POLICY_REMIND_OR_SKIP;
    }

    /**
     * Opens the update's location (store page or APK) with the app that handles it.
     */
    @Override
    public void update(Context context, IAppVersionUpdateInfo versionUpdateInfo)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionUpdateInfo.getApkLocation()));
        // Needed so the activity can be started from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
