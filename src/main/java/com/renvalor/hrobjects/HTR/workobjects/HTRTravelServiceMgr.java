package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;

/**
 * The services of a travel request (tickets, hotels, car rentals): the owner of their rows.
 */
public class HTRTravelServiceMgr implements IHTRTravelServiceMgr {
}
