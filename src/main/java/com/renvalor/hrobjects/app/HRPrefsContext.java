/*
 * Holds the HR site settings that survive restarts, copying several SharedPreferences files into
 * fields that the getters read without touching storage. initialize must run first: it opens the
 * preference files, loads the cached values, applies stored web-app definitions to the
 * AppConfiguration model and copies the app id into the ZPrefsContext local preferences. The Save
 * and set methods update the fields and write them back, and DeleteSiteRelatedData resets them.
 * The rest builds site URLs for servlets and the company logo, picks a support mail address, and
 * writes diagnostic text and log files for support.
 */
package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Patterns;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.images.AbsImgLoaderItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbID;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleDefaultEmployee;
import com.renvalor.hrobjects.HRPostLoginInfoLog;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZVersionUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;

/**
 * Reached through get(); every Save and set method uses the preference handles that initialize
 * opens, so calling them earlier ends in a NullPointerException.
 */
public class HRPrefsContext {

    /**
     * Single shared instance, created lazily by get() and never replaced.
     */
    private static HRPrefsContext instance = null;

    @Deprecated
    public static HRPrefsContext getInstance() {
        return get();
    }

    /**
     * Returns the shared instance, creating it on the first call; until initialize runs, its
     * fields keep their declared defaults.
     */
    public static HRPrefsContext get() {
        if ( instance == null ) {
            instance = new HRPrefsContext();
        }
        return instance;
    }

    /**
     * Names of the preference files and of the keys inside them; renaming one orphans values
     * already stored on a device, which then fall back to the field defaults.
     */
    private static final String SP_FILENAME_WEBAPPS = "webapps";

    private static final String SP_FILENAME_HR_INFO = "hr_info";
    private static final String KEY_hr_info_dev_register_ok = "device_registered";
    private static final String KEY_hr_info_dev_locked = "device_locked";
    private static final String KEY_hr_info_webapps_ok = "webapps_list_downloaded";
    private static final String KEY_hr_info_terminal_group_id = "terminal_group_id";

    private static final String KEY_hr_info_logo_url = "logo_url";
    private static final String KEY_hr_info_help_request_mail_address = "help_request_mail_address";


    private static final String KEY_hr_info_customer_id = "customer_id";
    private static final String KEY_hr_info_license_id = "license_id";
    private static final String KEY_hr_info_installer_id = "installer_id";
    private static final String KEY_hr_info_post_login_values_refresh_request = "post_login_values_refresh_request";
    
    
    private static final String KEY_hr_courses_sessionPart_StampSequencePolicy = "hr_courses_sessionPart_stampSequencePolicy";
    

    private static final String KEY_hr_user_local_STAMP_MULTI_LAST_SESSION = "stamp_multi_last_session";

    private static final String SP_FILENAME_HR_USER_LOCAL = "hr_user_local";

    //configurable
    private static final String EMAIL_SUPPORT_ADDRESS_TAG = "email_support_address";
    private static final String DEMO_EMAIL_SUPPORT_ADDRESS_TAG = "demo_email_support_address";

    private static final String SP_FILENAME_HR_CUSTOM_VALUES = "hr_custom_config_values";

    /**
     * Key under which initialize copies the app id into the local preferences held by
     * ZPrefsContext.
     */
    private static final String KEY_app_id = "app.app_id";

    /**
     * Returns whatever the configuration model reports as enabled; nothing here filters or caches
     * the list.
     */
    public List<IWebApp> getWebAppsList() {
        return AppConfiguration.getModel().getEnabledWebApps();
    }

    /**
     * Filled from the model's current app during initialize; null before that.
     */
    private String app_id;

    public String getAppId(){
        return app_id;
    }

    /**
     * Opened in initialize and null until then, which is why the Save and set methods fail if
     * called first.
     */
    private SharedPreferences sp_webapps = null;
    private SharedPreferences sp_hr_info = null;
    private SharedPreferences sp_hr_user_local = null;
    private SharedPreferences sp_hr_custom_values  = null;

    /**
     * In-memory copies of the hr_info values; the declared values are also the defaults initialize
     * passes when a key is missing, so a fresh install reads as unregistered, unlocked, without a
     * web-app list and with customer id 0.
     */
    private boolean hr_info_dev_register_ok = false;
    private boolean hr_info_dev_locked = false;
    private boolean hr_info_webapps_ok = false;
    private String hr_info_terminal_group_id = "";

    private int hr_info_customer_id = 0;
    private String hr_info_license_id = "";
    private String hr_info_installer_id = "";
    private String hr_info_logo_url = "";
    private String hr_info_help_request_mail_address = "";
    
