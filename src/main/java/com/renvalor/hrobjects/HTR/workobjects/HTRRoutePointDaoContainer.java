/*
 * Defines a route leg as abstract accessors that subclasses back with stored columns, plus
 * conversion to and from the server's HTRTravelRouteBlock. HTRRoutePoint reads and writes these
 * accessors, with each point touching the arrival side of one leg and the departure side of the
 * next. getHTRTravelRouteBlock builds a block from the accessors and setHTRTravelRouteBlock writes
 * one back through them, trimming strings. The customer office travels as one nested ident built
 * by office().
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * A leg of a travel's route as a stored row (of a travel request or of an expense report's
 * travel): departure and arrival date, time, place and customer office, and the reason.
 */
public abstract class HTRRoutePointDaoContainer extends HTRBidirectionalRowDao {

    /**
     * The depart values describe where and when the leg starts, and the arrival values where it
     * ends. String getters must not return null, because protobuf builder setters reject null.
     */
    public abstract IHRDate getDepartDate();
    public abstract void setDepartDate(IHRDate value);
    public abstract IHRSpecializedTime getDepartTime();
    public abstract void setDepartTime(IHRSpecializedTime value);
    public abstract String getDepartCountryId();
    public abstract void setDepartCountryId(String value);
    public abstract String getDepartCityId();
    public abstract void setDepartCityId(String value);
    public abstract String getDepartCustomerCompanyId();
    public abstract void setDepartCustomerCompanyId(String value);
    public abstract String getDepartCustomerId();
    public abstract void setDepartCustomerId(String value);
    public abstract String getDepartOfficeId();
    public abstract void setDepartOfficeId(String value);
    public abstract IHRDate getArrivalDate();
    public abstract void setArrivalDate(IHRDate value);
    public abstract IHRSpecializedTime getArrivalTime();
    public abstract void setArrivalTime(IHRSpecializedTime value);
    public abstract String getArrivalCountryId();
    public abstract void setArrivalCountryId(String value);
    public abstract String getArrivalCityId();
    public abstract void setArrivalCityId(String value);
    public abstract String getArrivalCustomerCompanyId();
    public abstract void setArrivalCustomerCompanyId(String value);
    public abstract String getArrivalCustomerId();
    public abstract void setArrivalCustomerId(String value);
    public abstract String getArrivalOfficeId();
    public abstract void setArrivalOfficeId(String value);
    /**
     * Five parts form the reason's key. HTRRoutePoint treats an empty reason id as no reason and
     * clears all parts to "".
     */
    public abstract String getReasonCompanyId();
    public abstract void setReasonCompanyId(String value);
    public abstract String getReasonSelectionTag();
    public abstract void setReasonSelectionTag(String value);
    public abstract String getReasonModuleId();
    public abstract void setReasonModuleId(String value);
    public abstract String getReasonProcessId();
    public abstract void setReasonProcessId(String value);
    public abstract String getReasonId();
    public abstract void setReasonId(String value);
    /**
     * The order number is copied to and from the block unchanged.
     */
    public abstract int getOrderNr();
    public abstract void setOrderNr(int value);

    /** The leg's notes; a leg of an expense report's travel keeps none. */
    public String getNotes() {
        return "";
    }

    /**
     * Discards the notes unless a subclass overrides it, so HTRRoutePoint.setNotes has no effect
     * on such a leg when the owner keeps no header notes.
     */
    public void setNotes(String notes) {
    }

    /** The leg as the server exchanges it. */
    public HrHtrData.HTRTravelRouteBlock getHTRTravelRouteBlock() {
        // Dates go through ProtobufConverters and times through HRProtobufConverters. The three
        // office ids of each side are nested into one ident by office(), and the five reason parts
        // into one HTRReasonIdent.
        return HrHtrData.HTRTravelRouteBlock.newBuilder()
                .setDepartDate(ProtobufConverters.parse(getDepartDate()))
                .setDepartTime(HRProtobufConverters.parse(getDepartTime()))
                .setDepartCountryId(getDepartCountryId())
                .setDepartCityId(getDepartCityId())
                .setDepartCustomerOfficeId(office(getDepartCustomerCompanyId(), getDepartCustomerId(), getDepartOfficeId()))
                .setArrivalDate(ProtobufConverters.parse(getArrivalDate()))
                .setArrivalTime(HRProtobufConverters.parse(getArrivalTime()))
                .setArrivalCountryId(getArrivalCountryId())
                .setArrivalCityId(getArrivalCityId())
                .setArrivalCustomerOfficeId(office(getArrivalCustomerCompanyId(), getArrivalCustomerId(), getArrivalOfficeId()))
                .setReasonId(HrHtrData.HTRReasonIdent.newBuilder().setCompanyId(getReasonCompanyId()).setSelectionTag(getReasonSelectionTag())
                        .setModuleId(getReasonModuleId()).setProcessId(getReasonProcessId()).setReasonId(getReasonId()))
                .setOrderNr(getOrderNr())
                .build();
    }

    /** Takes the leg's values from the server's block. */
    public void setHTRTravelRouteBlock(HrHtrData.HTRTravelRouteBlock block) {
        // Each string is trimmed before it is stored. An unset message field in the block reads as
        // its protobuf default, so a missing office or reason gives "" ids, which the point then
        // treats as none.
        setDepartDate(ProtobufConverters.parse(block.getDepartDate()));
        setDepartTime(HRProtobufConverters.parse(block.getDepartTime()));
        setDepartCountryId(block.getDepartCountryId().trim());
        setDepartCityId(block.getDepartCityId().trim());
        setDepartCustomerCompanyId(block.getDepartCustomerOfficeId().getCustomerId().getCompanyId().trim());
        setDepartCustomerId(block.getDepartCustomerOfficeId().getCustomerId().getCustomerId().trim());
        setDepartOfficeId(block.getDepartCustomerOfficeId().getOfficeId().trim());
        setArrivalDate(ProtobufConverters.parse(block.getArrivalDate()));
        setArrivalTime(HRProtobufConverters.parse(block.getArrivalTime()));
        setArrivalCountryId(block.getArrivalCountryId().trim());
        setArrivalCityId(block.getArrivalCityId().trim());
        setArrivalCustomerCompanyId(block.getArrivalCustomerOfficeId().getCustomerId().getCompanyId().trim());
        setArrivalCustomerId(block.getArrivalCustomerOfficeId().getCustomerId().getCustomerId().trim());
        setArrivalOfficeId(block.getArrivalCustomerOfficeId().getOfficeId().trim());
        setReasonCompanyId(block.getReasonId().getCompanyId().trim());
        setReasonSelectionTag(block.getReasonId().getSelectionTag().trim());
        setReasonModuleId(block.getReasonId().getModuleId().trim());
        setReasonProcessId(block.getReasonId().getProcessId().trim());
        setReasonId(block.getReasonId().getReasonId().trim());
        // Stored as received, with no renumbering against the other legs.
        setOrderNr(block.getOrderNr());
    }

    /**
     * Nests the customer ident inside the office ident. Three "" ids give an ident of empty
     * fields, which is how a cleared office is sent.
     */
    private static HrCommonData.CustomerOfficeIdent office(String company_id, String customer_id, String office_id) {
        return HrCommonData.CustomerOfficeIdent.newBuilder()
                .setCustomerId(HrCommonData.CustomerIdent.newBuilder().setCompanyId(company_id).setCustomerId(customer_id))
                .setOfficeId(office_id).build();
    }
}
