/*
 * Shows a list of health-check answers and can put an "add new" cell at position 0, turning clicks
 * into listener callbacks. setHealthChecks swaps in the list and the canAdd and viewDate flags
 * together, then refreshes the whole list. getItemCount, getItemViewType and getDataPosition all
 * read canAdd to map adapter positions onto list indices. Each answer row gets a status colour
 * tint, an optional date, the send time and a caption picked from the status code.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceMyHealthCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder only compares against VIEW_TYPE_ADD_NEW, so any other view type value
     * inflates an answer row.
     */
    private static final int VIEW_TYPE_REQUEST = 1;
    private static final int VIEW_TYPE_ADD_NEW = 0;
    /**
     * Starts empty, but setHealthChecks may store null; getItemCount then counts no answers.
     */
    private List<IERMCheckAnswer> healthChecks = new ArrayList<>();
    private OnHealthCheckActionListener onHealthCheckActionListener;
    private boolean canAdd;
    private boolean viewDate;

    public void setOnHealthCheckActionListener(OnHealthCheckActionListener onHealthCheckActionListener) {
        this.onHealthCheckActionListener = onHealthCheckActionListener;
    }

    /**
     * The flags are stored before notifyDataSetChanged because canAdd changes both the item count
     * and the position offset the rebind uses.
     */
    public void setHealthChecks(List<IERMCheckAnswer> healthChecks, boolean canAdd, boolean viewDate) {
        this.healthChecks = healthChecks;
        this.canAdd = canAdd;
        this.viewDate = viewDate;

        // forzo il refresh della lista
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder healthCheckViewHolder;
        if (viewType != VIEW_TYPE_ADD_NEW) {
            View requests_list_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_health_check_list_item, parent, false);
            healthCheckViewHolder = new HealthCheckViewHolder(requests_list_item);
        } else {
            View requests_add_new_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_add_health_check, parent, false);
            healthCheckViewHolder = new HealthCheckAddNewViewHolder(requests_add_new_item);
        }
        return healthCheckViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ADD_NEW:
                // The listener is read at click time, so one set after binding still gets the
                // callback, and a null listener makes the click do nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onHealthCheckActionListener != null) {
                            onHealthCheckActionListener.onAddNewHealthCheck();
                        }
                    }
                });
                break;
            case VIEW_TYPE_REQUEST:
                final Context context = holder.itemView.getContext();
                HealthCheckViewHolder healthCheckViewHolder = (HealthCheckViewHolder) holder;
                // With canAdd true, adapter position 3 maps to list index 2; with canAdd false it
                // stays 3.
                int correctPosition = getDataPosition(position);
                // Final so the click listener below hands this exact answer to onHealthCheckClick.
                final IERMCheckAnswer answer = healthChecks.get(correctPosition);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onHealthCheckActionListener != null) {
                            onHealthCheckActionListener.onHealthCheckClick(answer);
                        }
                    }
                });

                healthCheckViewHolder.healthCheckStatusMarker.setImageTintList(ColorStateList.valueOf(answer.getStatusColor(context)));

                // Holders are recycled, so the date text is either set or cleared here; when
                // viewDate is false only the text is cleared and the visibility is left as it was.
                if (viewDate) {
                    healthCheckViewHolder.healthCheckDateView.setVisibility(View.VISIBLE);
                    healthCheckViewHolder.healthCheckDateView.setText(answer.getRefDate().toMediumString());
                } else {
                    healthCheckViewHolder.healthCheckDateView.setText(null);
                }
                healthCheckViewHolder.healthCheckTimeView.setText(answer.getSendDateTime().getTime().toShortString());

                // Statuses 1, 2 and 3 share the "sent" caption and -1 gets "rejected". Any other
                // code clears the text so a recycled row keeps no old caption.
                switch (answer.getStatus()) {
                    case 1:
                    case 2:
                    case 3:
                        healthCheckViewHolder.healthCheckDescriptionView.setText(context.getString(R.string.health_check_sent));
                        break;
                    case -1:
                        healthCheckViewHolder.healthCheckDescriptionView.setText(context.getString(R.string.health_check_rejected));
                        break;
                    default:
                        healthCheckViewHolder.healthCheckDescriptionView.setText(null);
                        break;
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // With canAdd true and 4 answers the count is 5, and the add cell is the 1 extra item.
        return (canAdd ? 1 : 0) + (healthChecks != null ? healthChecks.size() : 0);
    }

    /**
     * Undoes the one-cell shift added by the leading add cell, matching the offset used in
     * getItemCount and getItemViewType.
     */
    private int getDataPosition(int position) {
        return position - (canAdd ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return (canAdd && position == 0) ? VIEW_TYPE_ADD_NEW : VIEW_TYPE_REQUEST;
    }

    /**
     * Looks up the four row views once per holder so binding does not search the layout again.
     */
    class HealthCheckViewHolder extends RecyclerView.ViewHolder {

        ImageView healthCheckStatusMarker;
        TextView healthCheckDateView;
        TextView healthCheckTimeView;
        TextView healthCheckDescriptionView;

        HealthCheckViewHolder(View itemView) {
            super(itemView);
            healthCheckStatusMarker = itemView.findViewById(R.id.health_check_status_marker);
            healthCheckDateView = itemView.findViewById(R.id.health_check_date_text);
            healthCheckTimeView = itemView.findViewById(R.id.health_check_time_text);
            healthCheckDescriptionView = itemView.findViewById(R.id.health_check_description);
        }
    }

    class HealthCheckAddNewViewHolder extends RecyclerView.ViewHolder {

        ImageView addIcon;
        TextView addText;

        HealthCheckAddNewViewHolder(View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.add_icon);
            addText = itemView.findViewById(R.id.add_my_health_check_card);
        }
    }

    /**
     * onHealthCheckClick receives the answer bound to the tapped row; onAddNewHealthCheck fires
     * from the leading add cell.
     */
    public interface OnHealthCheckActionListener {

        void onHealthCheckClick(IERMCheckAnswer healthCheck);

        void onAddNewHealthCheck();
    }
}
