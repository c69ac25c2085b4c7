/*
 * Contract for a selectable dish carrying a type, an optional quantity and amount, and
 * Context-formatted price and labels.
 */
package com.renvalor.hrinterfaces.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/**
 * A HM3 analog of a dish.
 */
public interface IHM3Dish extends IIdentitySelectableItem
{
	/**
	 * Makes clone public and typed as IHM3Dish, so callers need no cast.
	 */
	IHM3Dish clone();

	String getFormattedPrice(Context Ctx);
	String getFormattedAmount(Context Ctx);
	@Override boolean equals(Object obj);
	@Override String toString();
	@Override int hashCode();
	IHM3Type getType();
	int getQuantity();
	boolean hasQuantity();
	boolean hasAmount();
	String getDishWithQuantity(Context Ctx);
}
