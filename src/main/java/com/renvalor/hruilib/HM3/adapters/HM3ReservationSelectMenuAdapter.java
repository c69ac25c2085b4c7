/*
 * Binds a list of IHM3Menu entries to cards in a RecyclerView, using one of two item layouts
 * depending on whether each menu may be selected. setMenuList swaps the list and redraws every
 * row. getItemViewType picks the layout and onCreateViewHolder inflates it. onBindViewHolder then
 * fills the title, booked icon and enabled state, and forwards card taps to the listener set
 * through setOnMenuClickListener.
 */
package com.renvalor.hruilib.HM3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.renvalor.hrinterfaces.HM3.IHM3Menu;
import com.renvalor.hruilib.R;

import java.util.List;

public class HM3ReservationSelectMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int VIEW_TYPE_SELECT_MENU          = 0;
    private final static int VIEW_TYPE_NO_SELECTABLE_MENU   = 1;
    /**
     * Returned for a null list entry; onCreateViewHolder treats it like a selectable menu and
     * inflates that layout.
     */
    private final static int NO_VIEW                        = -1;
    private Context context;
    private List<IHM3Menu> menuList;

    public interface OnMenuClickListener {
        void onMenuClick(IHM3Menu menu);
    }

    private OnMenuClickListener onMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener){
        this.onMenuClickListener = onMenuClickListener;
    }


    /**
     * Stored as given; a null list shows no rows because getItemCount then returns 0.
     */
    public void setMenuList(List<IHM3Menu> menuList) {
       this.menuList = menuList;
       notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

       // Each position maps to 0 when the menu may be selected, 1 when it may not, and -1 when the
       // entry is null.
       final IHM3Menu menu = menuList.get(position);

       if (menu != null) {
           if (menu.maySelect()) {
               return VIEW_TYPE_SELECT_MENU;
           }
           else {
               return VIEW_TYPE_NO_SELECTABLE_MENU;
           }
       }

       return NO_VIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only type 1 gets the non-selectable layout. Both layouts feed the same MenuViewHolder,
        // so each needs the three view ids it looks up.
        if (viewType != VIEW_TYPE_NO_SELECTABLE_MENU) {
           final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hm3_reservation_select_menu_item, parent, false);
           return new MenuViewHolder(view);
        }
        else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hm3_reservation_not_selectable_menu_item, parent, false);
            return new MenuViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final IHM3Menu menu = menuList.get(position);
        final MenuViewHolder menuViewHolder = (MenuViewHolder) holder;

        // A recycled holder can still carry a previous menu's listener, title and icon, so a null
        // entry clears all three before returning.
        if (menu == null) {
            menuViewHolder.itemView.setOnClickListener(null);
            menuViewHolder.menuTitle.setText(null);
            menuViewHolder.buttonBooked.setVisibility(View.GONE);
            return;
        }

        // The booked icon shows only when the menu's meal time reports reservations.
        menuViewHolder.buttonBooked.setVisibility((menu.getMealTime().hasReservations()? View.VISIBLE : View.GONE));

        menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClickListener.onMenuClick(menu);
            }
        });

        menuViewHolder.menuTitle.setText(menu.getItemViewShortTitle(menuViewHolder.itemView.getContext()));
        // The card is disabled for menus that may not be selected.
        menuViewHolder.dataContainer.setEnabled(menu.maySelect());
    }

    @Override
    public int getItemCount() {
        return menuList != null? menuList.size() : 0;
    }

    /**
     * Looks up the card, title and booked icon once per inflated row, so binding does not search
     * the view tree again.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView dataContainer;
        TextView menuTitle;
        ImageView buttonBooked;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            dataContainer = itemView.findViewById(R.id.hm3_reservation_select_card_menu_container);
            menuTitle = itemView.findViewById(R.id.hm3_reservation_menu_title);
            buttonBooked = itemView.findViewById(R.id.hm3_reservation_menu_book);

        }
    }
}
