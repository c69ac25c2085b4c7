/*
 * Exposes a canteen reservation to screens: time, canteen, menu, reserved dishes and their count,
 * consumed state, amount, whether it may change or be deleted, and its QR image.
 */
package com.renvalor.hrinterfaces.HM3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

import java.util.List;

/**
 * A reservation of dishes at a canteen menu.
 */
public interface IHM3Reservation
{
	IHRDateTime getDateTime();
	IHM3Canteen getCanteen();
	IHM3Menu getMenu();
	List<? extends IHM3Dish> getReservedDishes();
	int getDishesCount();
	boolean isConsumed();
	boolean hasAmount();
	String getFormattedTotalAmount(Context context);
	boolean mayChange();
	boolean mayDelete();
	Drawable getQRCodeImage(Context context);
}
