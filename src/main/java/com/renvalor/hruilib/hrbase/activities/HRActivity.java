/*
 * Base activity that screens build on: onCreate applies the theme's orientation setting, records
 * tablet and landscape flags, and hooks the fragment manager so HRFragment events reach
 * overridable methods. Activity results and permission results are routed by request code through
 * two SparseArrays, the result map living in the retained memory bundle across recreation. Async
 * tasks registered here are tracked until they report finish or cancel, and all still running are
 * cancelled in onStop. A VirtualMachine error from a tracked task, or an explicit call, sends the
 * user to LoginActivity and finishes this screen.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.commonobjects.permissions.PermissionsRequestManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.notifications.SystemNotification;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.utils.BuildUtils;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.hrbase.activities.configurations.ScreenOrientationConfiguration;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

public class HRActivity extends ZRetainedActivity implements AsyncObservableTask.OnTaskFinishedListener, IStartActivityDelegate, PermissionRequestSubscriber {

    private static final String ACTIVITY_RESULT_LISTENER_MAP = "activityResultListenerMap";

    /**
     * Created in onCreate, so registerAsyncTask must not run before it; entries leave through
     * onTaskFinished and onTaskCancelled.
     */
    private List<AsyncObservableTask> registeredAsyncTasks;
    /**
     * Keys are the request codes handed out by requestPermission; an entry lives until its result
     * or an already-granted answer arrives.
     */
    private SparseArray<PermissionsRequestManager> activityPermissionRequests = new SparseArray<>();
    /**
     * Replaced by the instance restored in onRestoreMemoryData, so listeners registered before
     * recreation keep receiving results.
     */
    private SparseArray<IActivityResultListener> activityResultListenersMap;

    private IAnalyticsApisInterface analytics;

    /**
     * Static, so every HRActivity instance shares the value set by the most recent onCreate.
     */
    private static boolean isTablet;
    protected final boolean isTablet() {
        return isTablet;
    }

    /**
     * Static like isTablet and sampled only in onCreate, so it reflects the configuration at the
     * last creation, not later rotations handled without recreation.
     */
    private static boolean isLandscape;
    protected final boolean isLandscape(){ return isLandscape; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // orientation check: -1 auto, 0 vertical, 1 horizontal
        switch (ScreenOrientationConfiguration.get(getTheme()).getScreenOrientation()){
            // Any value other than -1, 0 or 1 matches no case and leaves the requested orientation
            // as the manifest set it.
            case -1:    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);   break;
            case 0:setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        // check for tablet
        isTablet = getResources().getBoolean(R.bool.isTabletDevice);

        // check for landscape
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Passing false means only fragments of this activity's own manager are reported, not
        // nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false);

        registeredAsyncTasks = new ArrayList<>();
        this.activityResultListenersMap = new SparseArray<>();

        // ensure that the ZPrefsContext is instantiated
        ZPrefsContext.get().refresh(this);


        // Records the concrete subclass name so a crash report shows which screen was last
        // created.
        CrashReportApis.get().setStringValue(this, "lastActivity", getClass().getName());
        analytics = AnalyticsApis.get().ensureApisInterface(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the callback object is not kept by the
        // fragment manager after destruction.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
    }

    protected void onFragmentViewCreated(HRFragment fragment, String tag){}

    protected void onFragmentPreAttached(HRFragment fragment, String tag) {}

    /**
     * Subclasses that override this and skip super leave the fragment without its attach
     * notification.
     */
    protected void onFragmentAttached(HRFragment fragment, String tag) {
        fragment.notifyAttached();
    }

    /**
     * Same rule as onFragmentAttached: overriding without super skips notifyDetached.
     */
    protected void onFragmentDetached(HRFragment fragment, String tag) {
        fragment.notifyDetached();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(ACTIVITY_RESULT_LISTENER_MAP, activityResultListenersMap);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
        super.onRestoreMemoryData(savedInstanceState);
        activityResultListenersMap = (SparseArray<IActivityResultListener>) savedInstanceState.get(ACTIVITY_RESULT_LISTENER_MAP);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dialog fragments restored by the framework are offered to onDialogFragmentRetrieved; any
        // it does not claim are dismissed.
        List <Fragment> fragments = getSupportFragmentManager().getFragments();
        for ( Fragment fragment : fragments){
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                if ( !onDialogFragmentRetrieved( dialogFragment, fragment.getTag() )){
                    dialogFragment.dismiss();
                }
            }
        }
    }

    /**
     * Return true to keep a restored dialog; the default false dismisses every restored dialog in
     * onStart.
     */
    protected boolean onDialogFragmentRetrieved(DialogFragment dialogFragment, String tag) {
        return false;
    }

    @Override
    protected void onStop() {

        // Tasks are cancelled with interruption before super.onStop, so work started by this
        // screen does not continue after it leaves the foreground.
        for ( AsyncObservableTask task : registeredAsyncTasks){
            if (!task.isCancelled()){
                task.cancel(true);
            }
        }

        super.onStop();

    }

    /**
     * Besides tracking, this makes the activity the task's finish listener, so finished or
     * cancelled tasks drop out of the list.
     */
    protected void registerAsyncTask( AsyncObservableTask task){
        registeredAsyncTasks.add( task );
        task.setTaskFinishedListener(this);

        task.setOnVirtualMachineErrorListener(new AsyncObservableTask.OnVirtualMachineErrorListener() {
            @Override
            public void onVirtualMachineError(errorInfo error) {

                // A toast and a login restart happen for the first VirtualMachine error item in
                // the list.
                for (errorItem errItem: error.getErrorsList()){
                    if (errItem.getErrorClass() == errorInfo.errorClass.VirtualMachine){
                        Toast.makeText(HRActivity.this, errItem.getNativeErrorMessage(), Toast.LENGTH_LONG).show();
                        // The stay-logged-in preference is reset from the resource default before
                        // the login restart saves site data.
                        ZPrefsContext.get().setStayLoggedIn(getResources().getBoolean(R.bool.auto_stay_logged_in));
                        ZPrefsContext.get().SaveSiteDataToSP();
                        startLoginActivity();
                        break;
                    }
                }

            }
        });
    }

    public void hideSoftwareInput (){
        // With no focused view there is no window token to hide input from, so nothing happens.
        if (getCurrentFocus() != null) {
            final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
       // Hiding the keyboard first keeps it from lingering over the previous screen after the back
       // navigation.
       hideSoftwareInput();
       super.onBackPressed();
    }

    @Override
    public void onTaskFinished(AsyncObservableTask task) {
        registeredAsyncTasks.remove(task);
    }

    @Override
    public void onTaskCancelled(AsyncObservableTask task) {
        registeredAsyncTasks.remove(task);
    }

    protected void startLoginActivity(Bundle extras){
        // Pending downloads and the logged user's received notifications are cleared before the
        // login screen opens.
        DownloadManager.get().clearDownloadQueue();
        SystemNotification.dismissReceivedNotifications(this, HRAppBasket.get().getLoggedUser());

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP together with finish() drops activities above an existing LoginActivity and
        // this one.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(extras != null){
            loginIntent.putExtras(extras);
        }
        startActivity(loginIntent);
        finish();
    }

    protected void startLoginActivity(){
        // Saves site data before delegating; the Bundle variant does not save it, so callers of
        // that one must save it themselves if needed.
        ZPrefsContext.get().SaveSiteDataToSP();
        startLoginActivity(null);
    }

    @Override
    public void proxyStartActivityForResult(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void registerResultListener(int requestCode, IActivityResultListener activityResultListener) {
        activityResultListenersMap.put(requestCode, activityResultListener);
    }

    @Override
    public void unregisterResultListener(int requestCode) {
        activityResultListenersMap.remove(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes registered through registerResultListener are forwarded; the listener stays
        // registered after delivery until unregisterResultListener removes it.
        if (activityResultListenersMap.indexOfKey(requestCode) >= 0) {
            activityResultListenersMap.get(requestCode).onActivityResult(requestCode, resultCode, data);
        }
    }

    //region requestPermission section

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for codes this class did not issue are ignored; a handled code is removed and
        // the shared counter stepped back so codes get reused.
        if (activityPermissionRequests.indexOfKey(requestCode) >= 0) {
            activityPermissionRequests.get(requestCode).raiseRequestPermissionResult(requestCode, permissions, grantResults);
            activityPermissionRequests.remove(requestCode);
            permissionsRequestCode.decrementAndGet();
        }
    }

    @Override
    public void requestPermission(String permissionName, String requestExplanation, PermissionRequestCallback requestPermissionCallback) {

        // The counter value becomes both the request code and the map key; it goes down again
        // whenever a request completes, and a value still pending is skipped.
        int newPermissionRequestId = permissionsRequestCode.incrementAndGet();
        // Example: counter 0, request A gets 1, request B gets 2; A completes, counter drops to 1;
        // request C increments to 2, finds B still pending, and moves on to 3.
        while (activityPermissionRequests.indexOfKey(newPermissionRequestId) >= 0) {
            newPermissionRequestId = permissionsRequestCode.incrementAndGet();
        }
        PermissionsRequestManager permissionsRequestManager = PermissionsRequestManager.newInstance();
        activityPermissionRequests.put(newPermissionRequestId, permissionsRequestManager);

        permissionsRequestManager.setPermission(permissionName)
                .setRequestCode(newPermissionRequestId)
                .setRequestSubscriber(this)
                .setPermissionRequestCallback(requestPermissionCallback)
                .setPermissionRequestSubscriberCallback(new PermissionsRequestManager.PermissionRequestSubscriberCallback() {
                    @Override
                    public void onPermissionAlreadyGranted(int requestCode, String permission) {
                        // When the permission is already granted no system result will arrive, so
                        // the entry is released here the same way onRequestPermissionsResult
                        // releases it.
                        if (activityPermissionRequests.indexOfKey(requestCode) >= 0) {
                            activityPermissionRequests.remove(requestCode);
                            permissionsRequestCode.decrementAndGet();
                        }
                    }
                })
                .setPermissionExplanation(requestExplanation)
                .checkPermission(true);
    }

    @Override
    public Activity getPermissionSubscriberActivity() {
        // Gives PermissionsRequestManager the activity to issue the request from and receive its
        // result.
        return this;
    }

    //endregion

    //region AsyncJobManager section

    protected final <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo error) {
        // Convenience overload passing no extra Bundle.
        return createAsyncJobManager(null, job, error);
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(Bundle extra, AsyncJob<T> job, errorInfo error) {
        // The job manager is created with this activity as its host, alongside the given extras,
        // job and error object.
        return AsyncJobManager.create(this, extra, job, error);
    }

    //endregion

    //region fragment life cycle callback management

    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {


        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            // Non-HRFragment fragments are ignored by all four callbacks; only HRFragment
            // instances reach the activity's hooks, with the fragment's tag.
            if (f instanceof HRFragment) {
                HRFragment hrFragment = (HRFragment) f;
                HRActivity.this.onFragmentViewCreated(hrFragment, f.getTag());
            }
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            if (f instanceof HRFragment) {
                HRFragment hrFragment = (HRFragment) f;
                HRActivity.this.onFragmentAttached(hrFragment, f.getTag());
            }
        }

        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            // Pre-attach fires before onFragmentAttached, letting subclasses prepare the fragment
            // before its attach notification.
            super.onFragmentPreAttached(fm, f, context);
            if (f instanceof HRFragment) {
                HRFragment hrFragment = (HRFragment) f;
                HRActivity.this.onFragmentPreAttached(hrFragment, f.getTag());
            }
        }


        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof HRFragment) {
                HRFragment hrFragment = (HRFragment) f;
                HRActivity.this.onFragmentDetached(hrFragment, f.getTag());
            }
        }
    };

    //endregion

    protected void reportEvent(String event, Bundle extras) {
        // A null Bundle is replaced so the build-type key can always be added; a Bundle passed in
        // gets the key written into it.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("buildType", BuildUtils.getBuildTypeString());
        // analytics is set in onCreate, so events must not be reported before it.
        analytics.logEvent(event, extras);
    }

    protected void reportEvent(String event){
        this.reportEvent(event, null);
    }

    protected void setUserProperty(String property, int value){
        // The int is sent as its decimal text, e.g. 42 becomes "42".
        setUserProperty(property, String.valueOf(value));
    }

    protected void setUserProperty(String property, String value) {
        analytics.setUserProperty(property, value);
    }
}
