/*
 * Feeds a RecyclerView with one fixed header row at position 0, followed by one row per
 * HighlightedItemInfo, so list index and adapter position differ by one everywhere. The same
 * header is reported to HeaderItemDecoration as the sticky header of every row. setItemsInfo
 * stores the list and reports the sum of its counts to the grand total listener. A tap on a row
 * passes that row's info to the click listener.
 */
package com.renvalor.hruilib.apps.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's pending activities (e.g. unread communications): a header, then one row
 * per kind with its count; a row opens the menu item it links to. The sum of the counts goes to
 * the grand total listener.
 */
public class ActivitiesListItemsAdapter extends RecyclerView.Adapter<ActivitiesListItemsAdapter.RowViewHolder> implements HeaderItemDecoration.StickyHeaderInterface
{
    /**
     * Separate view types keep header and item layouts in separate holder pools.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /** A kind of pending activity: its title, how many items wait and the menu item that lists them. */
    public static class HighlightedItemInfo implements Comparable<HighlightedItemInfo>
    {
        /**
         * String resource id of the row title, bound with setText(int).
         */
        private final int titleRes;
        private final int highlightedItemsCount;
        private final int navigationMenuItemIdLink;
        private final Bundle onClickArguments;

        public HighlightedItemInfo(int titleRes, int highlightedItemsCount, int navigationMenuItemIdLink, Bundle onClickArguments)
        {
            this.titleRes = titleRes;
            this.highlightedItemsCount = highlightedItemsCount;
            this.navigationMenuItemIdLink = navigationMenuItemIdLink;
            this.onClickArguments = onClickArguments;
        }

        public int getTitleRes() { return titleRes; }

        public int getHighlightedItemsCount() { return highlightedItemsCount; }

        public int getNavigationMenuItemIdLink() { return navigationMenuItemIdLink; }

        public Bundle getOnClickArguments() { return onClickArguments; }

        /** The kinds with more waiting items come first. */
        @Override
        public int compareTo(HighlightedItemInfo other)
        {
            // Compares other against this, so higher counts sort first: counts 5 and 3 put 5
            // before 3. Equal counts compare as 0, which leaves their order to the sort.
            return Integer.compare(other.highlightedItemsCount, highlightedItemsCount);
        }
    }

    public interface OnActivitiesListItemClickedListener
    {
        void onActivitiesListItemClicked(HighlightedItemInfo highlightedItemInfo);
    }

    public interface OnActivitiesListGrandTotalUpdateListener
    {
        void onActivitiesListGrandTotalUpdate(int grandTotal);
    }

    /**
     * Never null: setItemsInfo replaces a null list with an empty one.
     */
    private List<HighlightedItemInfo> itemsInfo = new ArrayList<>();
    private OnActivitiesListItemClickedListener onActivitiesListItemClickedListener;
    private OnActivitiesListGrandTotalUpdateListener onActivitiesListGrandTotalUpdateListener;

    public void setOnActivitiesListItemClickedListener(OnActivitiesListItemClickedListener listener)
    {
        this.onActivitiesListItemClickedListener = listener;
    }

    public void setOnActivitiesListGrandTotalUpdateListener(OnActivitiesListGrandTotalUpdateListener listener)
    {
        this.onActivitiesListGrandTotalUpdateListener = listener;
    }

    /**
     * The total listener must be set before this call to hear the total. Example: counts 3, 0 and
     * 5 report 8, while a null or empty list reports 0. The list is kept as given, not copied.
     */
    public void setItemsInfo(List<HighlightedItemInfo> itemsInfo)
    {
        this.itemsInfo = itemsInfo != null ? itemsInfo : new ArrayList<HighlightedItemInfo>();
        int total = 0;
        for (HighlightedItemInfo info : this.itemsInfo)
            total += info.getHighlightedItemsCount();
        if (onActivitiesListGrandTotalUpdateListener != null)
            onActivitiesListGrandTotalUpdateListener.onActivitiesListGrandTotalUpdate(total);
    }

    @Override
    public int getItemCount()
    {
        // One more than the items for the header, so even an empty list shows the header.
        return itemsInfo.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        int layout = viewType == VIEW_TYPE_HEADER ? R.layout.erm_layout_activities_list_header : R.layout.erm_layout_activities_list_item;
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowViewHolder holder, int position)
    {
        // The header layout has no data to bind.
        if (position == 0)
            return;
        // Shifts by one past the header: position 1 shows the first item.
        final HighlightedItemInfo info = itemsInfo.get(position - 1);
        holder.title.setText(info.getTitleRes());
        holder.count.setText(String.valueOf(info.getHighlightedItemsCount()));
        // Set again on each bind so a recycled row reports the info it now shows. The listener
        // field is read at click time, so a listener set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onActivitiesListItemClickedListener != null)
                    onActivitiesListItemClickedListener.onActivitiesListItemClicked(info);
            }
        });
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition)
    {
        // Every row belongs to the single header at position 0.
        return 0;
    }

    @Override
    public int getHeaderLayout(int headerPosition)
    {
        return R.layout.erm_layout_activities_list_header;
    }

    /**
     * Left empty because the sticky copy of the header shows only its fixed layout.
     */
    @Override
    public void bindHeaderData(View header, int headerPosition)
    {
    }

    @Override
    public boolean isHeader(int itemPosition)
    {
        return itemPosition == 0;
    }

    static class RowViewHolder extends RecyclerView.ViewHolder
    {
        final TextView title;
        final TextView count;

        RowViewHolder(View itemView)
        {
            super(itemView);
            // Both header and item layouts are wrapped by this holder; title and count are bound
            // only for item rows.
            title = itemView.findViewById(R.id.erm_activities_item_title);
            count = itemView.findViewById(R.id.erm_activities_item_count);
        }
    }
}
