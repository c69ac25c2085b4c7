/*
 * Lists the device calendars it is given, each as a check box with name, account and colour, and
 * tracks the checked ids in one set. The set is live: toggling a box adds or removes that
 * calendar's id in place, and getCheckedCalendarsID returns that same set. Callers read the user's
 * choice from the set and get no callback.
 */
package com.renvalor.hruilib.preferences.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.zobjects.devicecalendarprovider.DeviceCalendar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The device's calendars, each with a check box; the ids of the checked ones are kept.
 */
public class CalendarsRecyclerAdapter extends RecyclerView.Adapter<CalendarsRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final List<DeviceCalendar> calendars = new ArrayList<>();
    /**
     * setCheckedCalendarsID replaces this with the set it is given, not a copy, so later toggles
     * change the caller's own set.
     */
    private HashSet<Integer> checkedCalendarsID = new HashSet<>();

    public CalendarsRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setDeviceCalendars(List<DeviceCalendar> deviceCalendars) {
        // The calendars are copied into the adapter's own list, and null leaves the list empty.
        calendars.clear();
        if (deviceCalendars != null)
            calendars.addAll(deviceCalendars);
        notifyDataSetChanged();
    }

    public HashSet<Integer> getCheckedCalendarsID() {
        return checkedCalendarsID;
    }

    public void setCheckedCalendarsID(HashSet<Integer> ids) {
        // Null gives a fresh empty set.
        checkedCalendarsID = ids != null ? ids : new HashSet<Integer>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_calendar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DeviceCalendar calendar = calendars.get(position);
        // A recycled holder still carries the listener of the calendar it showed before. Clearing
        // it stops setChecked below from adding or removing that other calendar's id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(calendar.getDisplayName() + "\n" + calendar.getAccountName());
        holder.checkBox.setChecked(checkedCalendarsID.contains(calendar.getId()));
        holder.colorView.setBackgroundColor(calendar.getColor());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkedCalendarsID.add(calendar.getId());
                else
                    checkedCalendarsID.remove(calendar.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return calendars.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final View colorView;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.calendar_check_box);
            colorView = itemView.findViewById(R.id.calendar_color_view);
        }
    }
}
