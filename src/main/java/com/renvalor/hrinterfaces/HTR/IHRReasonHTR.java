package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A reason a travel or a route point may be made for.
 */
public interface IHRReasonHTR extends IIdentitySelectableItem, IFilterableItem {
    HrHtrData.HTRReasonIdent getIdent();
}
