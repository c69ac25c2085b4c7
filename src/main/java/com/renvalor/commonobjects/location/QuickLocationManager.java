/*
 * Wraps the Android LocationManager and filters the fixes it delivers. initialize stores the
 * context, gets the location service and asks each PermissionRequestSubscriber in the context's
 * wrapper chain for fine location permission, with this object as the callback that forwards the
 * result to an AccessLocationPermissionListener. requestUpdates registers this object with the
 * GPS, network and passive providers. Each fix is checked by isBetterLocation against the last
 * accepted one, and only accepted fixes reach the external QuickLocationListener. initialize must
 * come before requestUpdates, getFastLocation, getProviderName and the GPS checks, since they rely
 * on the stored context and locationManager.
 */
package com.renvalor.commonobjects.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.location.LocationAndGpsStatusListener;
import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;

public final class QuickLocationManager implements LocationListener, PermissionRequestCallback {

    /**
     * In milliseconds: when two fixes differ in time by more than this, isBetterLocation judges
     * them by time alone and ignores accuracy.
     */
    private static final int TIME_DIFFERENCE_THRESHOLD = 15000; // 15 sec

    private Context context;
    private QuickLocationListener extLocationListener;
    private LocationManager locationManager;
    /**
     * Holds this object only while it is registered with the providers, so it also stops
     * requestUpdates from registering twice.
     */
    private LocationListener locationListener; // Listener interno al provider del sistema
    private long minTimeUpdate;
    private float minDistanceUpdate;
    /**
     * Baseline for isBetterLocation; it is also overwritten by getFastLocation(true) and is not
     * cleared when updates are disabled.
     */
    private Location lastLocation; // Ultima locazione accettata
    /**
     * Set on every callback, even for discarded fixes, and cleared when updates are disabled;
     * anyLocationReceived reads it.
     */
    private Location lastRawLocation; // Ultima locazione ricevuta senza filtri
    private AccessLocationPermissionListener accessLocationPermissionListener;
    /**
     * Maximum accepted accuracy radius in metres; only values above zero take effect, so -1 means
     * no filter.
     */
    private double accuracyThreshold = -1;
    /**
     * While true and GPS is off, isBetterLocation rejects every fix and isLocationEnabled reports
     * false.
     */
    private boolean isGPSProviderRequired = false;

    public QuickLocationManager() {
        minTimeUpdate = 5000; // 5 sec
        minDistanceUpdate = 10.0f; // 10 mt
        lastLocation = null;
        lastRawLocation = null;
    }

    public float getMinDistanceUpdate() {
        return minDistanceUpdate;
    }

    /**
     * Imposta la min distanza per eseguire update
     */
    public QuickLocationManager setMinDistanceUpdate(float minDistanceUpdate) {
        // Negative values are ignored and the previous value kept; a new value is used only at the
        // next registration, i.e. after disabling and re-enabling updates.
        if (minDistanceUpdate >= 0) {
            this.minDistanceUpdate = minDistanceUpdate;
        }
        return this;
    }
    
    public boolean anyLocationReceived() {
        return lastRawLocation != null;
    }

    /**
     * Imposta il tempo minimo (ms) per eseguire update
     */
    public QuickLocationManager setMinTimeUpdate(long minTimeUpdate) {
        // Same rule as the distance: negatives are ignored and a new value is used only at the
        // next registration.
        if (minTimeUpdate >= 0) {
            this.minTimeUpdate = minTimeUpdate;
        }
        return this;
    }

    public long getMinTimeUpdate() {
        return minTimeUpdate;
    }

    /**
     * Imposta le callback dal manager per ascoltare gli eventi registrati
     */
    public QuickLocationManager setLocationListener(QuickLocationListener locationListener) {
        this.extLocationListener = locationListener;
        return this;
    }

    /**
     * Inizializza il manager per il servizio di localizzazione
     */
    public boolean initialize(Context context, AccessLocationPermissionListener accessLocationPermissionListener) {
        // Uses the library's default rationale string resource.
        return initialize(context, context.getString(R.string.access_location_permission_explanation_2), accessLocationPermissionListener);
    }

