/*
 * Keeps the app's settings in one process-wide instance, mirrored in the private preferences file
 * z_local_prefs. initialize loads every field and has to run before the other methods, and refresh
 * runs it on first use. Setters change memory only until SaveSiteDataToSP writes the whole set.
 * Per-user flags, the log flag, tokens, site languages and the update URL are written directly.
 * The site password is stored AES-encrypted under a key derived from the package name and the
 * stored device id.
 */
package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Base64;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.zinterfaces.app.IZPrefsContext;
import com.renvalor.zinterfaces.enums.Zvalues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of the app's settings: the company site (URL, environment, credentials),
 * SSO state, the user's choices and flags. Values live in memory and are written to the local
 * preferences by SaveSiteDataToSP; user values (setUserValue) and the log flag (saveWriteLog) are
 * written at once. initialize reads everything back from the preferences.
 */
public class ZPrefsContext implements IZPrefsContext
{
    /**
     * Private preferences file holding every key below.
     */
    private static final String SP_FILENAME                         = "z_local_prefs";

    private static final String KEY_SITE_URL                        = "site_url";
    private static final String KEY_SITE_ENVIRONMENT                = "site_environment";
    private static final String KEY_SITE_USERNAME                   = "site_username";
    private static final String KEY_SITE_PASSWORD                   = "site_password";
    private static final String KEY_STAY_LOGGED_IN                  = "stay_logged_in";
    private static final String KEY_SSO_STATUS                      = "sso_status";
    private static final String KEY_SSO_REGISTRATION_TOKEN          = "sso_registration_token";
    private static final String KEY_SSO_AUTH_CERT                   = "sso_auth_cert";
    private static final String KEY_SSO_ALLOW_REVOKE_CERT           = "sso_allow_revoke_cert";
    private static final String KEY_BIOMETRIC_AUTH_ENABLED          = "biometric_auth_enabled";
    private static final String KEY_WRITE_LOG                       = "write_log";
    private static final String KEY_USER_LANGUAGE                   = "user_language";
    private static final String KEY_LAST_PAGE_OPEN_ON_STARTUP       = "last_page_open_on_startup";
    private static final String KEY_RECEIPTS_TEXT_RECOGNITION_MODE  = "receipts_text_recognition_mode";
    private static final String KEY_NEVER_SHOW_TUTORIAL_DIALOG      = "never_show_tutorial_dialog";
    private static final String KEY_DEVICE_ID                       = "device_id";
    private static final String KEY_APP_VERSION                     = "app_version";
    private static final String KEY_APP_WS_TARGET                   = "app_ws_target";
    private static final String KEY_ACCESS_TOKEN                    = "access_token";
    private static final String KEY_REFRESH_TOKEN                   = "refresh_token";
    private static final String KEY_SITE_LANGUAGES                  = "site_languages";
    private static final String KEY_UPDATE_SERVICE_URL              = "update_service_url";

    /**
     * Names of string resources looked up at runtime. Together they identify the demo site in
     * isInDemoMode.
     */
    private static final String SITE_URL_DEFAULT_TAG                = "sp_hr_app_site_url_default";
    private static final String SITE_USERNAME_DEFAULT_TAG           = "sp_hr_app_site_username_default";
    private static final String SITE_ENVIRONMENT_DEFAULT_TAG        = "sp_hr_app_site_environment_default";

    /**
     * Field names of each object in the JSON array kept under KEY_SITE_LANGUAGES.
     */
    private static final String JSON_language_code                  = "code";
    private static final String JSON_language_name                  = "name";
    private static final String JSON_language_translation_fields    = "translation_fields_available";

    /**
     * Created lazily by get(). It is usable only after initialize.
     */
    private static ZPrefsContext instance;

    /**
     * The application context, taken from whatever initialize receives, so the singleton holds no
     * activity.
     */
    private Context context;
    private SharedPreferences sp;

    private String  siteUrl;
    private String  siteEnvironment;
    private String  siteUsername;
    private String  sitePassword;
    private boolean stayLoggedIn;
    private int     statusSSO;
    private String  registrationTokenSSO;
    private String  authCertSSO;
    private boolean allowRevokeSSOCert;
    private boolean biometricAuthEnabled;
    private boolean writeLog;
    private String  userLanguage;
    private boolean lastPageOpenOnStartup;
    private int     receiptsTextRecognitionMode;
    private boolean neverShowTutorialDialogAgain;
    private String  deviceId;

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized ZPrefsContext get()
    {
        if (instance == null)
            instance = new ZPrefsContext();

        return instance;
    }

