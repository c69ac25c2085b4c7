package com.renvalor.hrinterfaces.HTR;

/**
 * A travel service (ticket, hotel, car rental) a company offers.
 */
public interface IHRCompanyTravelServiceHTR {
}
