package com.renvalor.hrinterfaces.HM3;

import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/**
 * A canteen where meals are reserved.
 */
public interface IHM3Canteen extends IIdentitySelectableItem
{
	IHM3Canteen clone();
}
