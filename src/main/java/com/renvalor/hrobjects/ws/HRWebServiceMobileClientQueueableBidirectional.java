package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.sync.IQueuableObject;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;

/**
 * A queued send of the pending records of a bidirectional table: the payload parameter serializes
 * them (pPAYLOAD), the parser applies the server's answer to each record and stores the data it
 * sends back. With no record to send the call is skipped.
 */
public abstract class HRWebServiceMobileClientQueueableBidirectional extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	protected final HRBidirectionalQueuableDao dao;

	public HRWebServiceMobileClientQueueableBidirectional(HRWebApplication web_application, String servlet_name, HRBidirectionalQueuableDao dao) {
		super(web_application, servlet_name);
		this.dao = dao;
	}

	protected abstract IPayloadParameter factoryPayloadParameter();

	@SuppressWarnings("rawtypes")
	protected abstract HRWebServiceParserBidirectional factoryParser();

	/** Prepares the send; a given object is recorded as queued with the task. */
	public void PrepareCall(IQueuableObject object, errorInfo err) {
		if (object != null)
			addObjectId(object.getServiceQueueId());
		PrepareCall(err);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		IPayloadParameter parameter = factoryPayloadParameter();
		p_payload = parameter.serialize();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		HRWebServiceParserBidirectional parser = factoryParser();
		parser.setUserId(ws_user_id);
		parser.setUsername(ws_user_name);
		DbSyncContext syncContext = getSyncx();
		if (syncContext == null) {
			syncContext = new DbSyncContext();
			syncContext.create("HR", err);
		}
		parser.parseResponse(getResponseObject(), syncContext, progress_publisher, err);
		if (err.isAllOk() && getSyncx() == null)
			syncContext.getSyncManager().doSync(err);
	}
}
