/*
 * Holds the services of one travel request in a single list, which doLoadData fills from the
 * database rows keyed to a travel head. Tickets, then hotels, then car rentals are read, each with
 * its own iterator, and rows marked deleted are skipped. Every row is created with this manager as
 * its owner.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of a travel request (tickets, hotels, car rentals): the owner of their rows.
 */
public class HTRTravelServiceMgr implements IHTRTravelServiceMgr {
    /**
     * A mixed list of tickets, hotels and car rentals; getServices hands out this same list, so
     * callers see later reloads and can change it.
     */
    private final List<IHRCompanyTravelServiceHTR> services = new ArrayList<>();

    public List<IHRCompanyTravelServiceHTR> getServices() {
        return services;
    }

    /** Loads the travel's tickets, hotels and car rentals, in this order. */
    void doLoadData(HTRTravelHead head, errorInfo err) {
        // Clearing first makes a reload replace the earlier contents rather than append to them.
        services.clear();
        HTRTravelTicket ticket = new HTRTravelTicket(this);
        ticket.SetKeyForParent(head);
        // Each service type gets a fresh iterator. A loop ends when no row is returned or as soon
        // as err reports a failure; once err has failed, the later loops do not run at all.
        DbIteratorContainer iterator = new DbIteratorContainer();
        // The row that is returned becomes the object the next call iterates from, so the variable
        // always holds the latest row.
        while (err.isAllOk() && (ticket = ticket.iterateOnTravelHead(iterator, err)) != null)
            if (!ticket.isDeleted())
                services.add(ticket);
        HTRTravelHotel hotel = new HTRTravelHotel(this);
        hotel.SetKeyForParent(head);
        iterator = new DbIteratorContainer();
        while (err.isAllOk() && (hotel = hotel.iterateOnTravelHead(iterator, err)) != null)
            if (!hotel.isDeleted())
                services.add(hotel);
        HTRTravelCarRental rental = new HTRTravelCarRental(this);
        rental.SetKeyForParent(head);
        iterator = new DbIteratorContainer();
        while (err.isAllOk() && (rental = rental.iterateOnTravelHead(iterator, err)) != null)
            if (!rental.isDeleted())
                services.add(rental);
    }
}
