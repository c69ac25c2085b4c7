package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A travel request.
 */
public interface IHTRTravelBO {
}
