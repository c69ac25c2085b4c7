package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The services (tickets, hotels, car rentals) of a travel.
 */
public interface IHTRTravelServiceMgr {
}
