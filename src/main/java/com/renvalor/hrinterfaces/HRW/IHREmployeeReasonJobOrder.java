package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A job order a reason allows on a request.
 */
public interface IHREmployeeReasonJobOrder extends IFilterableItem
{
}
