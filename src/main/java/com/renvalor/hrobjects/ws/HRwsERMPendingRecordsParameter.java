package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payload of an ERM queued send: the records of a table still to be sent (local_modified
 * above 0), each as its protobuf record, in one protobuf message; empty when there is none.
 */
public abstract class HRwsERMPendingRecordsParameter implements IPayloadParameter {

	private final HRBidirectionalQueuableDao dao;

	protected HRwsERMPendingRecordsParameter(HRBidirectionalQueuableDao dao) {
		this.dao = dao;
	}

	/** Whether a pending record is sent by this call. */
	protected boolean accept(HRBidirectionalQueuableDao record) {
		return true;
	}

	/** The message that carries the records. */
	protected abstract GeneratedMessageV3 build(List<GeneratedMessageV3> records);

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public String serialize() throws Exception {
		errorInfo err = new errorInfo();
		List<GeneratedMessageV3> records = new ArrayList<>();
		DbIteratorContainer container = new DbIteratorContainer();
		while (dao.iterateWebService(container, err) && err.isAllOk()) {
			if (accept(dao))
				records.add(dao.toProto());
		}
		if (!err.isAllOk())
			throw new IllegalStateException(err.toString());
		return records.isEmpty() ? "" : ProtobufUtils.serialize(build(records), false);
	}
}
