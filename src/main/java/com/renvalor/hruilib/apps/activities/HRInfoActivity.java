/*
 * Shows the app's info screen: a collapsible toolbar with the app and database version captions
 * over a list fragment. A selected list position is mapped to one action. It can open the site in
 * an external browser, show the FAQ in an in-app web viewer, or start a support email. It can also
 * start the tutorial video or device remote configuration activities, or show the hardware info
 * and credits fragments. The two URLs are read by resource name in onCreate into static fields.
 * Nested scrolling depends on which child tag is showing.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.hrobjects.HRMailSupport;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.appinfo.CreditsFragment;
import com.renvalor.hruilib.apps.fragments.appinfo.HardwareInfoFragment;
import com.renvalor.hruilib.apps.fragments.appinfo.InfoListFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.fragments.HRWebViewer;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRInfoActivity extends HRSingleFrameActivity implements InfoListFragment.OnInfoItemSelectedListener {
    private static final String APP_FAQ_URL_RESOURCE_TAG = "app_faq_url";
    /**
     * Static and rewritten on every onCreate from the string resource named by
     * APP_FAQ_URL_RESOURCE_TAG, so all instances share the last value read.
     */
    private static String APP_FAQ_URL;
    private static final String APP_SITE_URL_RESOURCE_TAG = "app_site_url";
    /**
     * Static and rewritten on every onCreate from the string resource named by
     * APP_SITE_URL_RESOURCE_TAG, and shared like APP_FAQ_URL.
     */
    private static String APP_SITE_URL;

    private static final String FAQ_FRAGMENT_TAG = "faqFragment";
    private static final String LIST_FRAGMENT_TAG = "listFragment";
    private static final String HARDWARE_FRAGMENT_TAG = "hardwareFragment";
    private static final String CREDITS_FRAGMENT_TAG = "creditsFragment";


    @Override
    protected boolean needNestedScrollingBehavior() {
        // Only the list and hardware fragments scroll with the toolbar; the FAQ web viewer and
        // credits do not. getCurrentChildTag must not be null here.
        return getCurrentChildTag().equals(LIST_FRAGMENT_TAG) || getCurrentChildTag().equals(HARDWARE_FRAGMENT_TAG);
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
    }

    @Override
    protected boolean shouldInflateCollapsibleToolbar() {
        return true;
    }

    @Override
    protected void inflateToolbarChildren(LayoutInflater layoutInflater, ViewGroup toolbarHolder) {
        super.inflateToolbarChildren(layoutInflater, toolbarHolder);

        // Inflating with attachToRoot true adds the layout to toolbarHolder, which is why the
        // labels can be found on toolbarHolder right after.
        layoutInflater.inflate(R.layout.apps_layout_info_activity_versions, toolbarHolder, true);

        TextView appVersionLabel = toolbarHolder.findViewById(R.id.app_version_label);
        appVersionLabel.setText(HRPrefsContext.get().getAppVersionCaption(this));

        TextView dbVersionLabel = toolbarHolder.findViewById(R.id.db_version_label);
        dbVersionLabel.setText(HRPrefsContext.get().getDbVersionCaption(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDisplayHomeAsUpEnabled(true);
        setTitle(ZPrefsContext.get().getAppName());

        // getIdentifier returns 0 when no string with that name exists, and getString(0) then
        // throws, so the app must define both URL resources.
        int stringId = getResources().getIdentifier(APP_SITE_URL_RESOURCE_TAG, "string", getPackageName());
        APP_SITE_URL = getString(stringId);
        stringId = getResources().getIdentifier(APP_FAQ_URL_RESOURCE_TAG, "string", getPackageName());
        APP_FAQ_URL = getString(stringId);

        openFragment(InfoListFragment.newInstance(), LIST_FRAGMENT_TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back, returning from a child fragment to the list or leaving
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * [SINGLE LISTENER] called when an item is selected in the list
     */
    @Override
    public void onInfoItemSelected(int position) {
        String uri = null;
        // The handled positions are 0, 5, 10, 15, 20, 25 and 30; any other value matches no case
        // and nothing happens.
        switch (position) {
            case 0: // app site
                // The site opens outside the app through ACTION_VIEW, and only when connected;
                // offline it shows a toast instead.
                if (!ConnectivityManager.get().isConnected())
                    Toast.makeText(this, R.string.you_must_be_online_for_this_section, Toast.LENGTH_LONG).show();
                else {
                    uri = APP_SITE_URL;
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    startActivity(intent);
                }
                break;

            case 5: // FAQ
                // The FAQ stays inside the app as an HRWebViewer child under FAQ_FRAGMENT_TAG,
                // which is not a nested-scrolling tag.
                if (ConnectivityManager.get().isConnected()) {
                    uri = APP_FAQ_URL;
                    HRWebViewer frg = HRWebViewer.newInstance(uri);
                    switchToChild(frg, FAQ_FRAGMENT_TAG);
                } else {
                    Toast.makeText(this, R.string.you_must_be_online_for_this_section, Toast.LENGTH_LONG).show();
                }

                break;

            case 15: // support e-mail
                try {
                    // A null intent shows the creation-error toast; any exception, such as
                    // startActivity finding no app to handle it, shows the no-email-client toast.
                    Intent emailIntent = HRMailSupport.prepareSupportEmailIntent(this);
                    if (emailIntent != null)
                        startActivity(emailIntent);
                    else
                        Toast.makeText(HRInfoActivity.this, R.string.error_creating_email_intent, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(HRInfoActivity.this, R.string.no_email_client_configured, Toast.LENGTH_LONG).show();
                }
                break;
            case 10: // tutorial video
                // The tutorial runs in its own activity, built by TutorialVideoActivity.getIntent.
                startActivity(TutorialVideoActivity.getIntent(HRInfoActivity.this));
                break;

            case 20: // hardware info
                HardwareInfoFragment hardFragment = HardwareInfoFragment.newInstance();
                switchToChild(hardFragment, HARDWARE_FRAGMENT_TAG);
                break;

            case 25: // credits
                CreditsFragment creditsFragment = CreditsFragment.newInstance();
                switchToChild(creditsFragment, CREDITS_FRAGMENT_TAG);
                break;

            case 30: // device remote configuration
                // Remote configuration also runs in its own activity rather than as a child
                // fragment.
                Intent deviceConfigurationIntent = new Intent(this, DeviceRemoteConfigurationActivity.class);
                startActivity(deviceConfigurationIntent);
                break;
        }
    }

    private void switchToChild(HRFragment frg, String tag) {
        // Every child fragment opened from the list goes through here, with true as the third
        // argument.
        openFragment(frg, tag, true);
    }

}
