/*
 * Reads the device's calendars in two steps: initialize keeps the activity's ContentResolver and
 * settles READ_CALENDAR, reporting through the listener, and getAllDeviceCalendars then queries
 * the calendar provider with that resolver. initialize must run first, since the resolver is set
 * only there. The listener hears "granted" at once when the permission is already held, later
 * through the subscriber's callback when the activity can request it, and "denied" at once
 * otherwise.
 */
package com.renvalor.zobjects.devicecalendarprovider;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's calendars from the calendar provider, once the user has granted
 * READ_CALENDAR. An activity that is a PermissionRequestSubscriber is asked for the permission;
 * any other activity only reports whether it is already granted.
 */
public class DeviceCalendarsProviderManager
{
    /**
     * getAllDeviceCalendars reads columns by index 0 to 3, so reordering these breaks the mapping
     * into DeviceCalendar.
     */
    private static final String[] PROJECTION = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR
    };

    /**
     * Null until initialize has run.
     */
    private ContentResolver contentResolver;

    public interface ReadCalendarsPermissionListener
    {
        void onReadCalendarsPermissionGranted();
        void onReadCalendarsPermissionDenied();
    }

    public void initialize(Activity activity, final ReadCalendarsPermissionListener listener)
    {
        contentResolver = activity.getContentResolver();

        // When already granted, the listener is called before initialize returns.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
        {
            listener.onReadCalendarsPermissionGranted();
        }
        else if (activity instanceof PermissionRequestSubscriber)
        {
            ((PermissionRequestSubscriber) activity).requestPermission(Manifest.permission.READ_CALENDAR, null, new PermissionRequestCallback()
            {
                @Override
                public void onPermissionDenied(int requestCode, String permission)
                {
                    listener.onReadCalendarsPermissionDenied();
                }

                @Override
                public void onPermissionGranted(int requestCode, String permission)
                {
                    listener.onReadCalendarsPermissionGranted();
                }
            });
        }
        else
        {
            // The activity cannot request permissions, so denial is reported without asking the
            // user.
            listener.onReadCalendarsPermissionDenied();
        }
    }

    /**
     * Every calendar visible on the device, by display name; empty when they cannot be read.
     */
    public List<DeviceCalendar> getAllDeviceCalendars()
    {
        // Returned even when the query fails, so callers get an empty list rather than null.
        List<DeviceCalendar> calendars = new ArrayList<>();
        // A null selection asks for every calendar, sorted by display name.
        try (Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, PROJECTION, null, null,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
        {
            // The provider may return a null cursor; the guard then leaves the list empty, and
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext())
            {
                calendars.add(new DeviceCalendar(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        catch (SecurityException e)
        {
            // Raised when READ_CALENDAR is not held; the list built so far, normally empty, is
            // returned.
            Logger.Log(e);
        }
        return calendars;
    }
}
