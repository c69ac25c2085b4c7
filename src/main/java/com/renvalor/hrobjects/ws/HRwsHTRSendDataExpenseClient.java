package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefundSE;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.List;

/**
 * Queued send of the expense reports changed locally, with their travels and mileage refunds; the
 * reply's reports, travels and refunds and the server's answers on each of them are stored.
 */
public class HRwsHTRSendDataExpenseClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRSendDataExpenseClient() {
		super(HRWebApplication.HTR, "hftr_fwsmosenddataexpense", new HTRReportHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				List<HrHtrDataExpense.HTRReportHeadRecord> heads = pendingRecords(new HTRReportHead(), err);
				List<HrHtrDataExpense.HTRReportTravelHeadRecord> travels = pendingRecords(new HTRReportTravelHead(), err);
				if (heads.isEmpty() && travels.isEmpty())
					return null;
				HrWsHtrSend.SendDataExpenseRequest.Builder request = HrWsHtrSend.SendDataExpenseRequest.newBuilder().addAllReportHeads(heads).addAllReportTravelHeads(travels);
				for (HrHtrDataExpense.HTRReportHeadRecord record : heads) {
					// the pending mileage refunds of each report sent
					HTRReportHead head = new HTRReportHead();
					head.emptyValues();
					head.fromProto(record);
					HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(null);
					refund.emptyValues();
					refund.SetKeyForParent(head);
					request.addAllReportTravelRouteRefunds(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelRouteItemRecord>pendingRecords(refund, err));
				}
				return request.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataExpenseResponse>(new HTRReportHead(), new HTRReportHeadSE(), (short) 3) {
			@Override
			protected void processDataArray(HRwsHTRSendDataExpenseResponse response, DbSyncContext ctx, errorInfo info) throws Exception {
				new HTRReportHead().processProtoArray(response.getRecords(), null, ctx, null, info);
				if (!info.isAllOk())
					return;
				HTRReportTravelHead travel = new HTRReportTravelHead();
				processErrorsArray(convertErrors(response.getPayload().getErrorsTravelHeadsList()), travel, new HTRReportTravelHeadSE(), getParseInfo(), info);
				if (info.isAllOk())
					travel.processProtoArray(response.getPayload().getReportTravelHeadsList(), ctx, info);
				if (!info.isAllOk())
					return;
				HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(null);
				processErrorsArray(convertErrors(response.getPayload().getErrorsRouteRefundsList()), refund, new HTRReportTravelRouteRefundSE(), getParseInfo(), info);
				if (info.isAllOk())
					refund.processProtoArray(response.getPayload().getReportTravelRouteRefundsList(), ctx, info);
			}
		};
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRSendDataExpenseResponse wsresponse = new HRwsHTRSendDataExpenseResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsHtrSend.SendDataExpenseResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
