/*
 * Shows the errors, warnings and information items of one errorInfo as a vertical list. Each
 * setter stores its value and calls refresh. refresh rebuilds two parallel lists from scratch: the
 * items, and the icon string resource of each. It then tells the adapter that the whole data set
 * changed. The inner adapter reads both lists by position, so a row's icon and text come from the
 * same index.
 */
package com.renvalor.zcontrolslib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.fonticon.FontIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the items of an errorInfo: errors first, then warnings, then information, each kind
 * shown only while its flag is on. Each row has the icon of its kind and the item's text.
 */
public class ErrorInfoRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onErrorItemClicked(errorItem item);
    }

    private errorInfo info;
    private boolean showErrors = true;
    private boolean showWarnings = true;
    private boolean showInfo = true;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept in step with rowIcons: refresh clears both and addRows appends to both, so index i of
     * one matches index i of the other.
     */
    private final List<errorItem> rows = new ArrayList<>();
    private final List<Integer> rowIcons = new ArrayList<>();

    public ErrorInfoRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new ErrorItemsAdapter());
    }

    public void setInfo(errorInfo info) {
        this.info = info;
        refresh();
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
        refresh();
    }

    public void setShowWarnings(boolean showWarnings) {
        this.showWarnings = showWarnings;
        refresh();
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With info null the list ends empty. Otherwise the order is errors, warnings, information.
     * Example: 2 errors, 1 warning, 1 information item, with warnings hidden, gives positions 0
     * and 1 for the errors and position 2 for the information item.
     */
    private void refresh() {
        rows.clear();
        rowIcons.clear();
        if (info != null) {
            if (showErrors)
                addRows(info.getErrorsList(), R.string.zcontrols_error_icon);
            if (showWarnings)
                addRows(info.getWarningsList(), R.string.zcontrols_warning_icon);
            if (showInfo)
                addRows(info.getInformationsList(), R.string.zcontrols_info_icon);
        }
        // The whole data set is reported changed because both lists were rebuilt, not edited item
        // by item.
        getAdapter().notifyDataSetChanged();
    }

    private void addRows(List<errorItem> items, int icon) {
        for (errorItem item : items) {
            rows.add(item);
            rowIcons.add(icon);
        }
    }

    private class ErrorItemsAdapter extends RecyclerView.Adapter<ErrorItemHolder> {

        @NonNull
        @Override
        public ErrorItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ErrorItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zcontrols_error_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ErrorItemHolder holder, int position) {
            final errorItem item = rows.get(position);
            // The stored value is a string resource id, so setText(int) loads the icon's glyph
            // text from resources.
            holder.icon.setText(rowIcons.get(position));
            holder.text.setText(item.toString(holder.itemView.getContext()));
            // Each bind replaces the row's click listener, so a recycled row reports the item now
            // at its position. The listener field is read at click time, so a listener set after
            // rows are bound still receives clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onErrorItemClicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class ErrorItemHolder extends RecyclerView.ViewHolder {
        final FontIconView icon;
        final TextView text;

        ErrorItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text_error_message);
        }
    }
}
