package com.renvalor.hrinterfaces.HTR.workinterfaces;

import java.util.List;

/**
 * The services (tickets, hotels, car rentals) of a travel.
 */
public interface IHTRTravelServiceMgr {
    List<?> getServices();
}
