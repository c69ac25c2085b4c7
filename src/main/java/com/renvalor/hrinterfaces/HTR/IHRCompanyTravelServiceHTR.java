package com.renvalor.hrinterfaces.HTR;

/**
 * A travel service (ticket, hotel, car rental) booked for a travel with one of a company's travel services.
 */
public interface IHRCompanyTravelServiceHTR {
}
