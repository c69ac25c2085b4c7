/*
 * Base class for stamp screens that keep the displayed time and the location live while the
 * fragment is started. onCreate reads the system clock and creates a Handler. onStart forces a UI
 * refresh, starts a one-second self-reposting time tick, creates a location manager that requests
 * updates once permission is granted, starts the NTP provider and refreshes provider status.
 * onStop undoes each of these. Subclasses supply updateUI, which is told whether the minute
 * changed, and refreshLocationProviderStatus.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hruilib.GTL.fragments.HRStampsLifeCycleAbsFragment;

public abstract class HRStampsRealTimeAbsFragment extends HRStampsLifeCycleAbsFragment implements LocationAndProviderStatusChangedListener {

    /**
     * The tick runs every second, but updateUI is told the time changed only when the minute
     * differs, so most ticks pass false.
     */
    private static final int REFRESH_TIME_PERIOD = 1000; //ms

    protected QuickLocationManager quickLocationManager;

    protected IHRDateTime currentDateTime;
    protected String timezoneOffset;

    protected Handler timeRefreshHandler;
    /**
     * The runnable reposts itself after each run, so the loop continues until onStop removes it.
     * Posting it twice would create two loops.
     */
    protected Runnable timeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDateTimeFromSystemClock(false);
            timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);
        }
    };

    //Return current module config if exists
    protected HRModuleConfigStamps getModuleConfig() {
        // This cast is unchecked, and a module config of another type throws ClassCastException
        // here.
        return (HRModuleConfigStamps) moduleConfig;
    }

    //Particular initialization of services
    protected void setupDateTimeServices() {
        // This is an overridable hook that runs from onCreate before the handler exists. By
        // default it only reads the system clock.
        setDateTimeFromSystemClock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDateTimeServices();
        // Handler() binds to the looper of the calling thread, which is the main thread here, so
        // the tick runs on the UI thread.
        timeRefreshHandler = new Handler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshDateTimeFromSystemClock(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // isForced is true here so the UI redraws on every start, even when the minute has not
        // changed since the last read.
        refreshDateTimeFromSystemClock(true);
        // Refresh time
        timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);
        // Refresh location
        quickLocationManager = new QuickLocationManager();
        // A new manager is created on every onStart. Location updates are requested only after
        // permission is granted, and a denial leaves location unset.
        quickLocationManager.initialize(getContext(), new QuickLocationManager.AccessLocationPermissionListener() {
            @Override
            public void onAccessLocationPermissionGranted() {
                quickLocationManager.requestUpdates(true);
                setupLocation();
            }

            @Override
            public void onAccessLocationPermissionDenied() { }
        });
        quickLocationManager.setLocationListener(this);
        // Refresh NTP
        NTPTimeProvider.get().start();
        refreshLocationProviderStatus();
    }

    protected void setupLocation() {
        // Refresh location
        if (quickLocationManager != null) {
            Location fastLocation = quickLocationManager.getFastLocation();
            if (fastLocation != null) {
                // A cached fast location is fed through the same onLocationChanged path that
                // regular updates use.
                onLocationChanged(fastLocation);
            }
        }
    }

    @Override
    public void onStop() {
        //Stops real-time managings
        NTPTimeProvider.get().stop();
        if (quickLocationManager != null)
            quickLocationManager.requestUpdates(false);
        // Removing the callbacks ends the tick loop, and the next onStart posts it again.
        timeRefreshHandler.removeCallbacks(timeRefreshRunnable);
        super.onStop();
    }

    @Override
    public void onLocationProviderEnabledChanged() {
        refreshLocationProviderStatus();
    }

    //Refresh location providers controls UI
    protected abstract void refreshLocationProviderStatus();

    //Retrieve date time from system
    protected boolean setDateTimeFromSystemClock() {
        HRDateTime dateTime = HRDateTime.now();
        // The first call returns true because currentDateTime is null. For example, 10:15:05
        // followed by 10:15:59 is the same minute and returns false, while a later read at
        // 10:16:00 returns true.
        boolean isChanged = currentDateTime == null || !currentDateTime.isSameMinute(dateTime);
        currentDateTime = dateTime;
        timezoneOffset = HRDate.getCurrentTimeZoneOffset();
        return isChanged;
    }

    //Refresh date time from system clock
    protected void refreshDateTimeFromSystemClock(boolean isForced) {
        // The clock is read and the fields updated before isForced is considered, so a forced
        // refresh still stores the fresh time.
        updateUI(setDateTimeFromSystemClock() || isForced);
    }

    //Update UI in real time
    protected abstract void updateUI(boolean isDateTimeChanged);

    /**
     * This dialog has no buttons, so the user closes it with back or an outside touch, since
     * builder dialogs are cancelable by default.
     */
    protected void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(title);
        alert.setMessage(message);
        alert.show();
    }

    protected void showAlert(int idTitle, int idMessage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(idTitle);
        alert.setMessage(idMessage);
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

}
