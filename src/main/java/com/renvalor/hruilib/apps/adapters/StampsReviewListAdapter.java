/*
 * Binds a list of stamps, one row each, copied in by setStamps, and turns taps into callbacks. A
 * tap on a row selects the stamp, and a tap on the employee text selects that person when
 * showPersonInfo is on. The static describeStamp and bindStatus also fill DashboardStampsAdapter's
 * cards, so changes to them show in both lists. The send status colour is reset to the layout's
 * default before each bind, because bindStatus sets a colour only when the status gives one.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.controls.StatusInfoViewDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * List of stamps of the stamp reviews: date, time, type and direction, place, send status and,
 * when asked, the employee. A tap on a row selects the stamp, a tap on the employee selects the
 * employee.
 */
public class StampsReviewListAdapter extends RecyclerView.Adapter<StampsReviewListAdapter.ViewHolder> {

    public interface OnStampListener {
        void onStampSelected(IHRStamp selectedStamp);

        void onClearSelectedStamp();
    }

    public interface OnPersonInfoListener {
        void onPersonInfoSelected(IHRPersonInfo personInfo);
    }

    private final List<IHRStamp> stamps = new ArrayList<>();
    /**
     * Off by default; changing it redraws every row.
     */
    private boolean showPersonInfo;
    private OnStampListener onStampListener;
    private OnPersonInfoListener onPersonInfoListener;

    public void setStamps(List<IHRStamp> items) {
        stamps.clear();
        if (items != null)
            stamps.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy: changes to it reach the rows, but only after a
     * notify call.
     */
    public List<IHRStamp> getStamps() {
        return stamps;
    }

    public void setShowPersonInfo(boolean showPersonInfo) {
        this.showPersonInfo = showPersonInfo;
        notifyDataSetChanged();
    }

    public void setOnStampListener(OnStampListener onStampListener) {
        this.onStampListener = onStampListener;
    }

    public void setOnPersonInfoListener(OnPersonInfoListener onPersonInfoListener) {
        this.onPersonInfoListener = onPersonInfoListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_stamp_review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions map straight to the list; there is no header row here.
        final IHRStamp stamp = stamps.get(position);
        Context context = holder.itemView.getContext();
        holder.date.setText(stamp.getItemDate() != null ? stamp.getItemDate().toShortString() : "");
        holder.time.setText(stamp.getItemTime() != null ? stamp.getItemTime().toShortString(context) : "");
        holder.type.setText(describeStamp(context, stamp));
        // Shows a place title only when the stamp has a position with a title; the empty text then
        // hides the view on the next line.
        holder.position.setText(stamp.hasPosition() && stamp.getPosition().hasPositionTitle() ? stamp.getPosition().getPositionTitle(context) : "");
        holder.position.setVisibility(holder.position.length() > 0 ? View.VISIBLE : View.GONE);
        // Restores the colours read in the holder, since bindStatus leaves the colour alone for a
        // status colour of 0, and a recycled row would otherwise keep the last one.
        holder.status.setTextColor(holder.statusColors);
        bindStatus(context, holder.status, stamp);

        final IHRPersonInfo personInfo = stamp.getPersonInfo();
        // The employee stays hidden when the option is off or the stamp has no person info.
        if (showPersonInfo && personInfo != null) {
            holder.person.setVisibility(View.VISIBLE);
            holder.person.setText(personInfo.getFormattedEmployee(context, false));
            holder.person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPersonInfoListener != null)
                        onPersonInfoListener.onPersonInfoSelected(personInfo);
                }
            });
        } else {
            holder.person.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from reporting the person it showed
            // before.
            holder.person.setOnClickListener(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStampListener != null)
                    onStampListener.onStampSelected(stamp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }

    /**
     * Type and direction of a stamp, e.g. "Attendance - Enter".
     */
    public static String describeStamp(Context context, IHRStamp stamp) {
        // A missing type or direction counts as "".
        String type = stamp.getStampType() != null ? stamp.getStampType().getCaption(context) : "";
        String direction = stamp.getDirection() != null ? stamp.getDirection().getCaption(context) : "";
        // Examples: "Attendance" with no direction gives "Attendance", no type with "Enter" gives
        // "Enter", and both give "Attendance - Enter".
        if (direction.isEmpty())
            return type;
        return type.isEmpty() ? direction : type + " - " + direction;
    }

    /**
     * Shows the send status of a stamp in its colour, or hides the view when the stamp has none.
     */
    public static void bindStatus(Context context, TextView view, IHRStamp stamp) {
        // No send info, or a status without a title, hides the view.
        StatusInfoViewDataProvider status = stamp.hasSendInfo() && stamp.getSendInfo() != null ? stamp.getSendInfo().getSendStatusInfo() : null;
        CharSequence title = status != null ? status.getStatusInfoTitle(context) : null;
        if (title == null || title.length() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(title);
        int color = status.getStatusInfoColor(context);
        // 0 means no colour, so the view keeps the colour it already has.
        if (color != 0)
            view.setTextColor(color);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView time;
        final TextView type;
        final TextView position;
        final TextView status;
        final TextView person;
        final ColorStateList statusColors;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.stamp_date_text);
            time = itemView.findViewById(R.id.stamp_time_text);
            type = itemView.findViewById(R.id.stamp_type_text);
            position = itemView.findViewById(R.id.stamp_position_text);
            status = itemView.findViewById(R.id.stamp_status_text);
            // Read once from the freshly inflated view, so these are the layout's own colours,
            // taken before any bind changes them.
            statusColors = status.getTextColors();
            person = itemView.findViewById(R.id.stamp_person_text);
        }
    }
}
