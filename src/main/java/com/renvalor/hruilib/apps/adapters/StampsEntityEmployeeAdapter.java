/*
 * Flattens a tree of HRStampsEntityEmployee rows into the rows a RecyclerView shows. items holds
 * every row in tree order, collapsed holds the item indices of collapsed headers, and visible maps
 * each adapter position to an item index. refreshVisible rebuilds visible after any change to
 * either set and redraws the list. A tap on a header toggles its index.
 */
package com.renvalor.hruilib.apps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.GTL.HRStampsEntityEmployee;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The production activity summary as a tree: entity headers, one per level, with the employees
 * under the last one. A tap on a header collapses or expands what lies under it.
 */
public class StampsEntityEmployeeAdapter extends RecyclerView.Adapter<StampsEntityEmployeeAdapter.ViewHolder> {

    /**
     * Item type that marks a header; any other type is bound as an employee row.
     */
    public static final int ITEM_TYPE_HEADER = 1000;

    private final List<HRStampsEntityEmployee> items = new ArrayList<>();
    /**
     * Holds item indices, so it is cleared whenever the items are replaced.
     */
    private final Set<Integer> collapsed = new HashSet<>();
    private final List<Integer> visible = new ArrayList<>();

    public void setItems(List<HRStampsEntityEmployee> newItems) {
        items.clear();
        collapsed.clear();
        if (newItems != null)
            items.addAll(newItems);
        refreshVisible();
    }

    public void collapseAll() {
        collapsed.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == ITEM_TYPE_HEADER)
                collapsed.add(i);
        }
        refreshVisible();
    }

    public void expandAll() {
        collapsed.clear();
        refreshVisible();
    }

    private void toggle(int index) {
        // Set.remove returns false when the index was not collapsed, so the index is added
        // instead.
        if (!collapsed.remove(index))
            collapsed.add(index);
        refreshVisible();
    }

    private void refreshVisible() {
        visible.clear();
        // MAX_VALUE means nothing is hidden; any other value is the level of the collapsed header
        // whose following rows are skipped.
        int hiddenBelowLevel = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            HRStampsEntityEmployee item = items.get(i);
            boolean header = item.getItemType() == ITEM_TYPE_HEADER;
            // A header whose level is at most the collapsed one's ends the hidden run; deeper
            // headers stay hidden. Example: header level 0, header level 1, employee, header level
            // 1, employee, with index 1 collapsed, gives visible indices 0, 1, 3 and 4.
            if (header && item.getLevel() <= hiddenBelowLevel)
                hiddenBelowLevel = Integer.MAX_VALUE;
            if (hiddenBelowLevel != Integer.MAX_VALUE)
                continue;
            visible.add(i);
            // A collapsed header stays visible itself; only the rows after it are hidden.
            if (header && collapsed.contains(i))
                hiddenBelowLevel = item.getLevel();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_entity_employee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions index into visible, which maps them back to items.
        final int index = visible.get(position);
        HRStampsEntityEmployee item = items.get(index);
        boolean header = item.getItemType() == ITEM_TYPE_HEADER;
        // 16 dp per level: at density 2, level 3 gets 96 px of left padding.
        int indent = (int) (16 * holder.itemView.getResources().getDisplayMetrics().density) * item.getLevel();
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        String caption = item.getCaption() == null ? "" : item.getCaption();
        // The prefix shows the header's state: "+" when collapsed, "-" when expanded.
        holder.caption.setText(header ? (collapsed.contains(index) ? "+ " : "- ") + caption : caption);
        holder.value.setText(item.getValue());
        // Non-header rows get a null listener, so a recycled header's toggle does not stay on
        // them.
        holder.itemView.setOnClickListener(header ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(index);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView caption;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            caption = itemView.findViewById(R.id.entity_employee_caption_text);
            value = itemView.findViewById(R.id.entity_employee_value_text);
        }
    }
}
