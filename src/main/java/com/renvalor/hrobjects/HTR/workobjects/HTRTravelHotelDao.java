package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * Base of the row of a hotel stay requested for a travel; the row belongs to the travel's services.
 */
public abstract class HTRTravelHotelDao extends HRBidirectionalQueuableDaoUID implements IHRCompanyTravelServiceHTR {
    protected final HTRTravelServiceMgr owner;

    protected HTRTravelHotelDao(HTRTravelServiceMgr owner) {
        this.owner = owner;
    }
}
