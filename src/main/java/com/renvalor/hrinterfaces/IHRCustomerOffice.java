/*
 * Customer office that can be filtered, selected by identity and placed on a map. It carries a
 * protobuf ident and country and city ids.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.hrprotobuf.HrCommonData;

public interface IHRCustomerOffice extends IFilterableItem, IMapPoint, IIdentitySelectableItem {

    HrCommonData.CustomerOfficeIdent getIdent();

    // Specific interface of this class

    String getCountryId();
    String getCityId();
}
