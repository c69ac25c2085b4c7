package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.courses.CourseStamp;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the course stamps the teacher took (local rows of course_stamps) through the queue. The
 * server answers each row_uid with "accepted"; accepted rows become synced copies (local_modified
 * 0), refused ones are marked rejected (-1).
 */
public class HRqshSendCourseStamps extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pSTAMPS";
	public static final String JSON_STAMPS = "stamps";
	public static final String JSON_ROWS = "rows";

	private final Set<String> sent = new HashSet<>();

	public HRqshSendCourseStamps() {
		super(HRWebApplication.ERM, "usws_fmosendcoursestamps");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		errorInfo err = new errorInfo();
		sent.clear();
		JSONArray data = new JSONArray();
		DbIteratorContainer iterator = new DbIteratorContainer();
		CourseStamp stamp = new CourseStamp();
		while (stamp.iterateWebService(iterator, err) && err.isAllOk()) {
			JSONObjectExt item = new JSONObjectExt();
			item.put("row_uid", stamp.getRowUid());
			item.put("company_sbj_id", stamp.getCompanySbjId());
			item.put("subject_id", stamp.getSubjectId());
			item.put("part_id", stamp.getPartId());
			item.putHRDate("date", stamp.getStampDate());
			item.put("time", stamp.getStampTime().toWebServiceISO8601full());
			item.put("direction", stamp.getStampDirection().getAppCode());
			data.put(item);
			sent.add(stamp.getRowUid());
		}
		if (!err.isAllOk())
			throw new Exception(err.toString());
		serialized_records_count = sent.size();
		if (sent.isEmpty()) {
			SkipExecution();
		} else {
			JSONObjectExt payload = new JSONObjectExt();
			payload.put(JSON_STAMPS, data);
			p_payload = payload.toString();
		}
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		JSONArray rows = getResponse().getJSONArray(JSON_ROWS);
		CourseStamp stamp = new CourseStamp();
		for (int i = 0; i < rows.length() && err.isAllOk(); i++) {
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			String uid = row.getString("row_uid");
			if (!sent.contains(uid)) {
				err.addError(new errorItem("unexpected row_uid " + uid + " in " + JSON_ROWS));
			} else if (stamp.getByRowUid(uid, err)) {
				stamp.setLocalModified(row.getBoolean("accepted") ? (short) 0 : (short) -1);
				stamp.doReplace(err);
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
