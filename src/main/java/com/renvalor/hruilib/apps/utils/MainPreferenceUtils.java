package com.renvalor.hruilib.apps.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The server settings of the app (site URL, environment, terminal group id): checks, saving,
 * reset of the local data when the site changes, and import from a configuration file (.zcf) or
 * a QR code. A configuration is a JSON object {"url": ..., "environment": ..., "idgrpter": ...}.
 */
public class MainPreferenceUtils {

    private static final String JSON_URL = "url";
    private static final String JSON_ENVIRONMENT = "environment";
    private static final String JSON_TERMINAL_GROUP_ID = "idgrpter";

    /**
     * A site URL (http or https with a host), an environment and, when the app needs one, a
     * terminal group id.
     */
    public static boolean isValidConfiguration(String url, String environment, String terminalGroupId) {
        if (StringUtilities.isEmpty(url) || StringUtilities.isEmpty(environment))
            return false;
        Uri uri = Uri.parse(url.trim());
        if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) || StringUtilities.isEmpty(uri.getHost()))
            return false;
        return !HRfunctions.needTerminalGroupId() || !StringUtilities.isEmpty(terminalGroupId);
    }

    /**
     * True when a site is already set up and the new settings point elsewhere: the local data
     * belong to the old site.
     */
    public static boolean needResetDbAndPrefContextConfiguration(String url, String environment, String terminalGroupId) {
        String currentUrl = ZPrefsContext.get().getSiteUrl();
        if (StringUtilities.isEmpty(currentUrl))
            return false;
        boolean changed = !sameText(currentUrl, url) || !sameText(ZPrefsContext.get().getSiteEnvironment(), environment);
        if (HRfunctions.needTerminalGroupId())
            changed = changed || !sameText(HRPrefsContext.get().getTerminalGroupId(), terminalGroupId);
        return changed;
    }

    private static boolean sameText(String a, String b) {
        return (a == null ? "" : a.trim()).equalsIgnoreCase(b == null ? "" : b.trim());
    }

    /**
     * Deletes the local databases and forgets the site user: the app starts anew on the next
     * login. The caller opens the databases again.
     */
    public static void resetDbAndPrefContextConfiguration(Context context, boolean autoStayLoggedIn, errorInfo error) {
        DbSelector.initLibrary(context, error);
        if (!error.isAllOk())
            return;
        for (DbID id : DbID.values())
            context.deleteDatabase(id.getName() + ".db");
        ZPrefsContext prefs = ZPrefsContext.get();
        prefs.setSiteUsername("");
        prefs.setSitePassword("");
        prefs.setStayLoggedIn(autoStayLoggedIn);
        prefs.setBiometricAuthEnabled(false);
        prefs.invalidateSSO();
        prefs.SaveSiteDataToSP();
        HRPrefsContext.get().setTerminalGroupId("");
    }

    /**
     * Asks for the user's configuration again: the downloaded data are marked stale, so the next
     * start downloads them.
     */
    public static void updateConfiguration(errorInfo error) {
        DbCacheManager.invalidate(error);
    }

    /**
     * Saving of the server settings.
     */
    public static class CommonPreference {

        /**
         * Puts the settings (the typed ones; an imported configuration only fills them) into the
         * preference contexts. Returns true when the site changed, so a new login is needed.
         */
        public static boolean setCommonPreference(Context context, IAppConfig importedConfig, String url, String environment, String terminalGroupId) {
            boolean changed = !sameText(ZPrefsContext.get().getSiteUrl(), url) || !sameText(ZPrefsContext.get().getSiteEnvironment(), environment);
            ZPrefsContext.get().setSiteUrl(url);
            ZPrefsContext.get().setSiteEnvironment(environment);
            if (HRfunctions.needTerminalGroupId() && !sameText(HRPrefsContext.get().getTerminalGroupId(), terminalGroupId)) {
                HRPrefsContext.get().setTerminalGroupId(terminalGroupId == null ? "" : terminalGroupId.trim());
                changed = true;
            }
            return changed;
        }

        public static void saveCommonPreference(Context context) {
            ZPrefsContext.get().SaveSiteDataToSP();
        }
    }

    /**
     * Reading of a configuration, whatever its source.
     */
    public static class Import {

        public interface OnParseContentCallback {
            void onParseContentSuccess(IAppConfig appConfig);

            void onParseContentError(IAppConfig appConfig, String error);
        }

        public interface OnManageParsedContentForActivitySetUICallback {
            void onManageParsedContentForActivitySetUIServerUrl(String serverUrl);

            void onManageParsedContentForActivitySetUIEnvironment(String environment);

            void onManageParsedContentForActivitySetUITerminalGroupId(String terminalGroupId);
        }

        public interface OnReadContentCallback {
            void onReadContentSuccess(String content);

            void onReadContentError(String error);
        }

        public interface OnStartActivityForResultCallback {
            void onStartActivityForResultError(String error);
        }

        /**
         * Reads a configuration; a content that is not one, or lacks the URL or the environment,
         * is an error (the configuration then holds what could be read).
         */
        public static boolean parseContent(Context context, String content, OnParseContentCallback callback) {
            AppConfig config = new AppConfig();
            try {
                JSONObject json = new JSONObject(content == null ? "" : content.trim());
                config.url = json.optString(JSON_URL, "");
                config.environment = json.optString(JSON_ENVIRONMENT, "");
                config.terminalGroupId = json.optString(JSON_TERMINAL_GROUP_ID, "");
            } catch (JSONException e) {
                callback.onParseContentError(config, context.getString(R.string.invalid_configuration_content));
                return false;
            }
            if (StringUtilities.isEmpty(config.url) || StringUtilities.isEmpty(config.environment)) {
                callback.onParseContentError(config, context.getString(R.string.invalid_configuration_content));
                return false;
            }
            callback.onParseContentSuccess(config);
            return true;
        }

        /**
         * Hands each value of the configuration to the screen; the terminal group id only when
         * the app needs one.
         */
        public static void manageParsedContentForActivity(IAppConfig appConfig, OnManageParsedContentForActivitySetUICallback callback) {
            callback.onManageParsedContentForActivitySetUIServerUrl(appConfig.getUrl());
            callback.onManageParsedContentForActivitySetUIEnvironment(appConfig.getEnvironment());
            if (HRfunctions.needTerminalGroupId())
                callback.onManageParsedContentForActivitySetUITerminalGroupId(appConfig.getIdGrpTer());
        }
    }

    /**
     * A configuration file (.zcf) picked by the user.
     */
    public static class ImportFromFile {

        public interface OnReadContentCallback extends Import.OnReadContentCallback {
        }

        public static void startActivityForResult(Activity activity, int requestCode, Import.OnStartActivityForResultCallback callback) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                callback.onStartActivityForResultError(activity.getString(R.string.no_file_picker));
            }
        }

        public static void readContentFromActivityResult(Activity activity, Intent data, Import.OnReadContentCallback callback) {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                callback.onReadContentError(activity.getString(R.string.invalid_configuration_content));
                return;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                if (in == null)
                    throw new java.io.IOException(uri.toString());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                callback.onReadContentSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                callback.onReadContentError(activity.getString(R.string.configuration_file_not_read));
            }
        }
    }

    /**
     * A configuration read from a QR code by the device's code scanner, which answers with the
     * code's text in the extra SCAN_RESULT.
     */
    public static class ImportFromQrCode {

        public static final int REQUEST_CODE = 0x5152;
        public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
        public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

        public static void startActivityForResult(Activity activity) {
            try {
                activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                android.widget.Toast.makeText(activity, R.string.no_qr_code_scanner, android.widget.Toast.LENGTH_LONG).show();
            }
        }

        public static void readContentFromActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Import.OnReadContentCallback callback) {
            String content = data != null ? data.getStringExtra(EXTRA_SCAN_RESULT) : null;
            if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || StringUtilities.isEmpty(content))
                callback.onReadContentError(activity.getString(R.string.invalid_configuration_content));
            else
                callback.onReadContentSuccess(content);
        }
    }

    private static class AppConfig implements IAppConfig {
        private String url = "";
        private String environment = "";
        private String terminalGroupId = "";

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getEnvironment() {
            return environment;
        }

        @Override
        public String getIdGrpTer() {
            return terminalGroupId;
        }
    }
}
