package com.renvalor.hruilib.hrbase.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items whose rows tell a listener when they are clicked or
 * long clicked; subclasses bind an item to its holder.
 */
public abstract class ClickableListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        void onItemLongClick(T item);
    }

    protected List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public void setItems(List<? extends T> items) {
        this.items = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        setItems(null);
    }

    /**
     * The item at the position, or null outside the list.
     */
    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getItemPosition(T item) {
        return items.indexOf(item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Tells the listener that the item was clicked, as a tap on its row does.
     */
    public void performItemClick(T item) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T item = getItemAt(holder.getAdapterPosition());
                if (!onItemClick(holder, item) && item != null && onItemClickListener != null)
                    onItemClickListener.onItemClick(item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                T item = getItemAt(holder.getAdapterPosition());
                if (onItemLongClick(holder, item))
                    return true;
                if (item != null && onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(item);
                    return true;
                }
                return false;
            }
        });
        T item = getItemAt(position);
        if (item != null)
            onBindViewHolder(holder, item);
    }

    public void onBindViewHolder(VH holder, T item) {
        onBindViewHolder(holder.itemView.getContext(), holder, item);
    }

    protected void onBindViewHolder(Context context, VH holder, T item) {
    }

    /**
     * Handles a click before the listener; returning true keeps it from the listener.
     */
    protected boolean onItemClick(VH viewHolder, T item) {
        return false;
    }

    /**
     * Handles a long click before the listener; returning true keeps it from the listener.
     */
    protected boolean onItemLongClick(VH viewHolder, T item) {
        return false;
    }
}
