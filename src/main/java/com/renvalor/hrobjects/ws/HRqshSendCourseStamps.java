/*
 * Binds the generic course-rows sender to course stamps: the superclass walks the pending stamps,
 * tags each item with its row_uid and the columns written here, and sends them as the array
 * "stamps" in parameter pSTAMPS.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrobjects.courses.CourseStamp;

/**
 * Sends the course stamps the teacher took (local rows of course_stamps) through the queue.
 */
public class HRqshSendCourseStamps extends HRqshCourseRowsSender<CourseStamp> {
	public HRqshSendCourseStamps() {
		super("usws_fmosendcoursestamps", "pSTAMPS", "stamps");
	}

	@Override
	protected CourseStamp newRow() {
		return new CourseStamp();
	}

	@Override
	protected void putRow(CourseStamp stamp, JSONObjectExt item) throws Exception {
		item.put("company_sbj_id", stamp.getCompanySbjId());
		item.put("subject_id", stamp.getSubjectId());
		item.put("part_id", stamp.getPartId());
		// Date and time go in separate fields, the time as a full ISO 8601 string, and the
		// direction as its app code.
		item.putHRDate("date", stamp.getStampDate());
		item.put("time", stamp.getStampTime().toWebServiceISO8601full());
		item.put("direction", stamp.getStampDirection().getAppCode());
	}
}
