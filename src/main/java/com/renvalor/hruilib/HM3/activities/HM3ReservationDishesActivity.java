package com.renvalor.hruilib.HM3.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.workobjects.HM3Reservation;
import com.renvalor.hruilib.HM3.fragments.HM3ReservationDishesFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Canteen screen: the dishes of the next reservation that may still be chosen, shown by
 * HM3ReservationDishesFragment. A dish click adds one portion and stores it; the summary card
 * shows the chosen dishes.
 */
public class HM3ReservationDishesActivity extends HRModuleSingleFrameActivity
        implements HM3ReservationDishesFragment.OnSelectDishActionListener, HM3ReservationDishesFragment.OnSelectDishSummaryActionListener {
    protected static final String FRAGMENT_TAG = "reservationDishesFragment";
    private static final int DAYS_AHEAD = 7;

    private HM3ReservationDishesFragment dishesFragment;
    private HM3Reservation reservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorInfo err = new errorInfo();
        HRDate today = HRDate.trustedToday();
        for (HM3Menu menu : HM3Menu.list(new HRDateRange(today, today.addDays(DAYS_AHEAD)), err)) {
            if (menu.maySelect()) {
                reservation = new HM3Reservation(menu, menu.listDishes(err)) { };
                break;
            }
        }
        if (reservation == null) {
            finish();
            return;
        }
        dishesFragment = new HM3ReservationDishesFragment();
        dishesFragment.setDishesList(new ArrayList<IHM3Dish>(reservation.getAllDishes()));
        refreshSummary();
        openFragment(dishesFragment, FRAGMENT_TAG);
    }

    private void refreshSummary() {
        dishesFragment.setDishCount(String.valueOf(reservation.getDishesCount()));
        dishesFragment.setHasDishAmount(reservation.hasAmount());
        dishesFragment.setDishAmount(reservation.getFormattedTotalAmount(this));
    }

    @Override
    public void onDishClick(IHM3Dish hm3Dish) {
        HM3Dish dish = (HM3Dish) hm3Dish;
        dish.setQuantity(dish.getQuantity() + 1);
        errorInfo err = new errorInfo();
        dish.doReplace(err);
        refreshSummary();
        dishesFragment.updateChangedItem(dish);
    }

    @Override
    public void onDishSummaryClick() {
        Toast.makeText(this, reservation.getDishesSummary(this), Toast.LENGTH_LONG).show();
    }

    @Override
    protected String getModuleCode() {
        return "MENAP";
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
    }
}
