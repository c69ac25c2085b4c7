/*
 * Feeds a RecyclerView whose position 0 is always a "new stamp" card, followed by the stamps given
 * to setStampsItems, offset by one. Both card kinds use the same layout. The text and send status
 * of stamp cards come from StampsReviewListAdapter's static helpers. Taps go to one listener, with
 * a separate callback for each card kind.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the clock-in dashboard: a first card to make a new stamp, then today's stamps, each
 * with time, employee, type and send status.
 */
public class DashboardStampsAdapter extends RecyclerView.Adapter<DashboardStampsAdapter.ViewHolder> {

    private static final int VIEW_TYPE_NEW_STAMP = 0;
    private static final int VIEW_TYPE_STAMP = 1;

    public interface OnStampItemActionListener {
        void onStampClicked(IHRStamp stamp);

        void onNewStampRequested();
    }

    /**
     * The adapter's own list: setStampsItems copies the elements, so later changes to the caller's
     * list do not reach the cards.
     */
    private final List<IHRStamp> stamps = new ArrayList<>();
    private OnStampItemActionListener onStampItemActionListener;

    public void setOnStampItemActionListener(OnStampItemActionListener listener) {
        this.onStampItemActionListener = listener;
    }

    public void setStampsItems(List<IHRStamp> items) {
        stamps.clear();
        if (items != null)
            stamps.addAll(items);
        // Every change redraws the whole list; there is no per-item update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the new stamp card. The count is never below one, so that card always
        // shows.
        return position == 0 ? VIEW_TYPE_NEW_STAMP : VIEW_TYPE_STAMP;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only decides how the holder is filled.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_dashboard_stamp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (getItemViewType(position) == VIEW_TYPE_NEW_STAMP) {
            holder.time.setText("+");
            holder.person.setText(R.string.stamps__main_menu__generic_stamp);
            holder.type.setText("");
            // The status line is hidden on the new stamp card; stamp cards set its visibility
            // again through bindStatus.
            holder.status.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStampItemActionListener != null)
                        onStampItemActionListener.onNewStampRequested();
                }
            });
            return;
        }
        // Position 1 shows the first stamp.
        final IHRStamp stamp = stamps.get(position - 1);
        IHRPersonInfo personInfo = stamp.getPersonInfo();
        // A missing time or person writes an empty text instead of leaving the text of a recycled
        // card.
        holder.time.setText(stamp.getItemTime() != null ? stamp.getItemTime().toShortString(context) : "");
        holder.person.setText(personInfo != null ? personInfo.getFormattedEmployee(context, false) : "");
        holder.type.setText(StampsReviewListAdapter.describeStamp(context, stamp));
        StampsReviewListAdapter.bindStatus(context, holder.status, stamp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStampItemActionListener != null)
                    onStampItemActionListener.onStampClicked(stamp);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the new stamp card.
        return stamps.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView person;
        final TextView type;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.dashboard_stamp_time_text);
            person = itemView.findViewById(R.id.dashboard_stamp_person_text);
            type = itemView.findViewById(R.id.dashboard_stamp_type_text);
            status = itemView.findViewById(R.id.dashboard_stamp_status_text);
        }
    }
}