    /**
     * Inizializza il manager per il servizio di localizzazione
     *
     * @param rationaleText testo mostrato nella richiesta del permesso
     */
    public boolean initialize(Context context, String rationaleText, AccessLocationPermissionListener accessLocationPermissionListener) {
        boolean bReturn = false;
        if (context != null) {
            this.context = context;
            try {
                this.accessLocationPermissionListener = accessLocationPermissionListener;
                // Clears any earlier listener, so setLocationListener has to be called after
                // initialize.
                this.extLocationListener = null;
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Walks from the given context down through base contexts until it reaches one
                // that is not a ContextWrapper; every subscriber met on the way gets its own
                // request, and the result is true if at least one was asked. Only the local
                // variable changes, the field keeps the context passed in.
                while (context instanceof ContextWrapper) {
                    if (context instanceof PermissionRequestSubscriber) {
                        PermissionRequestSubscriber subscriber = (PermissionRequestSubscriber) context;
                        subscriber.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, rationaleText, this);
                        bReturn = true;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bReturn;
    }

    /**
     * Abilita/Disabilita il rilevamento della locazione
     */
    @SuppressLint("MissingPermission")
    public boolean requestUpdates(boolean enabled) {
        boolean bReturn = true;
        try {
            if (enabled) {
                // Without the permission nothing is registered and false is returned.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationListener == null) {
                        // The non-short-circuit |= tries all three providers even after one
                        // succeeds; a provider that rejects the request makes
                        // requestProviderUpdates return false, and the whole call succeeds if any
                        // provider accepted.
                        boolean registered = requestProviderUpdates(LocationManager.GPS_PROVIDER);
                        registered |= requestProviderUpdates(LocationManager.NETWORK_PROVIDER);
                        registered |= requestProviderUpdates(LocationManager.PASSIVE_PROVIDER);
                        if (registered) {
                            locationListener = this;
                        } else {
                            bReturn = false;
                        }
                    }
                } else {
                    bReturn = false;
                }
            } else {
                // lastLocation is left untouched, so fixes after re-enabling are still compared
                // with the old accepted fix.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                    locationListener = null;
                }
                lastRawLocation = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bReturn = false;
        }
        return bReturn;
    }

    @SuppressLint("MissingPermission")
    private boolean requestProviderUpdates(String provider) {
        try {
            // Registers with the interval and distance current at this moment.
            locationManager.requestLocationUpdates(provider, minTimeUpdate, minDistanceUpdate, this);
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Location changed
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("GPS: ", "Location changed to " + location.toString());
        // Stored before filtering, so anyLocationReceived turns true even when this fix is
        // discarded.
        lastRawLocation = location;
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            if (extLocationListener != null) {
                extLocationListener.onLocationChanged(location);
            }
        } else {
            Log.d("GPS:", "Location received but discarded: worse location");
        }
    }

    /**
     * Status changed
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("GPS:", "provider " + provider + " changed status to " + Integer.toString(status));
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("GPS:", "Provider " + provider + " enabled");
        // The generic change is reported for every provider; the GPS-specific callback follows
        // only for the GPS provider.
        notifyLocationProviderEnabledChanged();
        // se abbiamo abilitato il gps
        if (extLocationListener instanceof LocationAndGpsStatusListener) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                ((LocationAndGpsStatusListener) extLocationListener).onGPSEnabled();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("GPS:", "Provider " + provider + " disabled");
        notifyLocationProviderEnabledChanged();
        // se abbiamo disabilitato il gps
        if (extLocationListener instanceof LocationAndGpsStatusListener) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                ((LocationAndGpsStatusListener) extLocationListener).onGPSDisabled();
            }
        }
    }

    /**
     * This variant also makes the result the new lastLocation.
     */
    public Location getFastLocation() {
        return getFastLocation(true);
    }

    /**
     * Ritorna la ultima locazione disponibile più accurata
     *
     * @param filterUsefulLocations se true la locazione trovata diventa l'ultima locazione accettata
     */
    @SuppressLint("MissingPermission")
    public Location getFastLocation(boolean filterUsefulLocations) {
        Location location = null;
        try {
            if (locationManager != null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Picks the best of the three last-known fixes by running each candidate
                    // through isBetterLocation against the current pick, GPS first, then network,
                    // then passive.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    Location location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (isBetterLocation(location1, location)) {
                        location = location1;
                    }
                    Location location2 = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (isBetterLocation(location2, location)) {
                        location = location2;
                    }
                    if (location != null) {
                        Log.d("GPS: ", " GetFastLocation " + location.toString());
                    }
                    // Storing the pick as lastLocation makes later live fixes compete against it.
                    if (filterUsefulLocations) {
                        if (location != null) {
                            lastLocation = location;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }

    /**
     * Ritorna la descrizione del provider per la rilevazione della locazione
     */
    public String getProviderName() {
        // Asks for a fine-accuracy, speed-capable, no-cost provider; the true flag limits the
        // choice to enabled providers.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * Determina se la locazione corrente é migliore dell'ultima
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Un'ultima locazione assente o simulata viene sempre sostituita
        boolean bReturn = true;
        // An absent or mock baseline is replaced by any candidate, and in that case the accuracy
        // filter below is not applied; only the GPS-required check still runs.
        if (currentBestLocation != null && !currentBestLocation.isFromMockProvider()) {
            bReturn = false;
            if (location != null) {
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > TIME_DIFFERENCE_THRESHOLD;
                boolean isSignificantlyOlder = timeDelta < -TIME_DIFFERENCE_THRESHOLD;
                boolean isNewer = timeDelta > 0;
                if (isSignificantlyNewer) {
                    // If it's been more than TIME_DIFFERENCE_THRESHOLD since the current location, use the new location
                    // because the user has likely moved
                    bReturn = true;
                } else if (isSignificantlyOlder) {
                    // If the new location is more than TIME_DIFFERENCE_THRESHOLD older, it must be worse
                    bReturn = false;
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                    // Determine location quality using a combination of timeliness and accuracy
                    if (isMoreAccurate) {
                        bReturn = true;
                    } else if (isNewer && !isLessAccurate) {
                        bReturn = true;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        bReturn = true;
                    } else {
                        bReturn = false;
                    }
                }
            }
            // Applied after the time and accuracy rules; with a threshold of 50 a fix of 60 m
            // accepted for being newer is still rejected.
            if (bReturn && this.accuracyThreshold > 0) {
                bReturn = (location.getAccuracy() <= this.accuracyThreshold);
            }
        }
        // Overrides every other outcome: with GPS required but off, no candidate is better, not
        // even against an absent baseline.
        return !isGPSProviderRequiredAndDisabled() && bReturn;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe comparison in which two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Forwarded whatever the request code or permission.
        if (accessLocationPermissionListener != null) {
            accessLocationPermissionListener.onAccessLocationPermissionGranted();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String permission) {
        if (accessLocationPermissionListener != null) {
            accessLocationPermissionListener.onAccessLocationPermissionDenied();
        }
    }

    /**
     * Any value of zero or less turns the filter off.
     */
    public void setAccuracyFilter(double accuracyThreshold) {
        this.accuracyThreshold = accuracyThreshold;
    }

    /**
     * Despite its name this is a setter for the GPS-required flag.
     */
    public void isGPSProviderRequired(boolean isGPSProviderRequired) {
        this.isGPSProviderRequired = isGPSProviderRequired;
    }

    private boolean isGPSProviderRequiredAndDisabled() {
        // Reads the system service, so it needs initialize to have run.
        return isGPSProviderRequired && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void notifyLocationProviderEnabledChanged() {
        if (extLocationListener instanceof LocationAndProviderStatusChangedListener) {
            ((LocationAndProviderStatusChangedListener) extLocationListener).onLocationProviderEnabledChanged();
        }
    }

    public boolean isLocationEnabled() {
        boolean isLocationEnabled = false;

        // Before initialize this reports false instead of querying.
        if (locationManager == null){
            return false;
        }

        if (isGPSProviderRequiredAndDisabled()) {
            return false;
        }
        // True if GPS or network is enabled; the passive provider is not considered.
        isLocationEnabled |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isLocationEnabled;
    }

    /**
     * Uses the context passed in, not the stored one, so it works before initialize.
     */
    public boolean hasPermissions(Context context){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Receives the outcome of the permission request made during initialize.
     */
    public interface AccessLocationPermissionListener {
        void onAccessLocationPermissionGranted();
        void onAccessLocationPermissionDenied();
    }

}