    /**
     * Reads every value from the local preferences; values set and not saved are dropped. The
     * device id is created on the first run. Also prepares the SSO manager.
     */
    public void initialize(Context a_context)
    {
        context = a_context.getApplicationContext();
        sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);

        // These defaults are what a fresh install sees. The environment defaults to
        // Zvalues.SP.DEFAULT_SITE_ENVIRONMENT, while the other strings default to empty.
        siteUrl = sp.getString(KEY_SITE_URL, "");
        siteEnvironment = sp.getString(KEY_SITE_ENVIRONMENT, Zvalues.SP.DEFAULT_SITE_ENVIRONMENT);
        siteUsername = sp.getString(KEY_SITE_USERNAME, "");
        // The stored password is encrypted. A value that cannot be decrypted gives "" via decode.
        sitePassword = decode(sp.getString(KEY_SITE_PASSWORD, ""));
        stayLoggedIn = sp.getBoolean(KEY_STAY_LOGGED_IN, false);
        statusSSO = sp.getInt(KEY_SSO_STATUS, SSO_DISABLED);
        registrationTokenSSO = sp.getString(KEY_SSO_REGISTRATION_TOKEN, "");
        authCertSSO = sp.getString(KEY_SSO_AUTH_CERT, "");
        allowRevokeSSOCert = sp.getBoolean(KEY_SSO_ALLOW_REVOKE_CERT, false);
        biometricAuthEnabled = sp.getBoolean(KEY_BIOMETRIC_AUTH_ENABLED, false);
        writeLog = sp.getBoolean(KEY_WRITE_LOG, false);
        userLanguage = sp.getString(KEY_USER_LANGUAGE, "");
        lastPageOpenOnStartup = sp.getBoolean(KEY_LAST_PAGE_OPEN_ON_STARTUP, false);
        receiptsTextRecognitionMode = sp.getInt(KEY_RECEIPTS_TEXT_RECOGNITION_MODE, RECEIPTS_TEXT_RECOGNITION_MODE_UNDEFINED);
        neverShowTutorialDialogAgain = sp.getBoolean(KEY_NEVER_SHOW_TUTORIAL_DIALOG, false);

        // The id is created once and saved at once, since the encryption key is derived from it.
        // getEncodingKey creates one itself if it runs while none is stored.
        deviceId = sp.getString(KEY_DEVICE_ID, "");
        if (StringUtilities.isEmpty(deviceId))
        {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }

