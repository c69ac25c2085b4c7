/*
 * Builds the attendance stamp screen on a real-time base class. The updateUI,
 * refreshLocationProviderStatus and onLocationChanged overrides keep the clock, position and place
 * text current. Each consistent position is kept in lastPoint and matched against the module's
 * places. A tap on enter or exit builds a stamp through doStamp and newStamp and hands it to
 * saveStamps, which subclasses also use: it validates, saves each stamp locally, queues one send
 * task, starts the dequeue and notifies an OnStampDoneListener host.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.zinterfaces.IZTask;

import java.util.Collections;
import java.util.List;

/**
 * The attendance stamp screen: the live clock and the GPS position, with the place of the
 * company it falls in, and an enter and an exit button as the module allows. A stamp is saved
 * locally, queued for the server and the queue is sent at once.
 */
public class HRAttendanceStampFragment extends HRStampsRealTimeAbsFragment {

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface OnStampDoneListener {
        void onStampDone(HRStampData stamp);
    }

    private TextView clockText;
    private TextView dateText;
    private TextView positionText;
    private TextView placeText;
    protected Button enterButton;
    protected Button exitButton;
    /**
     * The last consistent position, or null before the first fix or after an inconsistent one.
     * saveStamps attaches it to every stamp.
     */
    private IGeoPoint lastPoint;
    private OnStampDoneListener onStampDoneListener;

