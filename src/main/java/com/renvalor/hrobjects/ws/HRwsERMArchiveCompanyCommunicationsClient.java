/*
 * Client for the ERM archive-company-communications service, a queueable bidirectional call whose
 * response is decoded from protobuf into a typed response object. The static doEnqueueCall is the
 * entry point: it checks a feature flag, prepares a call and queues it as a task. The parameter
 * and parser objects come from the two factory methods.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.erm.HrWsErmArchiveCompanyCommunications;
import com.renvalor.hrremotedatalib.ws.HRwsERMArchiveCompanyCommunicationsResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

public class HRwsERMArchiveCompanyCommunicationsClient extends HRWebServiceMobileClientQueueableBidirectional {

	// ----------------------- Constructor  ----------------------
	public HRwsERMArchiveCompanyCommunicationsClient() {
		super(HRWebApplication.ERM, "usws_fwbarchivecompanycommunications", new HRUserCompanyCommunication());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsERMArchiveCompanyCommunicationsParameter();
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRwsERMArchiveCompanyCommunicationsParser();
	}
	
	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		// Keeps the raw text on the response, decodes it to protobuf bytes, parses those into the
		// archive response message and stores it as the payload. A parse failure is thrown out of
		// this method.
		HRwsERMArchiveCompanyCommunicationsResponse wsresponse = new HRwsERMArchiveCompanyCommunicationsResponse();

		wsresponse.setRawResponse(pRawResponse);

		HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse payloadProto = HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse.parseFrom(wsresponse.decodeAsProtobufByteArray());

		wsresponse.writePayload(payloadProto);

		return wsresponse;
	}

	@Override
	public boolean hasNotify() {
		return false;
	}
	
	/**
	 * Returns quietly when the feature is disabled. Errors from PrepareCall are only logged, so
	 * the caller cannot tell whether a task was queued.
	 */
	public static void doEnqueueCall() {
		if (!AppConfiguration.getModel().getFeature("erm_archive_company_communications").isEnabled())
			return;

		errorInfo err = new errorInfo();

		HRwsERMArchiveCompanyCommunicationsClient client = new HRwsERMArchiveCompanyCommunicationsClient();
		// The first PrepareCall argument is null. Queueing happens only when preparation left err
		// without errors.
		client.PrepareCall(null, err);
		if (err.isAllOk())
			client.QueueWebserviceTask(err);
		else 
			Logger.Log(HRwsERMArchiveCompanyCommunicationsClient.class.getSimpleName(), err);
	}


}
