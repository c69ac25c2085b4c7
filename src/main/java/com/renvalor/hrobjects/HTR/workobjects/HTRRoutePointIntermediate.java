package com.renvalor.hrobjects.HTR.workobjects;

/**
 * A point between the departure and the arrival of a route: a destination of the travel.
 */
public class HTRRoutePointIntermediate extends HTRRoutePoint {

	HTRRoutePointIntermediate(HTRRoutePointMgr owner, HTRRoutePointDaoContainer before, HTRRoutePointDaoContainer after) {
		super(owner, before, after);
	}
}
