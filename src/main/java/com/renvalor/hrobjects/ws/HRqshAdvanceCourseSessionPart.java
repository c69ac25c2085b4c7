package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.courses.CourseSessionPartAction;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the teacher's actions on session parts (started, ended, notes: local rows of
 * course_session_part_actions) through the queue. The server answers each row_uid with
 * "accepted"; accepted rows become synced copies (local_modified 0), refused ones rejected (-1).
 */
public class HRqshAdvanceCourseSessionPart extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pACTIONS";
	public static final String JSON_ACTIONS = "actions";
	public static final String JSON_ROWS = "rows";

	private final Set<String> sent = new HashSet<>();

	public HRqshAdvanceCourseSessionPart() {
		super(HRWebApplication.ERM, "usws_fmoadvancecoursesessionpart");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		errorInfo err = new errorInfo();
		sent.clear();
		JSONArray data = new JSONArray();
		DbIteratorContainer iterator = new DbIteratorContainer();
		CourseSessionPartAction action = new CourseSessionPartAction();
		while (action.iterateWebService(iterator, err) && err.isAllOk()) {
			JSONObjectExt item = new JSONObjectExt();
			item.put("row_uid", action.getRowUid());
			item.put("part_id", action.getPartId());
			item.put("action", action.getAction());
			item.putHRDateTime("effective_datetime", action.getEffectiveDatetime());
			item.put("notes", action.getNotes());
			data.put(item);
			sent.add(action.getRowUid());
		}
		if (!err.isAllOk())
			throw new Exception(err.toString());
		serialized_records_count = sent.size();
		if (sent.isEmpty()) {
			SkipExecution();
		} else {
			JSONObjectExt payload = new JSONObjectExt();
			payload.put(JSON_ACTIONS, data);
			p_payload = payload.toString();
		}
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		JSONArray rows = getResponse().getJSONArray(JSON_ROWS);
		CourseSessionPartAction action = new CourseSessionPartAction();
		for (int i = 0; i < rows.length() && err.isAllOk(); i++) {
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			String uid = row.getString("row_uid");
			if (!sent.contains(uid)) {
				err.addError(new errorItem("unexpected row_uid " + uid + " in " + JSON_ROWS));
			} else if (action.getByRowUid(uid, err)) {
				action.setLocalModified(row.getBoolean("accepted") ? (short) 0 : (short) -1);
				action.doReplace(err);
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
