package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the local rows of a course table through the queue, as an array of the payload. The server
 * answers each row_uid with "accepted"; accepted rows become synced copies (local_modified 0),
 * refused ones are marked rejected (-1).
 */
public abstract class HRqshCourseRowsSender<T extends HRBidirectionalQueuableDaoUID> extends HRWebServiceMobileQueueAble {
	public static final String JSON_ROWS = "rows";

	private final String payloadParameter;
	private final String arrayName;
	private final Set<String> sent = new HashSet<>();

	protected HRqshCourseRowsSender(String routine, String payloadParameter, String arrayName) {
		super(HRWebApplication.ERM, routine);
		this.payloadParameter = payloadParameter;
		this.arrayName = arrayName;
	}

	/**
	 * A new row of the table, to iterate or read the rows with.
	 */
	protected abstract T newRow();

	/**
	 * Puts the columns the server takes of the row into item.
	 */
	protected abstract void putRow(T row, JSONObjectExt item) throws Exception;

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		errorInfo err = new errorInfo();
		sent.clear();
		JSONArray data = new JSONArray();
		DbIteratorContainer iterator = new DbIteratorContainer();
		T row = newRow();
		while (row.iterateWebService(iterator, err) && err.isAllOk()) {
			JSONObjectExt item = new JSONObjectExt();
			item.put("row_uid", row.getRowUid());
			putRow(row, item);
			data.put(item);
			sent.add(row.getRowUid());
		}
		if (!err.isAllOk())
			throw new Exception(err.toString());
		serialized_records_count = sent.size();
		if (sent.isEmpty()) {
			SkipExecution();
		} else {
			JSONObjectExt payload = new JSONObjectExt();
			payload.put(arrayName, data);
			p_payload = payload.toString();
		}
		PushParameter(payloadParameter, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		JSONArray rows = getResponse().getJSONArray(JSON_ROWS);
		T row = newRow();
		for (int i = 0; i < rows.length() && err.isAllOk(); i++) {
			JSONObjectExt answer = JSONObjectExt.getCopy(rows.getJSONObject(i));
			String uid = answer.getString("row_uid");
			if (!sent.contains(uid)) {
				err.addError(new errorItem("unexpected row_uid " + uid + " in " + JSON_ROWS));
			} else if (row.getByRowUid(uid, err)) {
				row.setLocalModified(answer.getBoolean("accepted") ? (short) 0 : (short) -1);
				row.doReplace(err);
			}
		}
	}

	@Override
	protected int getExecutionStringRes() {
		return 0;
	}

	@Override
	protected int getProcessStringRes() {
		return 0;
	}
}