        // SSOManager is set up after the fields are loaded, with the application context.
        SSOManager.get().initialize(context);
    }

    /**
     * Initializes on the first call, then applies the user's language to the given context.
     */
    public void refresh(Context a_context)
    {
        // sp is null only before initialize, so this check doubles as an initialized test.
        if (sp == null)
            initialize(a_context);

        if (!StringUtilities.isEmpty(userLanguage))
        {
            // The stored code, such as "it", becomes a Locale. The configuration is updated only
            // when it differs from the current locale.
            Locale locale = new Locale(userLanguage);
            Resources res = a_context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            if (!locale.equals(config.locale))
            {
                config.setLocale(locale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    /**
     * Writes the site data, SSO state, flags and choices held in memory.
     */
    public void SaveSiteDataToSP()
    {
        // commit blocks until the file is written, unlike the apply calls elsewhere. The password
        // is encrypted again on each save, with a new IV.
        sp.edit()
                .putString(KEY_SITE_URL, siteUrl)
                .putString(KEY_SITE_ENVIRONMENT, siteEnvironment)
                .putString(KEY_SITE_USERNAME, siteUsername)
                .putString(KEY_SITE_PASSWORD, encode(sitePassword))
                .putBoolean(KEY_STAY_LOGGED_IN, stayLoggedIn)
                .putInt(KEY_SSO_STATUS, statusSSO)
                .putString(KEY_SSO_REGISTRATION_TOKEN, registrationTokenSSO)
                .putString(KEY_SSO_AUTH_CERT, authCertSSO)
                .putBoolean(KEY_SSO_ALLOW_REVOKE_CERT, allowRevokeSSOCert)
                .putBoolean(KEY_BIOMETRIC_AUTH_ENABLED, biometricAuthEnabled)
                .putBoolean(KEY_WRITE_LOG, writeLog)
                .putString(KEY_USER_LANGUAGE, userLanguage)
                .putBoolean(KEY_LAST_PAGE_OPEN_ON_STARTUP, lastPageOpenOnStartup)
                .putInt(KEY_RECEIPTS_TEXT_RECOGNITION_MODE, receiptsTextRecognitionMode)
                .putBoolean(KEY_NEVER_SHOW_TUTORIAL_DIALOG, neverShowTutorialDialogAgain)
                .commit();
    }

    public SharedPreferences getLocalPreferences()
    {
        return sp;
    }

    /**
     * The key under which a value of the current site user is kept.
     */
    public String getUserKey(String key)
    {
        // For example, user "user1" and key "tips" give "user1.tips". With no user set, the key
        // starts with a dot.
        return siteUsername + "." + key;
    }

    /**
     * These read and write the preferences directly under the user-scoped key, so SaveSiteDataToSP
     * is not needed for them.
     */
    public boolean getUserValue(String key, boolean defaultValue)
    {
        return sp.getBoolean(getUserKey(key), defaultValue);
    }

    public void setUserValue(String key, boolean value)
    {
        sp.edit().putBoolean(getUserKey(key), value).apply();
    }

    // ---------------------------------------------------------------- site

    public String getSiteUrl() { return siteUrl; }
    /**
     * URL and environment are trimmed, while user name and password are not. Null becomes "" for
     * each.
     */
    public void setSiteUrl(String value) { siteUrl = value == null ? "" : value.trim(); }

    public String getSiteEnvironment() { return siteEnvironment; }
    public void setSiteEnvironment(String value) { siteEnvironment = value == null ? "" : value.trim(); }

    public String getSiteUsername() { return siteUsername; }
    public void setSiteUsername(String value) { siteUsername = value == null ? "" : value; }

    public String getSitePassword() { return sitePassword; }
    public void setSitePassword(String value) { sitePassword = value == null ? "" : value; }

    public boolean isStayLoggedIn() { return stayLoggedIn; }
    public void setStayLoggedIn(boolean value) { stayLoggedIn = value; }

    /**
     * The credentials of the site user: with SSO the device id and public key replace the
     * password.
     */
    public IUserCredentials getCredentials()
    {
        // A new credentials object is built from the in-memory user and password at each call.
        return new ZUserCredentialProvider(siteUsername, sitePassword).getUserCredentials();
    }

    /**
     * A login needs the site URL and the environment.
     */
    public boolean canLogin()
    {
        // User name and password play no part in this check.
        return !StringUtilities.isEmpty(siteUrl) && !StringUtilities.isEmpty(siteEnvironment);
    }

    public String getDeviceId() { return deviceId; }

    /**
     * Offset of the device time zone from UTC now, as "+HH:mm" or "-HH:mm".
     */
    public String getTimeZoneOffsetString()
    {
        // getOffset at the current time includes daylight saving. The sign is taken before abs, so
        // 330 gives "+05:30" (330 / 60 = 5, 330 % 60 = 30) and -210 gives "-03:30".
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ROOT, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    // ---------------------------------------------------------------- SSO

    public boolean isSSOEnabled() { return statusSSO != SSO_DISABLED; }

    public int getStatusSSO() { return statusSSO; }
    public void setStatusSSO(@StatusSSO int value) { statusSSO = value; }

    public String getRegistrationTokenSSO() { return registrationTokenSSO; }
    public void setRegistrationTokenSSO(String value) { registrationTokenSSO = value == null ? "" : value; }

    public String getAuthCertSSO() { return authCertSSO; }
    public void setAuthCertSSO(String value) { authCertSSO = value == null ? "" : value; }

    public boolean getAllowRevokeSSOCert() { return allowRevokeSSOCert; }
    public void setAllowRevokeSSOCert(boolean value) { allowRevokeSSOCert = value; }

    /**
     * Drops the SSO state in memory: SSO disabled, no token, no certificate.
     */
    public void invalidateSSO()
    {
        // Only memory changes. SaveSiteDataToSP must run for the cleared state to be stored.
        statusSSO = SSO_DISABLED;
        registrationTokenSSO = "";
        authCertSSO = "";
        allowRevokeSSOCert = false;
    }

    // ---------------------------------------------------------------- user choices

    public boolean isBiometricAuthEnabled() { return biometricAuthEnabled; }
    public void setBiometricAuthEnabled(boolean value) { biometricAuthEnabled = value; }

    public boolean isWriteLog() { return writeLog; }
    public void setWriteLog(boolean value) { writeLog = value; }

    public void saveWriteLog()
    {
        // Writes only this flag, leaving other unsaved settings unwritten.
        sp.edit().putBoolean(KEY_WRITE_LOG, writeLog).commit();
    }

    /**
     * The language code the user chose; empty for the device language.
     */
    public String getUserLanguage() { return userLanguage; }
    public void setUserLanguage(String value) { userLanguage = value == null ? "" : value; }

    public boolean isLastPageOpenOnStartup() { return lastPageOpenOnStartup; }
    public void setLastPageOpenOnStartup(boolean value) { lastPageOpenOnStartup = value; }

    @ReceiptsTextRecognitionMode
    public int getReceiptsTextRecognitionMode() { return receiptsTextRecognitionMode; }
    public void setReceiptsTextRecognitionMode(@ReceiptsTextRecognitionMode int value) { receiptsTextRecognitionMode = value; }

    public boolean isNeverShowTutorialDialogAgain() { return neverShowTutorialDialogAgain; }
    public void setNeverShowTutorialDialogAgain(boolean value) { neverShowTutorialDialogAgain = value; }

    public boolean isSystem24HourFormat()
    {
        // Reads the device's 12/24-hour setting at each call.
        return DateFormat.is24HourFormat(context);
    }

    // ---------------------------------------------------------------- demo mode

    /**
     * Demo mode: the build is a demo one (bool resource demo_mode_enabled), or the site data
     * are the demo site's (the sp_hr_app_site_*_default string resources).
     */
    @Override
    public boolean isInDemoMode()
    {
        // A demo build is in demo mode whatever site is configured.
        if (getBoolResource(Zvalues.res.tag.bool.DEMO_MODE_ENABLED, false))
            return true;

        String demoUrl = getStringResource(SITE_URL_DEFAULT_TAG);
        // URL, environment and user name must all match their resources. An empty or missing demo
        // URL resource turns this test off.
        return !StringUtilities.isEmpty(demoUrl)
                && StringUtilities.Equal(demoUrl, siteUrl)
                && StringUtilities.Equal(getStringResource(SITE_ENVIRONMENT_DEFAULT_TAG), siteEnvironment)
                && StringUtilities.Equal(getStringResource(SITE_USERNAME_DEFAULT_TAG), siteUsername);
    }

    public boolean isDemoModeButtonHidden()
    {
        return getBoolResource(Zvalues.res.tag.bool.HIDE_DEMO_MODE_BUTTON, false);
    }

    // ---------------------------------------------------------------- app

    public String getAppName() { return getStringResource(Zvalues.res.tag.string.APP_NAME); }

    public String getAppDescription() { return getStringResource(Zvalues.res.tag.string.APP_CAPTION); }

    /**
     * The installed version, from the package's version name.
     */
    public IVersion getAppVersion()
    {
        // The version name is parsed by SwVersion.fromString.
        return SwVersion.fromString(getPackageInfo().versionName);
    }

    /**
     * True once after the installed version changed since the last call (and on the first run).
     */
    public boolean VersionChanged()
    {
        PackageInfo info = getPackageInfo();
        // Combines name and code, for example "2.4.1/57", so a new build that keeps the name still
        // counts as a change.
        String current = info.versionName + "/" + info.versionCode;
        // Nothing is stored on the first run, so the comparison reports a change then.
        boolean changed = !StringUtilities.Equal(current, sp.getString(KEY_APP_VERSION, ""));
        // The new value is stored at once, so the next call returns false until the version
        // changes again.
        if (changed)
            sp.edit().putString(KEY_APP_VERSION, current).apply();
        return changed;
    }

    /**
     * Web-service back end: 0 and 1 are the mobile web services, 2 the SELESTA AWS services.
     */
    public int getAppWsTarget()
    {
        // Reads 0 when the setting was never written.
        return sp.getInt(KEY_APP_WS_TARGET, 0);
    }

    public void setAccessToken(String token)
    {
        // The tokens are only written here, with apply, and are not loaded into fields.
        sp.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public void setRefreshToken(String token)
    {
        sp.edit().putString(KEY_REFRESH_TOKEN, token).apply();
    }

    /**
     * Base URL of the app update service; the production service unless a setting names another.
     */
    public String getUpdateServiceUrl()
    {
        return sp.getString(KEY_UPDATE_SERVICE_URL, Zvalues.RenvalorServices.UPDATE_SERVICE_BASE_URL_PRODUCTION);
    }

    public void setUpdateServiceUrl(String url)
    {
        sp.edit().putString(KEY_UPDATE_SERVICE_URL, url).apply();
    }

    /**
     * The push token is registered with a configured site, never in demo mode.
     */
    public boolean needNotifyTokenRegistration()
    {
        // A configured site is one with a non-empty URL.
        return !isInDemoMode() && !StringUtilities.isEmpty(siteUrl);
    }

    /**
     * Keeps the languages the site offers.
     */
    public void ProcessLanguagesFromWS(ZSiteLanguagesMgr languages)
    {
        // The whole list is rebuilt and replaces the stored one. Each entry holds code, name and
        // the translation-fields flag.
        JSONArray array = new JSONArray();
        try
        {
            for (ZSiteLanguage language : languages.getLanguages())
            {
                array.put(new JSONObject()
                        .put(JSON_language_code, language.getCode())
                        .put(JSON_language_name, language.getName())
                        .put(JSON_language_translation_fields, language.isTranslationFieldsAvailable()));
            }
            sp.edit().putString(KEY_SITE_LANGUAGES, array.toString()).apply();
        }
        catch (Exception e)
        {
            // On a JSON error nothing is written, and the previous list stays.
            Logger.Log(e);
        }
    }

    /**
     * The languages the site offers, as last received.
     */
    public ZSiteLanguagesMgr getSiteLanguages()
    {
        ZSiteLanguagesMgr languages = new ZSiteLanguagesMgr();
        try
        {
            // A missing key reads as an empty array and gives an empty manager. A malformed entry
            // stops the loop, so entries before it are kept and later ones are not.
            JSONArray array = new JSONArray(sp.getString(KEY_SITE_LANGUAGES, "[]"));
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.getJSONObject(i);
                languages.add(new ZSiteLanguage(item.getString(JSON_language_code), item.getString(JSON_language_name),
                        item.getBoolean(JSON_language_translation_fields)));
            }
        }
        catch (Exception e)
        {
            Logger.Log(e);
        }
        return languages;
    }

    // ---------------------------------------------------------------- files

    public File getFilesDir()
    {
        return context.getFilesDir();
    }

    public File resolveCacheFileName(String fileName)
    {
        // Only builds a path in the cache folder; no file is created.
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * Writes the text to a file of the app's files folder.
     */
    public void SaveStringToFile(String content, String fileName)
    {
        SaveStringToFile(content, new File(getFilesDir(), fileName));
    }

    public void SaveStringToFile(String content, File file)
    {
        // Replaces any existing file. The writer is closed by try-with-resources, and an IO error
        // is logged, not passed on.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
        {
            writer.write(content);
        }
        catch (IOException e)
        {
            Logger.Log(e);
        }
    }

    // ---------------------------------------------------------------- encoding

    /**
     * Encrypts a secret (a password) for storage with a key of this installation: AES-CBC, random
     * IV, Base64 of IV and cipher text. Empty stays empty.
     */
    public String encode(String value)
    {
        if (StringUtilities.isEmpty(value))
            return "";
        try
        {
            // A fresh random 16-byte IV per call makes equal passwords encode differently. decode
            // reads the IV back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getEncodingKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the cipher text. An 8-byte password pads to one
            // 16-byte block, giving 32 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            // Unlike decode, a failure here throws, so SaveSiteDataToSP stops instead of storing a
            // wrong value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encode; a value that cannot be decoded gives "".
     */
    public String decode(String value)
    {
        if (StringUtilities.isEmpty(value))
            return "";
        try
        {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is taken from the first 16 bytes and the cipher text from the rest. A wrong
            // key or a damaged value throws and ends in the catch below.
            cipher.init(Cipher.DECRYPT_MODE, getEncodingKey(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            Logger.Log(e);
            return "";
        }
    }

    private SecretKeySpec getEncodingKey() throws Exception
    {
        // The id is read from the preferences rather than the deviceId field, so it matches what
        // was stored.
        String installationId = sp.getString(KEY_DEVICE_ID, "");
        if (StringUtilities.isEmpty(installationId))
        {
            installationId = UUID.randomUUID().toString();
            // commit rather than apply, so the id is written before anything encrypted with it is
            // saved.
            sp.edit().putString(KEY_DEVICE_ID, installationId).commit();
        }
        // SHA-256 of the package name plus the id; the first 16 of its 32 bytes form an AES-128
        // key. If the stored id changes, earlier values no longer decrypt and decode returns "".
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + installationId).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    // ---------------------------------------------------------------- resources

    private PackageInfo getPackageInfo()
    {
        try
        {
            // If the app's own package is not found, IllegalStateException is thrown instead of
            // returning null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String getStringResource(String name)
    {
        // Looked up by name in this package. A missing resource has id 0 and gives "" instead of
        // throwing.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private boolean getBoolResource(String name, boolean defaultValue)
    {
        int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
        // A missing bool resource gives the default value.
        return id == 0 ? defaultValue : context.getResources().getBoolean(id);
    }
}