    /**
     * Stamp sequence policy for course session parts, kept in the range 0 to 3; 3 is both the
     * default and the value SaveFromPortalInfo stores for any unknown input.
     */
    private int hr_courses_sessionPart_stampSequencePolicy = 3;

    public boolean isRegistered(){ return hr_info_dev_register_ok; }
    public boolean isDeviceLocked(){ return hr_info_dev_locked; }
    public String getTerminalGroupId() { return hr_info_terminal_group_id; }
    /**
     * The field changes at once and the write is queued with apply, so a read right after sees the
     * new id before the disk write finishes.
     */
    public void setTerminalGroupId(String terminalGroupId) {
        hr_info_terminal_group_id = terminalGroupId;

        SharedPreferences.Editor edit = sp_hr_info.edit();
        edit.putString(KEY_hr_info_terminal_group_id, terminalGroupId);
        edit.apply();
    }

    public int getCustomerId(){ return hr_info_customer_id; }
    public String getLicenseId(){ return hr_info_license_id; }
    public String getInstallerId(){ return hr_info_installer_id; }

    public boolean hasWebAppList(){return hr_info_webapps_ok; }




    /**
     * Must run before any method that reads or writes preferences, and needs the AppConfiguration
     * model ready, since it reads the web apps and the current app from it. A second call reopens
     * the files and rebuilds the custom value map from storage.
     */
    public void initialize(Context context){
        context.getPackageName();

        // --- load web apps definitions

        sp_webapps = context.getSharedPreferences(SP_FILENAME_WEBAPPS, Context.MODE_PRIVATE);

        // --- load hr info
        sp_hr_info = context.getSharedPreferences(SP_FILENAME_HR_INFO, Context.MODE_PRIVATE);

        sp_hr_user_local = context.getSharedPreferences(SP_FILENAME_HR_USER_LOCAL, Context.MODE_PRIVATE);

        sp_hr_custom_values = context.getSharedPreferences(SP_FILENAME_HR_CUSTOM_VALUES, Context.MODE_PRIVATE);
        customConfigValues = new HashMap<String, String>();


        // Each read falls back to the field's current value, so a key that was never stored keeps
        // the declared default.
        hr_info_dev_register_ok = sp_hr_info.getBoolean(KEY_hr_info_dev_register_ok, hr_info_dev_register_ok);
        hr_info_dev_locked = sp_hr_info.getBoolean(KEY_hr_info_dev_locked, hr_info_dev_locked);
        hr_info_webapps_ok = sp_hr_info.getBoolean(KEY_hr_info_webapps_ok, hr_info_webapps_ok);
        hr_info_terminal_group_id = sp_hr_info.getString(KEY_hr_info_terminal_group_id, hr_info_terminal_group_id);

        // The policy is stored as an int; the default 3 applies until SaveFromPortalInfo has
        // written a value.
        hr_courses_sessionPart_stampSequencePolicy = sp_hr_info.getInt(KEY_hr_courses_sessionPart_StampSequencePolicy, hr_courses_sessionPart_stampSequencePolicy);

        hr_info_logo_url = sp_hr_info.getString(KEY_hr_info_logo_url, hr_info_logo_url);
        hr_info_customer_id = sp_hr_info.getInt(KEY_hr_info_customer_id, hr_info_customer_id);
        hr_info_license_id = sp_hr_info.getString(KEY_hr_info_license_id, hr_info_license_id);
        hr_info_installer_id = sp_hr_info.getString(KEY_hr_info_installer_id, hr_info_installer_id);
        hr_info_help_request_mail_address = sp_hr_info.getString(KEY_hr_info_help_request_mail_address, hr_info_help_request_mail_address);


        // The receipts recognition flag, issuer and key come from app resources rather than
        // preferences, so they change only with the app build.
        Resources resources = context.getResources();
        receipts_text_recognition__is_supported_by_app = 	    resources.getBoolean(	R.bool.receipts_text_recognition__is_supported_by_app );
        receipts_text_recognition__ws_issuer = 			        resources.getString(	R.string.receipts_text_recognition__ws_issuer );
        receipts_text_recognition__ws_key = 				    resources.getString(	R.string.receipts_text_recognition__ws_key );


        // Web-app definitions saved by SaveFederatedWebApps are pushed into the model here, each
        // stored value passed on as text.
        loadWebAppsFromPrefs();
        // Copies every stored custom value into the map as text, so hasCustomValue and
        // getCustomValue work from memory without reading the file.
        for(Map.Entry<String, ?> entry : sp_hr_custom_values.getAll().entrySet()){
            customConfigValues.put(entry.getKey(), entry.getValue().toString());
        }

        // The app id is read after the web apps are loaded, then written to the ZPrefsContext
        // local store under app.app_id with apply.
        app_id = AppConfiguration.getModel().getCurrentApp().getHrAppId();

        SharedPreferences.Editor editor = ZPrefsContext.get().getLocalPreferences().edit();
        editor.putString(KEY_app_id, app_id);
        editor.apply();
    }

