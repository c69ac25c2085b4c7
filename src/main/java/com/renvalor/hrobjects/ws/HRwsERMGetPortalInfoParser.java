/*
 * Reads the portal info JSON payload and saves it into app preferences in four steps: site
 * languages, federated web apps, optional deep-link settings, then customer, license and installer
 * ids. The languages and webapps arrays are required, and each entry needs all its keys. The
 * org.json getters throw on a missing key, ending parsing after earlier steps have already been
 * saved. Deep links and the id fields are optional.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.app.HRWebAppItem;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZSiteLanguage;
import com.renvalor.zobjects.app.ZSiteLanguagesMgr;
import com.renvalor.zobjects.webservices.ZWebServiceParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HRwsERMGetPortalInfoParser extends ZWebServiceParser<ZWebServiceResponseJSON> {

    /**
     * Keys of the portal info JSON; "code" is read by both language and web app entries.
     */
    private final static String JSON_LANGUAGES = "languages";
    private final static String JSON_SiteLanguage_code = "code";
    private final static String JSON_SiteLanguage_desc = "name";
    /**
     * Boolean flag per language, passed as the third ZSiteLanguage argument.
     */
    private final static String JSON_SiteLanguage_translation_fields_available = "data";
    private final static String JSON_WEBAPPS = "webapps";
    private final static String JSON_WebApp_code = "code";
    private final static String JSON_WebApp_relative_path = "link_rel";
    private final static String JSON_WebApp_version_release = "ver_rel";
    private final static String JSON_WebApp_version_update = "ver_upd";
    private static final String JSON_customer_id = "customer_id";
    private static final String JSON_license_id = "license_id";
    private static final String JSON_installer_id = "installer_id";

    /**
     * Optional object; when it is absent, the deep-link preferences are left untouched.
     */
    private static final String JSON_DEEPLINK = "deeplink";


    @Override
    public void parseResponse(ZWebServiceResponseJSON pResponse, DbSyncContext pSyncContext, IProgressPublisher pProgressPublisherDW, errorInfo pErr) throws Exception {

        super.parseResponse(pResponse, pSyncContext, pProgressPublisherDW, pErr);
        if (!pErr.isAllOk())
            return;

        // retrieve supported locales
        JSONArray jlangs = pResponse.getPayload().getJSONArray(JSON_LANGUAGES);
        // All languages are collected first and handed over in a single ProcessLanguagesFromWS
        // call.
        ZSiteLanguagesMgr langs = new ZSiteLanguagesMgr();
        for (int i = 0; i < jlangs.length(); i++) {
            JSONObject el = jlangs.getJSONObject(i);

            ZSiteLanguage l = new ZSiteLanguage(
                    el.getString(JSON_SiteLanguage_code),
                    el.getString(JSON_SiteLanguage_desc),
                    el.getBoolean(JSON_SiteLanguage_translation_fields_available)
            );
            langs.add(l);
        }

        ZPrefsContext.get().ProcessLanguagesFromWS(langs);

        // retrieve others web appa
        List<HRWebAppItem> apps = new ArrayList<>();
        JSONArray jwebapps = pResponse.getPayload().getJSONArray(JSON_WEBAPPS);
        for (int i = 0; i < jwebapps.length(); i++) {
            JSONObject el = jwebapps.getJSONObject(i);

            HRWebAppItem app = new HRWebAppItem();
            app.code = el.getString(JSON_WebApp_code);
            app.relative_path = el.getString(JSON_WebApp_relative_path);
            app.version_release = el.getString(JSON_WebApp_version_release);
            app.version_update = el.getString(JSON_WebApp_version_update);
            apps.add(app);
        }

        HRPrefsContext.get().SaveFederatedWebApps(apps);

        // retrieve deep link settings, if available
        if (pResponse.getPayload().has(JSON_DEEPLINK)) {
            DeepLinksPrefs.get().setFromWs(pResponse.getPayload().getJSONObject(JSON_DEEPLINK));
        }

        // info license & co
        int customer_id = pResponse.getPayload().optInt(JSON_customer_id, 0);
        String license_id = pResponse.getPayload().optString(JSON_license_id, "");
        String installer_id = pResponse.getPayload().optString(JSON_installer_id, "");
        HRPrefsContext.get().SaveFromPortalInfo(customer_id, license_id, installer_id, -1);
    }

}
