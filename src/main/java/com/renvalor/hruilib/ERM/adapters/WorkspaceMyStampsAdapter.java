/*
 * Shows a list of stamps and can put an "add new" cell at position 0, forwarding row and add-cell
 * clicks to a listener. The stamp list and the add-cell flag are set by separate methods,
 * setStamps and setCanAddNew, and each one refreshes the whole list. Positions are shifted by one
 * whenever canAddNew is true. Each stamp row shows its time, its stamp-type caption and a
 * direction caption built by StampingsViewUtils.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampingsViewUtils;

import java.util.List;

public class WorkspaceMyStampsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_STAMP = 1;
    private static final int VIEW_TYPE_ADD_NEW = 0;
    /**
     * Null until setStamps is called; getItemCount treats null as no stamps.
     */
    private List<IHRStamp> stamps;
    /**
     * False by default, so no add cell appears until setCanAddNew(true).
     */
    private boolean canAddNew = false;
    private OnMyStampsActionListener onMyStampsActionListener;

    public void setStamps(List<IHRStamp> stamps) {
        this.stamps = stamps;
        notifyDataSetChanged();
    }

    public void setOnMyStampsActionListener(OnMyStampsActionListener onMyStampsActionListener) {
        this.onMyStampsActionListener = onMyStampsActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than VIEW_TYPE_ADD_NEW inflates a stamp row.
        if (viewType != VIEW_TYPE_ADD_NEW) {
            View preferences_list_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_my_stamps_list_item, parent, false);
            holder = new MyStampViewHolder(preferences_list_item);
        } else {
            View preferences_add_new_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_add_my_stamp, parent, false);
            holder = new MyStampAddNewViewHolder(preferences_add_new_item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_STAMP:
                final Context context = holder.itemView.getContext();
                MyStampViewHolder myStampViewHolder = (MyStampViewHolder) holder;

                // With canAddNew true, adapter position 2 maps to stamps index 1.
                int correctPosition = getDataPosition(position);
                final IHRStamp stamp = stamps.get(correctPosition);

                // The listener is read when the click happens, so one set later still receives it,
                // and a null listener ignores the click.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onMyStampsActionListener != null) {
                            onMyStampsActionListener.onMyStampsClick(stamp);
                        }
                    }
                });

                // A null entry in the list leaves all three texts blank; clicking that row still
                // passes null to onMyStampsClick.
                myStampViewHolder.myStampItemTimeView.setText(stamp != null ? stamp.getItemTime().toShortString(context) : "");
                myStampViewHolder.myStampItemCategoryView.setText(stamp != null ? stamp.getStampType().getCaption(context) : "");
                myStampViewHolder.myStampItemDirectionView.setText(stamp != null ? StampingsViewUtils.getUnifiedDirectionOperationCaption(context, stamp) : "");
                break;
            case VIEW_TYPE_ADD_NEW:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onMyStampsActionListener != null) {
                            onMyStampsActionListener.onAddNewMyStamps();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With canAddNew true and 3 stamps the count is 4, and 0 stamps with the flag false gives
        // 0.
        return (canAddNew ? 1 : 0) + (stamps != null ? stamps.size() : 0);
    }

    private int getDataPosition(int position) {
        return position - (canAddNew ? 1 : 0);
    }

    /**
     * Refreshes the whole list because toggling the flag changes the item count and shifts every
     * stamp's position.
     */
    public void setCanAddNew(boolean canAddNew) {
        this.canAddNew = canAddNew;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add cell, and only while canAddNew is true.
        return (canAddNew && position == 0) ? VIEW_TYPE_ADD_NEW : VIEW_TYPE_STAMP;
    }

    public interface OnMyStampsActionListener {
        void onMyStampsClick(IHRStamp stamp);

        void onAddNewMyStamps();
    }

    /**
     * Caches the three text views of a stamp row so binding does not search the layout again.
     */
    static class MyStampViewHolder extends RecyclerView.ViewHolder {

        TextView myStampItemTimeView;
        TextView myStampItemCategoryView;
        TextView myStampItemDirectionView;

        MyStampViewHolder(View itemView) {
            super(itemView);
            myStampItemTimeView = itemView.findViewById(R.id.my_stamp_item_time);
            myStampItemCategoryView = itemView.findViewById(R.id.my_stamp_item_category);
            myStampItemDirectionView = itemView.findViewById(R.id.my_stamp_item_direction);
        }
    }

    /**
     * Holds no view references, because onBindViewHolder only needs itemView to attach the add
     * click handler.
     */
    static class MyStampAddNewViewHolder extends RecyclerView.ViewHolder {

        MyStampAddNewViewHolder(View itemView) {
            super(itemView);

        }
    }
}
