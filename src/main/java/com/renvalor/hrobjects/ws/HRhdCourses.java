/*
 * Calls the course-sessions routine for one session id, or 0 for all of them. A single
 * business-object pass then writes each reply array into its table with a sync stamp and collects
 * the ids of the stored sessions. A full download also registers the course tables with the sync
 * manager. Afterwards the reply's stamps array becomes a stamps DTO, which goes with the collected
 * session ids to HRboGetCourseStamps. Errors are carried in the caller's errorInfo.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.courses.CourseLearner;
import com.renvalor.hrobjects.courses.CourseSession;
import com.renvalor.hrobjects.courses.CourseSessionLearner;
import com.renvalor.hrobjects.courses.CourseSessionPart;
import com.renvalor.hrobjects.courses.CourseSessionPartAction;
import com.renvalor.hrobjects.courses.CourseSessionTeacher;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrremotedatalib.HRdtoCourseStamps;
import com.renvalor.hrremotedatalib.HRdtoGetCourseStamps;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the course sessions the logged subject teaches (routine usws_fmogetcoursesessions):
 * sessions, parts, teachers, learners with their persons, the part actions and, through
 * HRboGetCourseStamps, the learners' stamps. One session or all of them.
 */
public class HRhdCourses {

	/**
	 * Passed to the call client on each download, so it must be set before a download to receive
	 * its progress.
	 */
	private IProgressPublisher progressPublisher;

	public void setProgressPublisher(IProgressPublisher progressPublisher) {
		this.progressPublisher = progressPublisher;
	}

	/**
	 * Both entry points end in download, where a session id of 0 stands for every session of the
	 * teacher.
	 */
	public void doAllCourseSessions(boolean ignoreCache, errorInfo error) {
		download(0, error);
	}

	public void doCourseSession(int sessionId, boolean ignoreCache, errorInfo error) {
		download(sessionId, error);
	}

	/**
	 * Returns at once if the errorInfo already holds an error, and after a failed call it writes
	 * nothing to the database.
	 */
	private void download(final int sessionId, errorInfo error) {
		if (!error.isAllOk())
			return;
		GetCourseSessionsClient client = new GetCourseSessionsClient(sessionId);
		client.registerProgressPublisher(progressPublisher);
		client.execute(error);
		if (!error.isAllOk())
			return;
		// Kept final so the anonymous business object below can read the reply.
		final JSONObjectExt reply = client.getResponse();
		// Filled inside internalProcessData. For example, sessions [{session_id:7},{session_id:9}]
		// give [7, 9], which are passed on to the stamps step.
		final List<Integer> sessions = new ArrayList<>();
		new WebServiceResponseBusinessObject() {
			@Override
			protected void internalProcessData(DbSyncContext ctx, errorInfo info) throws Exception {
				store(reply.getJSONArray("sessions"), new CourseSession(), ctx, info);
				store(reply.getJSONArray("parts"), new CourseSessionPart(), ctx, info);
				store(reply.getJSONArray("teachers"), new CourseSessionTeacher(), ctx, info);
				store(reply.getJSONArray("learners"), new CourseSessionLearner(), ctx, info);
				// The same learners array is written twice: once as session-learner links and once
				// as CourseLearner rows. Each type reads its own fields from the row.
				store(reply.getJSONArray("learners"), new CourseLearner(), ctx, info);
				store(reply.getJSONArray("subjects"), new HRSubject(), ctx, info);
				store(reply.getJSONArray("actions"), new CourseSessionPartAction(), ctx, info);
				// the whole download replaces what the teacher no longer has; one session only adds and updates
				if (sessionId == 0) {
					ctx.getSyncManager().addSyncTable(CourseSession.getTableNameSTATIC());
					ctx.getSyncManager().addSyncTable(CourseSessionPart.getTableNameSTATIC());
					ctx.getSyncManager().addSyncTable(CourseSessionTeacher.getTableNameSTATIC());
					ctx.getSyncManager().addSyncTable(CourseSessionLearner.getTableNameSTATIC());
					// Only actions with local_modified = 0 take part, so actions recorded on the
					// device and not yet sent stay out of the replacement.
					ctx.getSyncManager().addSyncTable_CustomWhere(CourseSessionPartAction.getTableNameSTATIC(), "local_modified = 0");
				}
				JSONArray list = reply.getJSONArray("sessions");
				for (int i = 0; i < list.length(); i++)
					sessions.add(list.getJSONObject(i).getInt("session_id"));
			}
		}.processData(error);

		// Any missing key or bad value here is caught into error. Items parsed before it stay in
		// the DTO.
		HRdtoGetCourseStamps dto = new HRdtoGetCourseStamps();
		try {
			JSONArray stamps = reply.getJSONArray("stamps");
			for (int i = 0; i < stamps.length(); i++) {
				JSONObjectExt s = JSONObjectExt.getCopy(stamps.getJSONObject(i));
				// forNumber returns null for a direction number the enum does not define.
				dto.getAttendances().add(new HRdtoCourseStamps.AttendanceItem(s.getString("row_uid"), s.getString("company_sbj_id"),
						s.getString("subject_id"), s.getHRDateTime("datetime"), CommonEnums.StampDirection.forNumber(s.getInt("direction")),
						s.getString("source"), s.getInt("part_id")));
			}
		} catch (Exception e) {
			error.addError(e);
		}
		new HRboGetCourseStamps(dto, sessions).processData(error);
	}

