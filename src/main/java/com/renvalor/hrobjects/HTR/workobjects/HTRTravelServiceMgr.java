package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of a travel request (tickets, hotels, car rentals): the owner of their rows.
 */
public class HTRTravelServiceMgr implements IHTRTravelServiceMgr {
    private final List<IHRCompanyTravelServiceHTR> services = new ArrayList<>();

    public List<IHRCompanyTravelServiceHTR> getServices() {
        return services;
    }
}