    //web apps virtual interface
    public boolean hasWebApp(HRWebApplication a_applicationDef){
        // Looks the app up in the configuration model by its code and returns that entry's enabled
        // flag.
        return AppConfiguration.getModel().getWebApp(a_applicationDef.getCode()).isEnabled();
    }

    public IVersion getWebAppVersion(HRWebApplication a_applicationDef){
        return AppConfiguration.getModel().getWebApp(a_applicationDef.getCode()).getCurrentServerVersion();
    }


    /**
     * Custom configuration values keyed by id; created and filled from the custom values file in
     * initialize, then merged into by SaveCustomValues.
     */
    private Map<String, String> customConfigValues;

    public boolean hasCustomValue(String a_valueId){
        return customConfigValues.containsKey(a_valueId);
    }

    public String getCustomValue(String a_valueId){
        return customConfigValues.get(a_valueId);
    }

    /**
     * Keys in the webapps file are app codes; a key with no matching app in the model is skipped.
     */
    public void loadWebAppsFromPrefs(){
        for(Map.Entry<String, ?> entry : sp_webapps.getAll().entrySet()){
            IWebApp webapp = AppConfiguration.getModel().getWebApp(entry.getKey());
            if ( webapp != null ){
                webapp.setWebAppInfo(entry.getValue().toString());
            }
        }
    }

    /**
     * Marks the device as registered and stores the lock flag; both values go out in one apply.
     */
    public void SaveFromRegisterDevice(boolean locked){
        hr_info_dev_register_ok = true;
        hr_info_dev_locked = locked;

        SharedPreferences.Editor editor = sp_hr_info.edit();
        editor.putBoolean(KEY_hr_info_dev_register_ok, hr_info_dev_register_ok);
        editor.putBoolean(KEY_hr_info_dev_locked, hr_info_dev_locked);
        editor.apply();
    }

