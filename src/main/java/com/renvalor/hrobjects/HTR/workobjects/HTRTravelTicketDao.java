/*
 * Declares the ticket fields of a travel service row as abstract accessors on top of
 * HRBidirectionalQueuableDaoUID, so subclasses supply the storage. Departure and arrival each have
 * a date, a time, city and country ids, and notes; the row also has general notes, a month, a row
 * number and a service ident. It keeps a back reference to its service manager.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Base of the row of a ticket (flight, train, ferry) requested for a travel; the row belongs to the travel's services.
 */
public abstract class HTRTravelTicketDao extends HRBidirectionalQueuableDaoUID implements IHRCompanyTravelServiceHTR {
    /**
     * Set once at construction to the manager that created the row; HTRTravelServiceMgr passes
     * itself when it loads tickets.
     */
    protected final HTRTravelServiceMgr owner;

    protected HTRTravelTicketDao(HTRTravelServiceMgr owner) {
        this.owner = owner;
    }

    /** The ticket's month and row number within the travel. */
    public abstract IHRDate getArrivalDate();

    /**
     * The departure side mirrors the arrival side: a date, a specialized time, city and country
     * ids, and free notes.
     */
    public abstract IHRDate getDepartDate();

    public abstract IHRSpecializedTime getArrivalTime();

    public abstract IHRSpecializedTime getDepartTime();

    public abstract String getArrivalCityId();

    public abstract String getArrivalCountryId();

    public abstract String getArrivalNotes();

    public abstract String getDepartCityId();

    public abstract String getDepartCountryId();

    public abstract String getDepartNotes();

    public abstract String getNotes();

    /**
     * The setters come in the same groups as the getters, but month and row number have setters
     * only in this class.
     */
    public abstract void setArrivalCityId(String value);

    public abstract void setArrivalCountryId(String value);

    public abstract void setArrivalDate(IHRDate value);

    public abstract void setArrivalNotes(String value);

    public abstract void setArrivalTime(IHRSpecializedTime value);

    public abstract void setDepartCityId(String value);

    public abstract void setDepartCountryId(String value);

    public abstract void setDepartDate(IHRDate value);

    public abstract void setDepartNotes(String value);

    public abstract void setDepartTime(IHRSpecializedTime value);

    public abstract void setMonth(int value);

    public abstract void setNotes(String value);

    public abstract void setRowNr(int value);

    /** The travel service (airline, railway, ferry line) of the ticket. */
    public abstract void setServiceIdent(HrHtrData.HTRTravelServiceIdent value);

    /**
     * Returns the protobuf message of the travel service, the same type that setServiceIdent
     * takes.
     */
    public abstract HrHtrData.HTRTravelServiceIdent getServiceIdent();
}
