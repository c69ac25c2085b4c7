package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrobjects.courses.CourseSessionPartAction;

/**
 * Sends the teacher's actions on session parts (started, ended, notes: local rows of
 * course_session_part_actions) through the queue.
 */
public class HRqshAdvanceCourseSessionPart extends HRqshCourseRowsSender<CourseSessionPartAction> {
	public HRqshAdvanceCourseSessionPart() {
		super("usws_fmoadvancecoursesessionpart", "pACTIONS", "actions");
	}

	@Override
	protected CourseSessionPartAction newRow() {
		return new CourseSessionPartAction();
	}

	@Override
	protected void putRow(CourseSessionPartAction action, JSONObjectExt item) throws Exception {
		item.put("part_id", action.getPartId());
		item.put("action", action.getAction());
		item.putHRDateTime("effective_datetime", action.getEffectiveDatetime());
		item.put("notes", action.getNotes());
	}
}
