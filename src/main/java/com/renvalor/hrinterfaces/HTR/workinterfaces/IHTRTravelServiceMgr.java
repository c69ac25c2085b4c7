package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;

import java.util.List;

/**
 * The services (tickets, hotels, car rentals) of a travel.
 */
public interface IHTRTravelServiceMgr {
    List<? extends IHRCompanyTravelServiceHTR> getServices();
}
