package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;

import org.json.JSONArray;

/**
 * The payload of a GTL queued send: the rows of a table still to be sent (local_modified above 0)
 * as JSON records in array "rows", each with its local state in "local_modified"; empty when there
 * is none.
 */
public class HRwsGTLPendingRowsParameter implements IPayloadParameter {
	public static final String JSON_ROWS = "rows";

	private final HRBidirectionalQueuableDao dao;

	public HRwsGTLPendingRowsParameter(HRBidirectionalQueuableDao dao) {
		this.dao = dao;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public String serialize() throws Exception {
		errorInfo err = new errorInfo();
		JSONArray rows = new JSONArray();
		DbIteratorContainer container = new DbIteratorContainer();
		while (dao.iterateWebService(container, err) && err.isAllOk()) {
			JSONObjectExt row = new JSONObjectExt();
			dao.toWebServiceValues(row);
			row.put("local_modified", dao.getLocalModified());
			rows.put(row);
		}
		if (!err.isAllOk())
			throw new IllegalStateException(err.toString());
		return rows.length() == 0 ? "" : new JSONObjectExt().put(JSON_ROWS, rows).toString();
	}
}
