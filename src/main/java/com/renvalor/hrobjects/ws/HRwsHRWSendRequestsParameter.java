/*
 * Builds the JSON payload of the attendance-workflow requests send by walking the pending rows
 * through one HRRequest_Justification dao. It keeps only the rows whose source is in the parser's
 * SOURCES list.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;

import org.json.JSONArray;

/**
 * The attendance-workflow requests still to be sent (local_modified above 0):
 * {"requests":[...]}, or nothing when there are none.
 */
public class HRwsHRWSendRequestsParameter implements IPayloadParameter {

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public String serialize() throws Exception {
		errorInfo err = new errorInfo();
		JSONArray requests = new JSONArray();
		DbIteratorContainer iterator = new DbIteratorContainer();
		// One object serves as the cursor, and each iterateWebService step exposes the current row
		// through it.
		HRRequestHRW request = new HRRequest_Justification();
		while (request.iterateWebService(iterator, err) && err.isAllOk()) {
			// Rows of other sources are left out, so SOURCES decides which requests this send
			// carries.
			if (!HRwsHRWSendRequestsParser.SOURCES.contains(request.getReqSource()))
				continue;
			JSONObjectExt record = new JSONObjectExt();
			request.toWebServiceValues(record);
			requests.put(record);
		}
		// A read error stops the loop and fails serialization rather than sending a partial list.
		if (!err.isAllOk())
			throw new Exception(err.toString());
		if (requests.length() == 0)
			return "";
		JSONObjectExt payload = new JSONObjectExt();
		payload.put("requests", requests);
		return payload.toString();
	}
}
