package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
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
 * Queued send of the travel requests changed locally; the reply's travels and the server's
 * answers on each travel are stored.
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
				return heads.isEmpty() ? null : HrWsHtrSend.SendDataTravelRequest.newBuilder().addAllTravelHeads(heads).build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataTravelResponse>(new HTRTravelHead(), new HTRTravelHeadSE(), (short) 3) {
			@Override
			protected void processDataArray(HRwsHTRSendDataTravelResponse response, DbSyncContext ctx, errorInfo info) {
				new HTRTravelHead().processProtoArray(response.getRecords(), null, ctx, null, info);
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
