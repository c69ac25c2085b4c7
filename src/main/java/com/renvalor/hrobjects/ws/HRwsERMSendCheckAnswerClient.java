/*
 * Sends the pending health check answer rows through the bidirectional queue: the payload lists
 * each pending ERMCheckAnswer as a CheckAnswerRecord inside one ERMSendCheckAnswersParameter, the
 * reply is decoded as ERMSendCheckAnswersResponse, and a protobuf parser applies it to the same
 * table, with an HRERMRecordSE named after it and the value -1.
 */
package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRERMRecordSE;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;
import com.renvalor.hrremotedatalib.ws.HRwsERMSendCheckAnswerResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.List;

/**
 * Queued, bidirectional send of the health check answers filled on the device. Accepted answers
 * are in sync afterwards; refused ones get an error state and the server's message.
 */
public class HRwsERMSendCheckAnswerClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsERMSendCheckAnswerClient() {
		super(HRWebApplication.ERM, "usws_fwbsendcheckanswers", new ERMCheckAnswer());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		// The anonymous subclass keeps the pending-row walk of HRwsERMPendingRecordsParameter and
		// only supplies the message type; with no pending answer, serialize returns an empty
		// string and build is never called.
		return new HRwsERMPendingRecordsParameter(new ERMCheckAnswer()) {
			@Override
			protected GeneratedMessageV3 build(List<GeneratedMessageV3> records) {
				HrWsErmDocuments.ERMSendCheckAnswersParameter.Builder builder = HrWsErmDocuments.ERMSendCheckAnswersParameter.newBuilder();
				for (GeneratedMessageV3 record : records)
					builder.addRecords((CheckFormData.CheckAnswerRecord) record);
				return builder.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		// Each call gives a parser with its own ERMCheckAnswer and HRERMRecordSE, bound to the
		// answer table by name.
		return new HRWebServiceParserBidirectionalProtobuf<HRwsERMSendCheckAnswerResponse>(new ERMCheckAnswer(), new HRERMRecordSE(ERMCheckAnswer.getTableNameSTATIC()), (short) -1) {
		};
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsERMSendCheckAnswerResponse wsresponse = new HRwsERMSendCheckAnswerResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsErmDocuments.ERMSendCheckAnswersResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}

	/** Queues the send of the pending answers; a failure is only logged. */
	public static void doEnqueueCall() {
		errorInfo err = new errorInfo();
		HRwsERMSendCheckAnswerClient client = new HRwsERMSendCheckAnswerClient();
		// The task is queued only when preparing the call left err clean; otherwise the error goes
		// to the log and the caller gets nothing back.
		client.PrepareCall(null, err);
		if (err.isAllOk())
			client.QueueWebserviceTask(err);
		else
			Logger.Log(HRwsERMSendCheckAnswerClient.class.getSimpleName(), err);
	}
}
