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
 * Payload of an HTR send: a protobuf request ("rpb:" + Base64) built from the rows waiting to be
 * sent; null when there is none, so the call is skipped.
 */
abstract class HRwsHTRPayloadParameter implements IPayloadParameter {

	/** The request, or null when nothing is to be sent. */
	protected abstract GeneratedMessageV3 build(errorInfo err) throws Exception;

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public String serialize() throws Exception {
		errorInfo err = new errorInfo();
		GeneratedMessageV3 request = build(err);
		if (!err.isAllOk())
			throw new Exception(err.toString());
		return request == null ? null : ProtobufUtils.serialize(request, false);
	}

	/** The records of the rows of the dao's table waiting to be sent (local_modified above 0). */
	static <R extends GeneratedMessageV3> List<R> pendingRecords(HRBidirectionalQueuableDao dao, errorInfo err) {
		return pendingRecords(dao, new ArrayList<>(), err);
	}

	/** The same, adding to deleted the row uids of the rows deleted locally. */
	@SuppressWarnings("unchecked")
	static <R extends GeneratedMessageV3> List<R> pendingRecords(HRBidirectionalQueuableDao dao, List<String> deleted, errorInfo err) {
		List<R> records = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		while (dao.iterateWebService(iterator, err) && err.isAllOk()) {
			R record = (R) dao.toProto();
			records.add(record);
			if (dao.isDeleted())
				deleted.add((String) record.getField(record.getDescriptorForType().findFieldByName("row_uid")));
		}
		return records;
	}
}
