package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;

import java.util.List;

/**
 * What holds the route of a travel: its legs, and the point whose reason and customer office
 * become the travel's defaults.
 */
public interface IHTRRoutePointContainerProvider {
    List<HTRRoutePointDaoContainer> getRoutesList();

    void updateRoutePointContainerProvider(IHTRRoutePointUI item);
}