	/** Writes the rows of the list under the sync's level. */
	private static void store(JSONArray rows, DbSyncableDao dao, DbSyncContext ctx, errorInfo info) throws Exception {
		// Stops at the first row whose write reports an error.
		for (int i = 0; i < rows.length() && info.isAllOk(); i++) {
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			// A single dao instance is reused for all rows, so the previous row's values must be
			// cleared first.
			dao.emptyValues();
			if (dao instanceof CourseSession)
				((CourseSession) dao).fromWebServiceValues(row);
			else if (dao instanceof CourseSessionPart)
				((CourseSessionPart) dao).fromWebServiceValues(row);
			else if (dao instanceof CourseSessionTeacher)
				((CourseSessionTeacher) dao).fromWebServiceValues(row);
			else if (dao instanceof CourseSessionLearner)
				((CourseSessionLearner) dao).fromWebServiceValues(row);
			else if (dao instanceof CourseLearner)
				((CourseLearner) dao).fromWebServiceValues(row);
			else if (dao instanceof CourseSessionPartAction) {
				CourseSessionPartAction action = (CourseSessionPartAction) dao;
				action.fromWebServiceValues(row);
				// The row uid is set from the reply and local_modified is set to 0, so the stored
				// action counts as already matching the server.
				action.setRowUid(row.getString("row_uid"));
				action.setLocalModified((short) 0);
			} else {
				// Any dao that is not one of the course types lands here. It is cast to HRSubject,
				// and only company, subject id, name and surname are set.
				HRSubject subject = (HRSubject) dao;
				subject.setCompanyId(row.getString("company_id"));
				subject.setSubjectId(row.getString("subject_id"));
				subject.setName(row.getString("name"));
				subject.setSurname(row.getString("surname"));
			}
			// The sync stamp is set before doReplace, so the written row carries the stamp of this
			// download.
			ctx.setSyncStamp(dao);
			dao.doReplace(info);
		}
	}

	/** The call of usws_fmogetcoursesessions; pSESSION 0 asks for every session of the teacher. */
	private static class GetCourseSessionsClient extends HRWebServiceMobile {
		private final int sessionId;

		GetCourseSessionsClient(int sessionId) {
			super(HRWebApplication.ERM, "usws_fmogetcoursesessions");
			this.sessionId = sessionId;
		}

		@Override
		protected void PushCallParameters() throws Exception {
			super.PushCallParameters();
			PushParameter("pSESSION", sessionId);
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
}
