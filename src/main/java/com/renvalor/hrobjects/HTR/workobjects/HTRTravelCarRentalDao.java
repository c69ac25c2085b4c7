package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * Base of the row of a car rental requested for a travel; the row belongs to the travel's services.
 */
public abstract class HTRTravelCarRentalDao extends HRBidirectionalQueuableDaoUID implements IHRCompanyTravelServiceHTR {
    protected final HTRTravelServiceMgr owner;

    protected HTRTravelCarRentalDao(HTRTravelServiceMgr owner) {
        this.owner = owner;
    }
}
