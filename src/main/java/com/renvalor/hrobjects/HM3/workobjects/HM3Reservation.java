/*
 * Pairs one menu with its dishes to present a single reservation. Date, canteen, consumed state
 * and the change and delete permissions come from the menu and its canteen. Totals, counts, the
 * summary text and the JSON request body are recomputed from the dish list on each call. The
 * listing methods return new sorted lists, but the HM3Dish objects inside them are shared, so
 * quantity changes made through any list, or by resetDishesCount, show up everywhere.
 */
package com.renvalor.hrobjects.HM3.workobjects;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HM3.IHM3Canteen;
import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrinterfaces.HM3.IHM3Menu;
import com.renvalor.hrinterfaces.HM3.IHM3Reservation;
import com.renvalor.hrinterfaces.HM3.IHM3Type;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HM3Reservation implements IHM3Reservation
{
    HM3Menu menu;
    List<HM3Dish> dishes;

    protected HM3Reservation(HM3Menu menu)
    {
        this.menu = menu;
        this.dishes = new ArrayList<HM3Dish>();
    }

    protected HM3Reservation(HM3Menu menu, List<HM3Dish> dishes)
    {
        this.menu = menu;
        this.dishes = dishes; // the caller's list is kept, not copied
    }


    @Override
    public IHRDateTime getDateTime()
    {
        // The menu time is resolved against the menu date to give one date-time, which the
        // comparator below also relies on.
        return menu.getMenuTime().getDateTime(menu.getMenuDate());
    }

    @Override
    public IHM3Canteen getCanteen()
    {
        return menu.getCanteenDao();
    }

    @Override
    public IHM3Menu getMenu()
    {
        return menu;
    }

    public List<HM3Type> getTypes()
    {
        // The HashSet removes duplicate types according to HM3Type equality before the result is
        // sorted with the type comparator.
        HashSet<HM3Type> types = new HashSet<HM3Type>();
        for (HM3Dish dish : dishes)
            types.add(dish.getTypeDao());

        ArrayList<HM3Type> ret = new ArrayList<HM3Type>(types);
        Collections.sort(ret, HM3Type.getComparator());
        return ret;
    }

    public List<HM3Dish> getDishes(IHM3Type type)
    {
        List<HM3Dish> ret = new ArrayList<HM3Dish>();
        for (HM3Dish d : dishes)
            if (d.getTypeDao() != null && d.getTypeDao().equals(type))
                ret.add(d);
        Collections.sort(ret, HM3Dish.getComparator());
        return ret;
    }

    public List<HM3Dish> getAllDishes()
    {
        ArrayList<HM3Dish> ret = new ArrayList<>(dishes);
        Collections.sort(ret, HM3Dish.getComparator());
        return ret;
    }

    @Override
    public List<HM3Dish> getReservedDishes()
    {
        List<HM3Dish> ret = new ArrayList<HM3Dish>();
        for (HM3Dish d : dishes)
            if (d.getQuantity() > 0)
                ret.add(d);
        Collections.sort(ret, HM3Dish.getComparator());
        return ret;
    }

    public String getDishesSummary(Context context)
    {
        // This local list shadows the field. The reserved dishes' quantity texts are joined with
        // ", ", and the result is empty when nothing is reserved.
        List<String> dishes = new ArrayList<>();
        for (HM3Dish dish : getReservedDishes())
            dishes.add(dish.getDishWithQuantity(context));
        return StringUtilities.join(", ", dishes);
    }

    @Override
    public boolean isConsumed()
    {
        return menu.getIsConsumed();
    }

    public JSONObjectExt getReservationParameter() throws JSONException
    {
        // Only dishes with a positive quantity are sent, each as dish code plus quantity under the
        // dish-list key; dishes with quantities 2 and 0 give a one-entry array.
        JSONArray dish_list = new JSONArray();
        for (HM3Dish dish : dishes)
            if (dish.getQuantity() > 0)
            {
                JSONObjectExt dishData = new JSONObjectExt();
                dishData.put(HM3Dish.JSON_dish_id, dish.getDishId());
                dishData.put(HM3Dish.JSON_quantity, dish.getQuantity());
                dish_list.put(dishData);
            }

        JSONObjectExt ret = new JSONObjectExt();
        ret.put(HM3Dish.JSON_ARRAY_DISHLIST, dish_list);
        return ret;
    }

    @Override
    public boolean hasAmount()
    {
        return menu.getCanteenDao().hasAmount();
    }

    @Override
    public String getFormattedTotalAmount(Context context)
    {
      return menu.getCanteenDao().getCurrency().getFormattedValueWithSymbolOrId(context, getTotalAmount());
    }

    public double getTotalAmount()
    {
        // The total sums price × quantity over every dish, so zero-quantity dishes add nothing;
        // for example 4.0×2 + 3.5×1 = 11.5.
        double value = 0;
        for (IHM3Dish idish : dishes)
        {
            HM3Dish dish = (HM3Dish)idish;
            value += dish.getPrice() * dish.getQuantity();
        }
        return value;
    }

    @Override
    public int getDishesCount()
    {
        // This is the sum of quantities, not the number of dishes: quantities 2 and 1 give 3.
        int quantity = 0;
        for (IHM3Dish dish : dishes)
            quantity += ((HM3Dish)dish).getQuantity();
        return quantity;
    }

    @Override
    public boolean mayDelete()
    {
        // A consumed reservation can be neither deleted nor changed, whatever the canteen allows.
        return !isConsumed() && menu.getCanteenDao().canDeleteReservations();
    }

    @Override
    public boolean mayChange()
    {
        return !isConsumed() && menu.getCanteenDao().canChangeReservations();
    }

    public void resetDishesCount()
    {
        // Sets the shared dish objects to zero, which empties getReservedDishes and the request
        // body.
        for (IHM3Dish dish : dishes)
            ((HM3Dish)dish).setQuantity(0);
    }

    public static Comparator<IHM3Reservation> getComparator()
    {
        return new Comparator<IHM3Reservation>()
        {

            @Override
            public int compare(IHM3Reservation lhs, IHM3Reservation rhs) {
                // Reservations are ordered by their menu's combined date and time.
                return lhs.getDateTime().compareTo(rhs.getDateTime());
            }
        };
    }

    /**
     * Always returns null: this reservation supplies no QR image.
     */
    @Override public Drawable getQRCodeImage(Context context) { return null; }

}