    public static HRAttendanceStampFragment newInstance(String moduleCode) {
        HRAttendanceStampFragment fragment = new HRAttendanceStampFragment();
        fragment.setArguments(newModuleArguments(moduleCode));
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnStampDoneListener)
            onStampDoneListener = (OnStampDoneListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_attendance_stamp, container, false);
        clockText = view.findViewById(R.id.stamp_clock_text);
        dateText = view.findViewById(R.id.stamp_clock_date_text);
        positionText = view.findViewById(R.id.stamp_position_status_text);
        placeText = view.findViewById(R.id.stamp_place_text);
        enterButton = view.findViewById(R.id.stamp_enter_button);
        exitButton = view.findViewById(R.id.stamp_exit_button);
        HRModuleConfigStamps config = getModuleConfig();
        // Buttons the module does not allow are removed from the layout. With no module config,
        // both are hidden.
        enterButton.setVisibility(config != null && config.hasAttendanceEnter() ? View.VISIBLE : View.GONE);
        exitButton.setVisibility(config != null && config.hasAttendanceExit() ? View.VISIBLE : View.GONE);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStamp(IHRStamp.Direction.Enter);
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStamp(IHRStamp.Direction.Exit);
            }
        });
        return view;
    }

    @Override
    protected void updateUI(boolean isDateTimeChanged) {
        // Skips when the view does not exist yet or when the date-time did not change.
        if (clockText == null || !isDateTimeChanged)
            return;
        clockText.setText(currentDateTime.getTime().toShortString());
        dateText.setText(currentDateTime.getDate().toLongString() + " (" + timezoneOffset + ")");
    }

    @Override
    protected void refreshLocationProviderStatus() {
        if (positionText == null)
            return;
        // A disabled location service takes precedence over any stored point. With no location
        // manager, the text falls back to waiting or to the coordinates.
        if (quickLocationManager != null && !quickLocationManager.isLocationEnabled())
            positionText.setText(R.string.stamp_position_disabled);
        else if (lastPoint == null)
            positionText.setText(R.string.stamp_position_waiting);
        else
            positionText.setText(getString(R.string.stamp_position_format, lastPoint.getLatitude(), lastPoint.getLongitude()));
    }

    @Override
    public void onLocationChanged(Location location) {
        IGeoPoint point = HRModuleConfigStamps.process_location(location);
        // An inconsistent fix clears the point instead of keeping an older one, so a following
        // stamp has no coordinates.
        lastPoint = point.isConsistent() ? point : null;
        refreshLocationProviderStatus();
        // The place lookup needs both a point and a config; without either, the place label is
        // emptied.
        IHRStamp_Position place = lastPoint != null && getModuleConfig() != null ? getModuleConfig().getPositionFor(lastPoint) : null;
        if (placeText != null) {
            placeText.setText(place != null && place.hasPositionTitle() ? place.getPositionTitle(getContext()) : "");
            // Hidden when no titled place matches, so an empty line takes no space.
            placeText.setVisibility(placeText.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Saves the stamp of the logged person with the current time and position, queues its send
     * and starts the queue.
     */
    protected void doStamp(IHRStamp.Direction direction) {
        HRModuleConfigStamps config = getModuleConfig();
        // Without a module config, no stamp is made and nothing is shown.
        if (config == null)
            return;
        HRStampData stamp = newStamp(config, IHRStamp.StampType.Attendance);
        stamp.setDirection(direction);
        stamp.setPersonData(config);
        saveStamps(Collections.singletonList(stamp));
    }

    /**
     * Sets the fields shared by attendance and production stamps. Callers then add the direction
     * or operation and the person data.
     */
    protected HRStampData newStamp(HRModuleConfigStamps config, IHRStamp.StampType stampType) {
        HRStampData stamp = new HRStampData();
        stamp.setConfig(config);
        stamp.setStampType(stampType);
        stamp.setStampSource(IHRStamp.StampSource.Local);
        return stamp;
    }

    /**
     * Saves the stamps with the current time, checked against the network time, and position,
     * queues their send and starts the queue. A module that asks for the position refuses stamps
     * without one; with nobody to stamp the user is told.
     */
    protected void saveStamps(List<HRStampData> stamps) {
        HRModuleConfigStamps config = getModuleConfig();
        // An empty list, such as a multi-mode press with nobody checked, is reported as subject
        // not found.
        if (stamps.isEmpty()) {
            showAlert(R.string.warning, R.string.subject_not_found);
            return;
        }
        // The config must be non-null here, because it is dereferenced without a check.
        if (lastPoint == null && config.hasMandatoryPositionValidationWarning()) {
            showAlert(R.string.warning, R.string.stamp_position_required);
            return;
        }
        // The time is refreshed just before use, so every stamp of one call carries the same
        // current date-time and offset.
        refreshDateTimeFromSystemClock(false);
        // The reliability result only marks each stamp as validated or not; it does not block the
        // save.
        boolean validated = config.getTimeReliabilityChecker().isReliable(System.currentTimeMillis());
        errorInfo error = new errorInfo();
        for (HRStampData stamp : stamps) {
            stamp.setDateTimeValues(currentDateTime, timezoneOffset);
            stamp.setLocalDatetimeValidated(validated);
            if (lastPoint != null)
                stamp.setCoordinates(lastPoint);
            stamp.doSave(error);
            // The first failed save stops the loop. Stamps after it are not saved, while earlier
            // ones stay saved.
            if (!error.isAllOk())
                break;
        }
        if (error.isAllOk()) {
            // One send task covers the whole batch. Production modules and other modules use
            // different web services.
            HRWebServiceMobileQueueAble sender = config.isProductionModule() ? new HRWS_GTL_SendStamps() : new HRWS_ERM_SendStamps();
            sender.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0L, true, true, error);
        }
        // A failure in saving or queueing is shown with the error's text and skips the toast, the
        // dequeue and the listener.
        if (!error.isAllOk()) {
            showAlert(getString(R.string.stamp_not_saved), error.toString(requireContext()));
            return;
        }
        Toast.makeText(requireContext(), R.string.stamp_saved, Toast.LENGTH_SHORT).show();
        // Starts the queue, so the send runs now.
        HRQueueAlarmManager.get().startDequeue(requireContext());
        // Only the last stamp of the batch is passed on.
        if (onStampDoneListener != null)
            onStampDoneListener.onStampDone(stamps.get(stamps.size() - 1));
    }
}
