/*
 * Sends a lock or unlock request for the employees of one target and reports the outcome to a
 * registered callback. When the "gtlTmwRefreshDataBeforeLock" feature is enabled and the action is
 * Lock, it first refreshes teamwork data and then request allowances for the configured dates. All
 * download units share the single errorInfo passed in, so a failure at any step skips every later
 * step, including the lock itself. Callers set the callback, action and dates before the task
 * runs.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.GTL.IHRLockedStatus;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGetRequestsAllowanceTMW;
import com.renvalor.hrobjects.downloadws.units.GTL.LockEmployeesDownloadUnitTMW;
import com.renvalor.hrobjects.downloadws.units.GTL.TeamworkDataDownloadUnit;

public class GTL_LockEmployeesSendTask extends HRWebserviceAsyncTask<HRTargetsHRW> {

    /**
     * Supplies the Context for every download unit and receives the result; doOnlineOperations
     * calls getContext() on it without a null check, so it must be registered before running,
     * while onPostExecute tolerates null.
     */
    private LockEmployeesSendTaskCallback callback;
    /**
     * Passed to LockEmployeesDownloadUnitTMW; only the Lock value can trigger the refresh steps.
     */
    private IHRLockedStatus.Action action;
    /**
     * Used only by the refresh steps; a null range, or one whose isConsistent() is not 0, skips
     * both refreshes and goes straight to the lock request.
     */
    private IHRDateRange dates;

    public void RegisterCallback(LockEmployeesSendTaskCallback callback) {
        this.callback = callback;
    }

    public void setAction(IHRLockedStatus.Action action) {
        this.action = action;
    }

    public void setDates(IHRDateRange dateRange) {
        this.dates = dateRange;
    }

    @Override
    protected boolean doOnlineOperations(errorInfo error, HRTargetsHRW... params) {

        // Only the first parameter is used; a null target sends nothing and leaves error as it
        // came in.
        HRTargetsHRW target = params[0];

        if (target != null) {

            boolean refreshTeamWorkDownloaderBeforeLock = AppConfiguration.get().getAppModel().getFeature("gtlTmwRefreshDataBeforeLock").isEnabled();
            if(refreshTeamWorkDownloaderBeforeLock) {
                // refresh teamwork data and request allowances before locking employees
                if (action == IHRLockedStatus.Action.Lock && dates != null && dates.isConsistent() == 0) {
                    TeamworkDataDownloadUnit downloadUnit = new TeamworkDataDownloadUnit(target, this.dates);
                    downloadUnit.setIgnoreCache(this.ignoreCache);
                    // Runs synchronously, so its result is already in error when the next check
                    // reads it.
                    DownloadManager.get().runSyncDownloadUnit(callback.getContext(), downloadUnit, this, error);

                    // Allowances are fetched only if the teamwork refresh recorded no error.
                    if (error.isAllOk()) {
                        HRduGetRequestsAllowanceTMW getRequestsAllowanceDownloadUnit = new HRduGetRequestsAllowanceTMW(target, this.dates);
                        getRequestsAllowanceDownloadUnit.setIgnoreCache(this.ignoreCache);
                        DownloadManager.get().runSyncDownloadUnit(callback.getContext(), getRequestsAllowanceDownloadUnit, this, error);
                    }
                }
            }

            // This check also covers the no-refresh path, so an error already present in the
            // incoming errorInfo blocks the lock request as well.
            if (error.isAllOk()) {
                LockEmployeesDownloadUnitTMW downloadUnit = new LockEmployeesDownloadUnitTMW(target, this.action);
                downloadUnit.setIgnoreCache(this.ignoreCache);
                DownloadManager.get().runSyncDownloadUnit(callback.getContext(), downloadUnit, this, error);
            }

        }

        // Returns false on every path; the outcome is carried only in error.
        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo error, HRTargetsHRW... params) {

    }

    @Override
    protected void onPostExecute(errorInfo result) {
        super.onPostExecute(result);
        if(callback != null) {
            // Receives the same errorInfo the download units filled, so the listener sees the
            // first failing step's error or success.
            callback.onLockEmployeesSendTaskListener(result);
        }
    }

    public interface LockEmployeesSendTaskCallback {
        void onLockEmployeesSendTaskListener(errorInfo error);
        Context getContext();
    }

}