    /**
     * Replaces the whole webapps file: clear drops every earlier entry before the valid items are
     * written, so an app missing from the new list loses its stored definition. The model is not
     * touched here; it takes the new definitions when loadWebAppsFromPrefs next runs.
     */
    public void SaveFederatedWebApps(List<HRWebAppItem> web_app_list

    ){
        SharedPreferences.Editor editor = sp_webapps.edit();
        editor.clear();
        for ( HRWebAppItem web_app_def : web_app_list){
            try {
                // Only items that report themselves valid are stored, keyed by code with their
                // JSON text as value; an item whose JSON fails to build is printed and skipped
                // while the rest are still saved.
                if ( web_app_def.isValid() ){
                    editor.putString( web_app_def.code, web_app_def.toJSON().toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        editor.apply();
    }

    /**
     * Records the portal answer and sets the web-apps-downloaded flag, which hasWebAppList then
     * reports as true.
     */
    public void SaveFromPortalInfo(int customer_id, String license_id, String installer_id, int a_stampSequencePolicy){
        hr_info_webapps_ok = true;
        hr_info_customer_id = customer_id;
        hr_info_license_id = license_id;
        hr_info_installer_id = installer_id;

        // Only 0, 1 and 2 are kept as given; any other value becomes 3, so both 5 and -1 store 3.
        switch (a_stampSequencePolicy){
            case 0:
                hr_courses_sessionPart_stampSequencePolicy = 0;
                break;
            case 1:
                hr_courses_sessionPart_stampSequencePolicy = 1;
                break;
            case 2:
                hr_courses_sessionPart_stampSequencePolicy = 2;
                break;
            default:
                hr_courses_sessionPart_stampSequencePolicy = 3;
                break;

        }

        // All five values go through one editor and a single apply, so they are written together.
        SharedPreferences.Editor edit = sp_hr_info.edit();
        edit.putBoolean(KEY_hr_info_webapps_ok, hr_info_webapps_ok);
        edit.putInt(KEY_hr_info_customer_id, hr_info_customer_id);
        edit.putString(KEY_hr_info_license_id, hr_info_license_id);
        edit.putString(KEY_hr_info_installer_id, hr_info_installer_id);
        edit.putInt(KEY_hr_courses_sessionPart_StampSequencePolicy, hr_courses_sessionPart_stampSequencePolicy);
        edit.apply();
    }

    /**
     * Stores the logo URL and help request address; an empty logo URL makes the logo loader report
     * that it has no path.
     */
    public void SaveFromUserInfo(String company_logo_url,
                                 String help_request_mail_address){
        hr_info_logo_url = company_logo_url;
        hr_info_help_request_mail_address = help_request_mail_address;

        SharedPreferences.Editor edit = sp_hr_info.edit();
        edit.putString(KEY_hr_info_logo_url, hr_info_logo_url);
        edit.putString(KEY_hr_info_help_request_mail_address, hr_info_help_request_mail_address);
        edit.apply();
    }

    /**
     * Calls invalidateFile on the logo loader first, while hr_info_logo_url still holds the old
     * URL from which the loader derives its local file name, then stores an empty URL and keeps
     * the mail address.
     */
    public void resetLogo(){
        this.getLogoImgLoaderItem().invalidateFile();

        SaveFromUserInfo("", hr_info_help_request_mail_address);
    }

    /**
     * Merges into both the map and the file: keys absent from the given map keep their old values
     * and nothing is removed. A null map still applies an empty edit.
     */
    public void SaveCustomValues(Map<String, String> customValuesMap){
        SharedPreferences.Editor edit = sp_hr_custom_values.edit();

        if ( customValuesMap != null ){
            for ( Map.Entry<String, String> customValuePair : customValuesMap.entrySet()){
                customConfigValues.put(customValuePair.getKey(), customValuePair.getValue());
                edit.putString(customValuePair.getKey(), customValuePair.getValue());
            }
        }

        edit.apply();
    }

    /**
     * When nothing was stored, the empty string is passed to the JSONObjectExt constructor; any
     * JSONException reaches the caller.
     */
    public JSONObjectExt getHR_USER_LOCAL_StampMultiLastSession() throws JSONException{
        return new JSONObjectExt(sp_hr_user_local.getString(KEY_hr_user_local_STAMP_MULTI_LAST_SESSION, ""));
    }

    /**
     * Stores the object's string form under the key that the getter parses back.
     */
    public void setHR_USER_LOCAL_StampMultiLastSession(JSONObjectExt stampMultiLastSesion){
        SharedPreferences.Editor editor = sp_hr_user_local.edit();
        editor.putString(KEY_hr_user_local_STAMP_MULTI_LAST_SESSION, stampMultiLastSesion.toString());
        editor.apply();
    }

    /**
     * Resets registration and portal values, clears the logo, and asks the app model to invalidate
     * its status.
     */
    public void DeleteSiteRelatedData(){
        resetHrInfoValues();
        resetWebAppsValues();
    }

    private void resetWebAppsValues() {
        AppConfiguration.get().getAppModel().invalidateStatus();
    }

    /**
     * Sets the registration, lock, web-app, terminal group and portal fields back to their
     * declared defaults, then resets the logo; the mail address and stamp policy are left as they
     * are.
     */
    private void resetHrInfoValues() {
        hr_info_dev_register_ok = false;
        hr_info_dev_locked = false;
        hr_info_webapps_ok = false;
        hr_info_terminal_group_id = "";

        hr_info_customer_id = 0;
        hr_info_license_id = "";
        hr_info_installer_id = "";

        resetLogo();
    }

    /**
     * Returns the cached policy, 0 to 3, loaded in initialize or set by SaveFromPortalInfo.
     */
    public int getCoursesStampSequencePolicy() {
        return hr_courses_sessionPart_stampSequencePolicy;
    }

    private IImgLoaderItem logoImgLoader;

    /**
     * Creates the loader once and reuses it; its methods read hr_info_logo_url on every call, so a
     * later URL change is seen without building a new loader.
     */
    public IImgLoaderItem getLogoImgLoaderItem(){
        if ( logoImgLoader == null ) {
            logoImgLoader = new AbsImgLoaderItem() {

                @Override
                public int getErrorMessage() {
                    return R.string.img_loader__error__logo_img;
                }

                @Override
                public boolean havePath() {
                    // A path exists whenever the stored logo URL is non-empty; resetLogo empties
                    // it.
                    return ( !StringUtilities.isEmpty(hr_info_logo_url) );
                }

                @Override
                public String getDownloadURL() {
                    // URLs starting with a dot are resolved against the site URL through
                    // resolveUrl; any failure is logged and null is returned instead of an
                    // exception.
                    if ( havePath() ){
                        String result = null;
                        try {
                            result = HRPrefsContext.get().resolveUrl(hr_info_logo_url);
                        } catch ( Exception e ){
                            Logger.Log(e);
                            e.printStackTrace();
                        }

                        return result;
                    }

                    return null;
                }
                @Override
                public boolean existLocalFile() {
                    File file = getLocalFile();
                    return ( file != null && file.exists() );
                }

                @Override
                public File getLocalFile() {
                    // Names the cache file after a checksum of the URL plus its extension, so a
                    // different logo URL gets a different file; for a URL ending in logo.png the
                    // name is company_logo, the hex checksum and png joined by dots.
                    String baseFileName = "company_logo";
                    String baseFileNameParam = Long.toHexString(StringUtilities.crc32Site(hr_info_logo_url));
                    String baseFileNameExt = FilenameUtils.getExtension(hr_info_logo_url);

                    String localFileName = baseFileName + "." + baseFileNameParam + "." +  baseFileNameExt;

                    return ZPrefsContext.get().resolveCacheFileName(localFileName);
                }

                @Override
                public int getDefaultImage() {
                    return 0;
                }
            };
        }

        return logoImgLoader;
    }


    /**
     * Walks the candidates in order and stops at the first that is ERM or is installed on the
     * server with a non-empty trimmed relative path. An ERM hit returns null without error; when
     * nothing matches, IllegalConditionException.throwNew is called with a message listing every
     * requested code joined by commas.
     */
    @SuppressWarnings("SameParameterValue")
    @Deprecated
    public String getWebappRelativePath(List<HRWebApplication> a_candidateApplications) throws IllegalConditionException{
        //search for the relative path of the 1st matching application
        String relativePath = null;
        // A match is tracked apart from relativePath because the ERM match leaves the path null.
        boolean found = false;
        for ( HRWebApplication candidateApplication : a_candidateApplications ){
            if ( candidateApplication == HRWebApplication.ERM ){
                //ERM is kept out of reach: no relative path is resolved for it
                relativePath = null;
                found = true;
                break;
            }

            // Apps missing from the model or not installed on the server are skipped; an installed
            // app with a blank path also lets the search go on.
            IWebApp webApp = AppConfiguration.getModel().getWebApp(candidateApplication.getCode()) ;
            if ( webApp == null || !webApp.isInstalledOnServer() ){
                continue;
            }

            relativePath = webApp.getRelativePath().trim();
            if ( !StringUtilities.isEmpty(relativePath) ){
                found = true;
                break;
            }
        }

        // Reached only when the loop ran out of candidates, including an empty list, which gives
        // an empty code list in the message.
        if ( !found ){
            List<String> requestedAppCodes = new ArrayList<String>();
            for ( HRWebApplication candidateApplication : a_candidateApplications ){
                requestedAppCodes.add(candidateApplication.getCode());
            }

            String reqCodesStr = StringUtilities.join(",", requestedAppCodes);
            IllegalConditionException.throwNew("no suitable webapp (" + reqCodesStr + ")");
        }

        return relativePath;
    }

    /**
     * With a null path the site URL itself is returned after AddTrailingDelimiter; otherwise the
     * path is resolved by java.net.URL rules against the site URL followed by servlet and a
     * delimiter. For example, ./hr/ against a base ending in servlet/ gives that base plus hr/,
     * while ../ steps above servlet.
     */
    public String resolveRelativeUrl(String relativePath) throws MalformedURLException {
        //base url
        String siteUrl = ZPrefsContext.get().getSiteUrl();
        siteUrl = StringUtilities.AddTrailingDelimiter(siteUrl);

        //servlets url
        if (relativePath != null) {
            //webserver root
            URL webserverRootUrl = new URL(siteUrl + StringUtilities.AddTrailingDelimiter("servlet"));

            // Resolving against a base rather than joining strings is what makes a leading ./ or
            // ../ work; a path that is itself an absolute URL replaces the base entirely.
            URL servletsUrl = new URL(webserverRootUrl, relativePath);
            siteUrl = servletsUrl.toString();
        }

        return siteUrl;
    }

    /**
     * Only strings starting with a dot are treated as relative; anything else, including a path
     * starting with a slash, is returned unchanged. A null argument fails at startsWith.
     */
    public String resolveUrl(String url2resolve) throws MalformedURLException {
        String resolvedUrl;
        if ( url2resolve.startsWith(".") ){
            resolvedUrl = resolveRelativeUrl(url2resolve);
        } else {
            //absolute url
            resolvedUrl = url2resolve;
        }

        return resolvedUrl;
    }

    /**
     * Resolves the path as resolveRelativeUrl does and passes the result through
     * AddTrailingDelimiter.
     */
    @Deprecated
    public String getServletLocationUrl(String a_relativePath) throws MalformedURLException {
        String servletLocationUrl = resolveRelativeUrl(a_relativePath);
        servletLocationUrl = StringUtilities.AddTrailingDelimiter(servletLocationUrl);
        return servletLocationUrl;
    }

    /**
     * Finds the first matching candidate's path, then builds the URL from it. When the match is
     * ERM the path is null, so the result is the site URL with a trailing delimiter rather than a
     * servlet URL.
     */
    public String getServletLocationUrl(List<HRWebApplication> a_candidateApplications) throws IllegalConditionException, MalformedURLException {
        //extract the relative path from the 1st matching application among the candidates
        String relativePath = getWebappRelativePath(a_candidateApplications);

        String servletLocationUrl = getServletLocationUrl(relativePath);
        return servletLocationUrl;
    }

    /**
     * Read straight from the file on each call, not cached; true until something stores false.
     */
    public boolean getPostLoginValuesRefreshRequest() {
        return sp_hr_info.getBoolean(KEY_hr_info_post_login_values_refresh_request, true);
    }

    public void setPostLoginValuesRefreshRequest(boolean a_postLoginValuesRefreshRequest) {
        sp_hr_info.edit().putBoolean(KEY_hr_info_post_login_values_refresh_request, a_postLoginValuesRefreshRequest).apply();
    }

    



    //receipts text recognition web service
    private boolean receipts_text_recognition__is_supported_by_app;
    /**
     * True only when the app resource flag is set and the configuration model's
     * htrRecepitsTextRecognition feature is enabled.
     */
    public boolean isReceiptsTextRecognitionSupportedByApp(){
        return (
                receipts_text_recognition__is_supported_by_app &&
                        AppConfiguration.getModel().getFeature("htrRecepitsTextRecognition").isEnabled()
        );
    }

    private String receipts_text_recognition__ws_issuer;
    public String getReceiptsTextRecognitionWSIssuer(){
        return receipts_text_recognition__ws_issuer;
    }

    private String receipts_text_recognition__ws_key;
    public String getReceiptsTextRecognitionWSKey(){
        return receipts_text_recognition__ws_key;
    }


    //app version
    public String getAppVersionCaption(Context context) {
        // Fills the version string resource's format with the full HR version text of the app
        // version held by ZPrefsContext.
        IVersion appversion = ZPrefsContext.get().getAppVersion();

        String appVersionCaption = String.format(context.getString(R.string.version), ZVersionUtils.getApplicationVersionStringHRfull(appversion));

        return appVersionCaption;
    }

    /**
     * Looks up an integer resource by the name db_version_ followed by the App database name. If
     * no such resource exists, getIdentifier returns 0 and getInteger throws; the exception is
     * caught and logged, so the result is 0.
     */
    public  int getDbVersion(Context context) {
        int ver = 0;
        try {
            Resources resources = context.getResources();
            String db_version_key = "db_version_" + DbID.App.getName();

            ver = resources.getInteger(resources.getIdentifier(db_version_key, "integer", context.getPackageName()));
        } catch (Exception e) {
            Logger.Log(e);
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Formats the same number into the database_version string resource; 0 shows when the lookup
     * failed.
     */
    public String getDbVersionCaption(Context contex) {
        int ver = getDbVersion(contex);

        String caption = String.format(contex.getString( R.string.database_version ),String.valueOf(ver));

        return caption;
    }


    /**
     * Demo mode, or an empty site environment or site URL, selects the demo support address
     * resource. Otherwise the help request address from the portal is used when it is a valid mail
     * address, and the standard support address resource when it is not, including when it is
     * empty.
     */
    public String getSupportEMailAddress(Context context) {
        String resultStringTag = EMAIL_SUPPORT_ADDRESS_TAG;
        String resultString;
        if (    ZPrefsContext.get().isInDemoMode() ||
                StringUtilities.isEmpty(ZPrefsContext.get().getSiteEnvironment()) ||
                StringUtilities.isEmpty(ZPrefsContext.get().getSiteUrl())
        ) {
            resultStringTag = DEMO_EMAIL_SUPPORT_ADDRESS_TAG;
        }

        if ( resultStringTag.equals(DEMO_EMAIL_SUPPORT_ADDRESS_TAG) ){

            resultString = context.getResources().getString(
                    context.getResources().getIdentifier(resultStringTag, "string", context.getPackageName())
            );

        } else {

            String helpRequestMailAddress = hr_info_help_request_mail_address;
            // matches needs the whole string to be one address, so leading spaces or two addresses
            // in one string fall back to the resource.
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(helpRequestMailAddress);
            if(matcher.matches()){

                resultString = helpRequestMailAddress;

            } else {
                resultString = context.getResources().getString(
                        context.getResources().getIdentifier(EMAIL_SUPPORT_ADDRESS_TAG, "string", context.getPackageName())
                );
            }

        }

        return resultString;
    }


    /**
     * Builds plain text lines, each a label, a colon and a value, covering time, device, screen,
     * app, site and user. User details come from a chain of lookups, each run only if the previous
     * one succeeded and a_error is still clear; values never reached stay empty. Errors gather in
     * the caller's a_error, and the text is returned even when lookups fail.
     */
    public String buildInfos(Context a_context, errorInfo a_error){
        OSInfo osInfo = new OSInfo();
        osInfo.initialize(a_context);

        // The messaging service description is empty when no messaging interface is available.
        IMessagingApisInterface messaginInterface = MessagingApis.get().ensureApisInterface(a_context);
        String messagingService = messaginInterface != null ? messaginInterface.getServiceDescription() : "";

        //retrieve user info
        String siteUsername = ZPrefsContext.get().getSiteUsername();
        String userDescription = "";
        String userNationalIdentifier = "";
        String userCompanyId = "";

        HRUser hrUser = new HRUser();
        // The user name is the first description; it is replaced by the subject's formal full name
        // when the subject is found.
        if ( hrUser.fillByUsername(siteUsername, a_error) && a_error.isAllOk() ){
            userDescription = hrUser.getUserName();

            HRSubject hrSubject = new HRSubject();
            if ( hrSubject.fillByUserId(hrUser.getUserId(), a_error) && a_error.isAllOk() ){
                userDescription = hrSubject.getSbjInfo().getFormalFullName(a_context);

                userNationalIdentifier = hrSubject.getNationalIdentifier();

                HRModuleDefaultEmployee hrModuleDefaultEmployee = new HRModuleDefaultEmployee();
                hrModuleDefaultEmployee.setHRSubject(hrSubject.getSbjIdent());
                hrModuleDefaultEmployee.setModuleCode("~~~~~~~~~~");
                if ( hrModuleDefaultEmployee.getByPrimaryKey(a_error) && a_error.isAllOk() ){
                    userCompanyId = hrModuleDefaultEmployee.getCompanyId();
                }
            }
        }

        StringBuilder sb = new StringBuilder();

        sb.append("timestamp").append(": ").append(HRDateTime.now().toISO8601()).append("\n");

        sb.append("o/s type").append(": ").append("Android").append("\n");
        sb.append("o/s version").append(": ").append(OSInfo.getVersion()).append("\n");
        sb.append("device manufacturer").append(": ").append(OSInfo.getManufacturer()).append("\n");
        sb.append("device brand").append(": ").append(OSInfo.getBrand()).append("\n");
        sb.append("device model").append(": ").append(OSInfo.getModel()).append("\n");
        sb.append("screen size").append(": ").append(String.valueOf(osInfo.getScreenInches())).append(" (in)").append("\n");
        sb.append("screen width").append(": ").append(String.valueOf(osInfo.getWidth())).append(" (px)").append("\n");
        sb.append("screen height").append(": ").append(String.valueOf(osInfo.getHeight())).append(" (px)").append("\n");

        sb.append("app name").append(": ").append(ZPrefsContext.get().getAppName()).append("\n");
        sb.append("app version").append(": ").append(ZVersionUtils.getApplicationVersionStringHRfull(ZPrefsContext.get().getAppVersion())).append("\n");

        sb.append("messaging service").append(": ").append(messagingService).append("\n");

        sb.append("HR app id").append(": ").append(HRPrefsContext.get().getAppId()).append("\n");
        sb.append("HR device id").append(": ").append(ZPrefsContext.get().getDeviceId()).append("\n");
        sb.append("HR endpoint").append(": ").append(ZPrefsContext.get().getSiteUrl()).append("\n");
        sb.append("HR environment").append(": ").append(ZPrefsContext.get().getSiteEnvironment()).append("\n");
        sb.append("SSO status").append(": ").append(ZPrefsContext.get().getStatusSSO()).append("\n");


        // prefix is empty, so the numbered lines read as a digit, a colon and the value.
        String prefix = "";

        // The labels 1 to 7 carry, in order, customer id, license id, installer id, site username,
        // user description, national identifier and company id.
        sb.append("1").append(prefix).append(": ").append(String.valueOf(HRPrefsContext.get().getCustomerId())).append("\n");
        sb.append("2").append(prefix).append(": ").append(HRPrefsContext.get().getLicenseId()).append("\n");
        sb.append("3").append(prefix).append(": ").append(HRPrefsContext.get().getInstallerId()).append("\n");

        sb.append("4").append(prefix).append(": ").append(siteUsername).append("\n");
        sb.append("5").append(prefix).append(": ").append(userDescription).append("\n");
        sb.append("6").append(prefix).append(": ").append(userNationalIdentifier).append("\n");
        sb.append("7").append(prefix).append(": ").append(userCompanyId).append("\n");

        return sb.toString();
    }

    /**
     * Builds a support report from buildInfos with a fresh error holder, the authentication
     * status, each web app with version and path, each module of the current app with its state
     * and discovery errors, and the post-login logs. The text is saved as
     * modules-authorization.txt in the files directory and that file returned.
     */
    private File getAuthenticationLogFile(Context a_context){
        StringBuilder sb = new StringBuilder();

        sb.append(buildInfos(a_context, new errorInfo()));
        sb.append("\n");

        sb.append("authentication status").append(": ").append(HRAppBasket.get().getAuthStatus().toString()).append("\n");

        sb.append("\n");
        sb.append("web applications:");
        // Each app gives one line: its code, its server version text and its relative path in
        // parentheses.
        for (IWebApp w_webapp : HRPrefsContext.get().getWebAppsList()){
            sb.append("\n").append(w_webapp.getAppCode()).append("  ").append( ZVersionUtils.getApplicationVersionStringHR(w_webapp.getCurrentServerVersion())).append("  ").append( "(" +w_webapp.getRelativePath() +")");
        }

        sb.append("\n");
        sb.append("\n");
        sb.append("modules status:").append("\n");
        for ( IModule w_module : AppConfiguration.getModel().getCurrentApp().getAppModules()){
            errorInfo error = new errorInfo();
            // Full discovery runs before isEnabled is read, and each module gets its own
            // errorInfo, so the text printed after it holds only that module's discovery errors.
            w_module.isEnabledFullDiscover(error);

            sb.append("\n");
            sb.append(w_module.getModuleCode()).append(" - ").append(w_module.getModuleDescription(a_context)).append(" >> ").append(w_module.isEnabled() ? "ENABLED" : "DISABLED"  );
            sb.append("\n");
            sb.append(error.toString(a_context));
        }

        sb.append("\n");
        sb.append("\n");
        sb.append("last logs:");
        sb.append("\n");

        errorInfo error = new errorInfo();
        // Logs are listed only if the user id lookup succeeds; each section starts with a line of
        // 74 equals signs, and the first section whose listing fails ends the loop, leaving later
        // sections out.
        int userId = HRUser.getUserIdByName(ZPrefsContext.get().getSiteUsername(), error);
        if ( error.isAllOk() ){
            for ( int section : IHRPostLoginInfoLog.SECTION_LIST ){
                if ( !error.isAllOk() ){
                    break;
                }

                //add current section to log sb
                sb.append(StringUtilities.repeat('=', 74)).append("\n");

                // retrive section log to array list
                List<IHRPostLoginInfoLog> logList = HRPostLoginInfoLog.list_logs(userId, section, error);
                if ( !error.isAllOk() ){
                    break;
                }

                // iterate over list adding elements to string builder
                for (IHRPostLoginInfoLog w_log : logList) {
                    sb.append(w_log.toString(a_context));
                    sb.append("\n");
                }
            }
        }

        // The name is fixed, so each call writes to the same file.
        File file = new File(ZPrefsContext.get().getFilesDir(), "modules-authorization.txt");
        ZPrefsContext.get().SaveStringToFile(sb.toString(), file);

        return file;
    }

    /**
     * The authentication report is always built and comes first; the logger's files follow only
     * when log writing is enabled and the logger returns a non-empty array.
     */
    public List<File> getAllLogFiles(Context a_context) {
        List<File> files = new ArrayList<File>();

        File authLogfile = getAuthenticationLogFile(a_context);
        files.add(authLogfile);

        if ( ZPrefsContext.get().isWriteLog() ){
            File[] logFiles = LogManager.get().getAllLogFiles();
            if ( logFiles != null ){
                List<File> logFilesList = Arrays.asList(logFiles);
                if ( logFilesList.size() > 0 ){
                    files.addAll(logFilesList);
                }
            }
        }

        return files;
    }
}
