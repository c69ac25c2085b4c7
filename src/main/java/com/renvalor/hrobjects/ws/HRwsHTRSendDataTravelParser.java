/*
 * Applies the answer to a travel submission: the head records are stored first, then six sections
 * follow in a fixed order (routes, tickets, hotels, car rentals, advances, accounting references).
 * Each section hands its server-reported errors to processErrorsArray before its records go to
 * processProtoArray. One errorInfo, rError, is shared by every step and checked after each. The
 * first step that leaves it not all-ok ends the method, so no later section is looked at. The sync
 * context passed in goes to every storing call.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReferenceSE;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelAdvanceSE;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelCarRentalSE;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelHotelSE;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelRouteSE;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrobjects.HTR.HTRTravelTicketSE;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataTravelResponse;

/**
 * Bidirectional protobuf parser for HRwsHTRSendDataTravelResponse; the base class gets a head
 * object, its SE counterpart and a short constant, and supplies the username and getParseInfo used
 * below.
 */
class HRwsHTRSendDataTravelParser extends HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataTravelResponse> {
    HRwsHTRSendDataTravelParser() {
        super(new HTRTravelHead(), new HTRTravelHeadSE(), (short) 3);
    }

    @Override
    protected void processDataArray(HRwsHTRSendDataTravelResponse iDataObject, DbSyncContext syncContext, errorInfo rError) throws Exception {
        // Head records come from getRecords() rather than from the payload, and they are the only
        // records stored with the caller's username.
        HTRTravelHead theHead = new HTRTravelHead();
        theHead.processProtoArray(iDataObject.getRecords(), this.username, syncContext, null /* owner cc per HTRTravelHead e' sempre null */, rError);
		
		// Everything below is gated on this check: if storing the heads failed, no section error
		// is processed and no section record is stored.
		if (rError.isAllOk()) {
			HTRTravelRoute theRoute = new HTRTravelRoute();
			// Each section reports its server-side errors before its records are stored; errors
			// reported for a section keep its records from being written. The records are stored
			// by a fresh object: the answers leave the state of the last row answered on theirs.
			processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelRoute, HTRTravelRouteSE>convertErrors(iDataObject.getPayload().getErrorsRoutesList()), theRoute, new HTRTravelRouteSE(), this.getParseInfo(), rError);
			if (rError.isAllOk()) {
				// Routes are stored only when their error list raised nothing; a failure here
				// leaves tickets, hotels and every later section untouched.
				new HTRTravelRoute().processProtoArray(iDataObject.getPayload().getTravelRoutesList(), syncContext, rError);
				if (rError.isAllOk()) {
					// From tickets onward each object is built with a null argument; for tickets,
					// hotels and car rentals the same instance that took the errors then stores
					// the records.
					HTRTravelTicket theTicket = new HTRTravelTicket(null);
					processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelTicket, HTRTravelTicketSE>convertErrors(iDataObject.getPayload().getErrorsTicketsList()), theTicket, new HTRTravelTicketSE(), this.getParseInfo(), rError);
					if (rError.isAllOk()) {
						theTicket.processProtoArray(iDataObject.getPayload().getTravelTicketsList(), syncContext, rError);
						if (rError.isAllOk()) {
							HTRTravelHotel theHotel = new HTRTravelHotel(null);
							processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelHotel, HTRTravelHotelSE>convertErrors(iDataObject.getPayload().getErrorsHotelsList()), theHotel, new HTRTravelHotelSE(), this.getParseInfo(), rError);
							if (rError.isAllOk()) {
								theHotel.processProtoArray(iDataObject.getPayload().getTravelHotelsList(), syncContext, rError);
								if (rError.isAllOk()) {
									HTRTravelCarRental theCarRental = new HTRTravelCarRental(null);
									processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelCarRental, HTRTravelCarRentalSE>convertErrors(iDataObject.getPayload().getErrorsCarRentalsList()), theCarRental, new HTRTravelCarRentalSE(), this.getParseInfo(), rError);
									if (rError.isAllOk()) {
										theCarRental.processProtoArray(iDataObject.getPayload().getTravelCarRentalsList(), syncContext, rError);
										if (rError.isAllOk()) {
											HTRTravelAdvance theAdvance = new HTRTravelAdvance(null);
											processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelAdvance, HTRTravelAdvanceSE>convertErrors(iDataObject.getPayload().getErrorsAdvancesList()), theAdvance, new HTRTravelAdvanceSE(), this.getParseInfo(), rError);
											if (rError.isAllOk()) {
												// Advances are stored by a fresh instance, not by
												// theAdvance, unlike the three sections before them.
												new HTRTravelAdvance(null).processProtoArray(iDataObject.getPayload().getTravelAdvancesList(), syncContext, rError);
												if (rError.isAllOk()) {
													HTRTravelAccountingReference theAccountingReference = new HTRTravelAccountingReference(null);
													processErrorsArray(this.<HrWsHtrSendDataTravel.ERMErrList, HTRTravelAccountingReference, HTRTravelAccountingReferenceSE>convertErrors(iDataObject.getPayload().getErrorsAccrefsList()), theAccountingReference, new HTRTravelAccountingReferenceSE(), this.getParseInfo(), rError);
													if (rError.isAllOk()) {
														// Accounting references are the last section; the
														// method ends here whether or not this call reports
														// an error, since nothing follows to skip.
														new HTRTravelAccountingReference(null).processProtoArray(iDataObject.getPayload().getTravelAccrefsList(), syncContext, rError);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
    }
}
