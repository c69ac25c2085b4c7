package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;
import com.renvalor.hrremotedatalib.ws.HRwsERMMarkDocumentsResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Queued, bidirectional send of the read and archived marks of the workspace documents of one
 * table (pending rows only).
 */
public abstract class HRwsERMMarkDocumentsClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsERMMarkDocumentsClient(String servlet_name, HRUserDocument dao) {
		super(HRWebApplication.ERM, servlet_name, dao);
	}

	/** A new, empty row of the documents' table. */
	protected abstract HRUserDocument factoryDao();

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsERMMarkDocumentsParameter(factoryDao());
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRwsERMMarkDocumentsParser<HRwsERMMarkDocumentsResponse>(factoryDao());
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsERMMarkDocumentsResponse wsresponse = new HRwsERMMarkDocumentsResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsErmDocuments.ERMMarkDocumentsResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}

	@Override
	public boolean hasNotify() {
		return false;
	}

	/** Queues the send when the feature is on; a failure is only logged. */
	protected static void enqueue(HRwsERMMarkDocumentsClient client, String feature) {
		if (!AppConfiguration.getModel().getFeature(feature).isEnabled())
			return;
		errorInfo err = new errorInfo();
		client.PrepareCall(null, err);
		if (err.isAllOk())
			client.QueueWebserviceTask(err);
		else
			Logger.Log(client.getClass().getSimpleName(), err);
	}
}
