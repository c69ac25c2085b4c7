package com.renvalor.hrinterfaces.HCF;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;

/**
 * A garage a fleet car may be serviced at, shown in lists and on the map.
 */
public interface IHRGarage extends IMapPoint, ISelectableItem, IFilterable {

    /**
     * Where the garages of a user come from: those of the user's assigned car or those the user
     * may choose.
     */
    enum SourceType {
        AssignedCar("A"),
        User("U");

        private final String hr_code;

        SourceType(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }
    }

    String getGarageId();
    String getDescription();
    String getAddress();
}
