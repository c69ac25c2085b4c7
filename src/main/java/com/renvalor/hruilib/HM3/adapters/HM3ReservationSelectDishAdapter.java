/*
 * Binds a list of dishes to rows that show title, price and quantity, and passes each row tap to
 * one listener together with the tapped dish. The list is held by reference, in the order given,
 * and a null list counts as empty. Position-to-type and type-to-position lookups let a caller map
 * scroll positions to dish types and back. updateChangedItem redraws a single dish after its
 * quantity changes.
 */
package com.renvalor.hruilib.HM3.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrinterfaces.HM3.IHM3Type;
import com.renvalor.hruilib.R;

import java.util.List;

/**
 * Lists the dishes of a reservation in the given order (grouped by type), each with its price and
 * the quantity chosen so far.
 */
public class HM3ReservationSelectDishAdapter extends RecyclerView.Adapter<HM3ReservationSelectDishAdapter.DishViewHolder> {

    /**
     * Receives the tapped row's view and the dish bound to that row.
     */
    public interface OnDishClickListener {
        void onDishClick(View view, IHM3Dish hm3Dish);
    }

    private List<IHM3Dish> dishesList;
    private OnDishClickListener onDishClickListener;

    public void setDishesList(List<IHM3Dish> dishesList) {
        this.dishesList = dishesList;
        notifyDataSetChanged();
    }

    public void setOnDishClickListener(OnDishClickListener onDishClickListener) {
        this.onDishClickListener = onDishClickListener;
    }

    /**
     * The type of the dish at position, or null outside the list.
     */
    public IHM3Type getDishTypeAtPosition(int position) {
        // Positions outside the list, such as -1 or size(), give null instead of throwing.
        return dishesList != null && position >= 0 && position < dishesList.size() ? dishesList.get(position).getType() : null;
    }

    /**
     * The position of the first dish of the type, or 0 when no dish has it.
     */
    public int getTypePosition(IHM3Type type) {
        // A linear scan that compares types with equals. For example, with dish types A, A, B,
        // looking up B gives 2. A type that no dish has also gives 0, the same as a type found at
        // the first row.
        for (int i = 0; dishesList != null && i < dishesList.size(); i++) {
            if (dishesList.get(i).getType().equals(type))
                return i;
        }
        return 0;
    }

    public void updateChangedItem(IHM3Dish dish) {
        // indexOf compares dishes with equals. A dish that is not in the list triggers no redraw.
        int position = dishesList != null ? dishesList.indexOf(dish) : -1;
        if (position >= 0)
            notifyItemChanged(position);
    }

    @NonNull
    @Override
    public DishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hm3_reservation_select_dish_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DishViewHolder holder, int position) {
        final IHM3Dish dish = dishesList.get(position);
        holder.title.setText(dish.getItemViewTitle(holder.itemView.getContext()));
        // The price is blank for dishes with no amount. The quantity is blank at 0 rather than
        // "0", so only dishes already chosen show a number.
        holder.price.setText(dish.hasAmount() ? dish.getFormattedPrice(holder.itemView.getContext()) : "");
        holder.quantity.setText(dish.getQuantity() > 0 ? String.valueOf(dish.getQuantity()) : "");
        // The listener is read at tap time, so one set after binding still gets the taps. The dish
        // is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDishClickListener != null)
                    onDishClickListener.onDishClick(v, dish);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached before setDishesList.
        return dishesList != null ? dishesList.size() : 0;
    }

    static class DishViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView quantity;

        DishViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hm3_reservation_dish_title);
            price = itemView.findViewById(R.id.hm3_reservation_dish_price);
            quantity = itemView.findViewById(R.id.hm3_reservation_dish_quantity);
        }
    }
}
