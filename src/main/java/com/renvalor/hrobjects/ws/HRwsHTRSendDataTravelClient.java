/*
 * Builds and handles a queued two-way send of the travel requests changed on the device. The
 * payload builder reads the pending travel heads and, for each one, the pending route legs,
 * advances and accounting references scoped to that travel. The reads of heads and route legs also
 * collect the uids of deleted rows into one list, which goes out with the request. A dedicated
 * parser stores the reply, and deserialize parses the raw reply into the travel response.
 */
package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataTravelResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued send of the travel requests changed or deleted locally, with their route legs, advances
 * and accounting references (the deleted rows named as such); the reply's travels and their rows
 * and the server's answers on each of them are stored.
 */
public class HRwsHTRSendDataTravelClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRSendDataTravelClient() {
		this("hftr_fwsmosenddatatravel");
	}

	/**
	 * The protected constructor lets a subclass call another servlet with the same payload and
	 * reply handling.
	 */
	protected HRwsHTRSendDataTravelClient(String servlet_name) {
		super(HRWebApplication.HTR, servlet_name, new HTRTravelHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				// One list is shared by the head read and by every route read; the advance and
				// reference reads do not take it.
				List<String> deleted = new ArrayList<>();
				List<HrHtrDataTravel.HTRTravelHeadRecord> heads = pendingRecords(new HTRTravelHead(), deleted, err);
				if (heads.isEmpty())
					return null;
				HrWsHtrSend.SendDataTravelRequest.Builder request = HrWsHtrSend.SendDataTravelRequest.newBuilder().addAllTravelHeads(heads);
				for (HrHtrDataTravel.HTRTravelHeadRecord record : heads) {
					// the pending route legs, advances and accounting references of each travel sent
					HTRTravelHead head = new HTRTravelHead();
					head.emptyValues();
					head.fromProto(record);
					HTRTravelRoute route = new HTRTravelRoute();
					route.emptyValues();
					// The route takes the travel's key before its pending rows are read, so only
					// that travel's legs are added.
					route.SetKeyForParent(head);
					request.addAllTravelRoutes(HRwsHTRPayloadParameter.<HrHtrDataTravel.HTRTravelRouteRecord>pendingRecords(route, deleted, err));
					HTRTravelAdvance advance = new HTRTravelAdvance(null);
					advance.emptyValues();
					advance.SetKeyForParent(head);
					request.addAllTravelAdvances(HRwsHTRPayloadParameter.<HrHtrDataTravel.HTRTravelAdvanceRecord>pendingRecords(advance, err));
					HTRTravelAccountingReference reference = new HTRTravelAccountingReference(null);
					reference.emptyValues();
					reference.SetKeyForParent(head);
					request.addAllTravelAccrefs(HRwsHTRPayloadParameter.<HrHtrDataTravel.HTRTravelAccRefRecord>pendingRecords(reference, err));
				}
				// The deleted uids are added after the loop, because the route reads inside the
				// loop append to the list.
				return request.addAllDeletedRowUids(deleted).build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRwsHTRSendDataTravelParser();
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRSendDataTravelResponse wsresponse = new HRwsHTRSendDataTravelResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsHtrSendDataTravel.SendDataTravelResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
