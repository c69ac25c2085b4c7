package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelAdvanceSE;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHeadSE;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataTravelResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.List;

/**
 * Queued send of the travel requests changed locally, with their advances; the reply's travels
 * and advances and the server's answers on each of them are stored.
 */
public class HRwsHTRSendDataTravelClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRSendDataTravelClient() {
		this("hftr_fwsmosenddatatravel");
	}

	protected HRwsHTRSendDataTravelClient(String servlet_name) {
		super(HRWebApplication.HTR, servlet_name, new HTRTravelHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				List<HrHtrDataTravel.HTRTravelHeadRecord> heads = pendingRecords(new HTRTravelHead(), err);
				if (heads.isEmpty())
					return null;
				HrWsHtrSend.SendDataTravelRequest.Builder request = HrWsHtrSend.SendDataTravelRequest.newBuilder().addAllTravelHeads(heads);
				for (HrHtrDataTravel.HTRTravelHeadRecord record : heads) {
					// the pending advances of each travel sent
					HTRTravelHead head = new HTRTravelHead();
					head.emptyValues();
					head.fromProto(record);
					HTRTravelAdvance advance = new HTRTravelAdvance(null);
					advance.emptyValues();
					advance.SetKeyForParent(head);
					request.addAllTravelAdvances(HRwsHTRPayloadParameter.<HrHtrDataTravel.HTRTravelAdvanceRecord>pendingRecords(advance, err));
				}
				return request.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataTravelResponse>(new HTRTravelHead(), new HTRTravelHeadSE(), (short) 3) {
			@Override
			protected void processDataArray(HRwsHTRSendDataTravelResponse response, DbSyncContext ctx, errorInfo info) throws Exception {
				new HTRTravelHead().processProtoArray(response.getRecords(), "HTR", ctx, null, info);
				if (!info.isAllOk())
					return;
				HTRTravelAdvance advance = new HTRTravelAdvance(null);
				processErrorsArray(convertErrors(response.getPayload().getErrorsAdvancesList()), advance, new HTRTravelAdvanceSE(), getParseInfo(), info);
				if (info.isAllOk())
					advance.processProtoArray(response.getPayload().getTravelAdvancesList(), ctx, info);
			}
		};
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRSendDataTravelResponse wsresponse = new HRwsHTRSendDataTravelResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsHtrSendDataTravel.SendDataTravelResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
