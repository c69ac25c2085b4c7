/*
 * Sends an approver's actions on travel requests through the queued bidirectional machinery. The
 * actions go as one protobuf AdvanceRequestsRequest, with a WorkflowAction for each pending
 * HTRTravelWorkflow row, and each action is identified by its travel rather than a report. The
 * reply is parsed as an AdvanceRequestsResponse, whose per-row errors the inherited protobuf
 * parser applies through HTRTravelWorkflowSE. The response carries no records to store.
 */
package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflowSE;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Queued send of the approver's actions (approve, reject, cancel, with notes) on travel requests;
 * the server's answer on each action is stored on its workflow row.
 */
public class HRwsHTRAdvanceRequestsTravelClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRAdvanceRequestsTravelClient() {
		super(HRWebApplication.HTR, "hftr_fwsmoadvancerequeststravel", new HTRTravelWorkflow());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				HrWsHtrSend.AdvanceRequestsRequest.Builder request = HrWsHtrSend.AdvanceRequestsRequest.newBuilder();
				// The row object is reused as the cursor; every action reads the row the iterator
				// currently points at.
				HTRTravelWorkflow row = new HTRTravelWorkflow();
				DbIteratorContainer iterator = new DbIteratorContainer();
				// The loop ends on the first read error, so serialize throws rather than sending
				// part of the actions.
				while (row.iterateWebService(iterator, err) && err.isAllOk())
					request.addActions(HrWsHtrSend.WorkflowAction.newBuilder()
							.setRowUid(row.getRowUID())
							.setTravel(row.getTravelIdent())
							.setAction(row.getLocalAction())
							.setNotes(row.getLocalNotes()));
				// An empty action list yields null, and serialize then returns null as the
				// payload.
				return request.getActionsCount() == 0 ? null : request.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRAdvanceRequestsResponse>(new HTRTravelWorkflow(), new HTRTravelWorkflowSE(), (short) 3) {
			// Nothing to store, since HRwsHTRAdvanceRequestsResponse reports an empty records
			// list.
			@Override
			protected void processDataArray(HRwsHTRAdvanceRequestsResponse response, DbSyncContext ctx, errorInfo info) {
			}
		};
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRAdvanceRequestsResponse wsresponse = new HRwsHTRAdvanceRequestsResponse();
		wsresponse.setRawResponse(pRawResponse);
		// There is no OK or empty-body check here, so a reply that is not a valid message makes
		// parseFrom throw out of deserialize.
		wsresponse.writePayload(HrWsHtrSend.AdvanceRequestsResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
