package com.renvalor.hrobjects.HRW;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendance;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasonIdent;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.IHRDayStamp;
import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRRequestStatusInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hrobjects.operations.HREmployeeDateIdent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the DAO row, the timeline item and the reason source for one overtime entry; equality
 * and hashing rest only on the four key fields.
 */
public class HRWorkFlowAttendanceOvertimes extends DbSyncableDao implements IHRWorkflowTimelineItemReasons, IHRDayStamp, IHRWorkFlowAttendance {

	/**
	 * JSON key names read by fromWebServiceValues; JSON_ARRAY is not read in this class.
	 */
	public static final String JSON_ARRAY		 = "overtimes";

	public static final String JSON_start_time	 = "time_start";
	public static final String JSON_end_time	 = "time_end";
	public static final String JSON_duration	 = "duration";
	public static final String JSON_format		 = "format";
	public static final String JSON_overtime_id	 = "overtime_id";
    public static final String JSON_hr_reason_id = "reason_id";
	public static final String JSON_is_pre_not	 = "is_pre_not";
	public static final String JSON_is_post_not	 = "is_post_not";

	/**
	 * company_id, emp_id, item_date and item_nr form the primary key that every key-based
	 * statement and equals use.
	 */
	protected String	company_id;
	public String getCompanyId() { return company_id; }
	public void setCompanyId(String pCompanyId) { company_id = pCompanyId; }

	protected String	emp_id;
	public String getEmpId() { return emp_id; }
	public void setEmpId(String pEmpId) { emp_id = pEmpId; }
	protected IHRDate	item_date;
	public IHRDate getItemDate() { return item_date; }
	public void setItemDate(IHRDate pItemDate) { item_date = pItemDate; }
	protected int		item_nr;
	public int getItemNr() { return item_nr; }
	public void setItemNr(int pItemNr) { item_nr = pItemNr; }
	/**
	 * Start and end are stored through toDbField and rebuilt with buildFromDbField, so the
	 * database column holds the specialized time's own encoding.
	 */
	protected IHRSpecializedTime		start_time;
	public IHRSpecializedTime getStartTime() { return start_time; }
	public void setStartTime(IHRSpecializedTime pStartTime) { start_time = pStartTime; }
	protected IHRSpecializedTime		end_time;
	public IHRSpecializedTime getEndTime() { return end_time; }
	public void setEndTime(IHRSpecializedTime pEndTime) { end_time = pEndTime; }
	protected IHRInterval		duration;
	public IHRInterval getDuration() { return duration; }
	public void setDuration(IHRInterval pDuration) { duration = pDuration; }
	/**
	 * Interval format, written as its code and read back through fromCode; emptyValues resets it
	 * to HoursCents.
	 */
	protected IHRInterval.Format	format;
	public IHRInterval.Format getFormat() { return format; }
	public void setFormat(IHRInterval.Format pFormat) { format = pFormat; }
	/**
	 * Overtime id is the object id that request links match through lw.object_id in the list
	 * query.
	 */
	protected String	overtime_id;
	public String getOvertimeId() { return overtime_id; }
	public void setOvertimeId(String pOvertimeId) { overtime_id = pOvertimeId; }
    protected String	hr_reason_id;
    public String getHrReasonId() { return hr_reason_id; }
    public void setHrReasonId(String pHRReasonId) { hr_reason_id = pHRReasonId; }
    /**
     * Reason, person info, can_create_request and the linked-request fields are not table columns;
     * only fillCalculatedFields sets them, from the joined query.
     */
    private HREmployeeReasonHRW     reason;
    public HREmployeeReasonHRW getReason() { return reason; }
    public void setReason(HREmployeeReasonHRW pReason) {reason = pReason;}
	private IHRPersonInfo personInfo;
    public IHRPersonInfo getPersonInfo() { return personInfo; }
    public void setPersonInfo(IHRPersonInfo pPersonInfo) { personInfo = pPersonInfo; }
    private boolean can_create_request;
    public boolean getCanCreateRequest() { return can_create_request; }
	/**
	 * Set by disableContextActions and never cleared in this class.
	 */
	private boolean contextActionDisabled;

	@Override
	protected boolean bindAllColumns(DbStatement pStmt, errorInfo bindInfo) {
		// Positions 1 to 11 follow the column order of the insert and replace strings; changing
		// either one alone shifts every later value into the wrong column.
		pStmt.bind(company_id, 		1, bindInfo)
			  .bind(emp_id, 		2, bindInfo)
			  .bind(item_date, 		3, bindInfo)
			  .bind(item_nr, 		4, bindInfo)
			  .bind(start_time.toDbField(), 	5, bindInfo)
			  .bind(end_time.toDbField(), 	6, bindInfo)
			  .bind(duration, 		7, bindInfo)
			  .bind(format.getCode(), 		8, bindInfo)
			  .bind(overtime_id, 	9, bindInfo)
              .bind(hr_reason_id, 	10, bindInfo)
			  .bind(sync_stamp, 	11, bindInfo);
	return true;
	}
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement pStmt, errorInfo bindInfo) {
		// Binds the four key fields in the order of the where clause shared by the delete and
		// existence strings.
		pStmt.bind(company_id, 1, bindInfo)
			 .bind(emp_id, 2, bindInfo)
			 .bind(item_date, 3, bindInfo)
			 .bind(item_nr, 4, bindInfo);
		return true;
	}

	@Override
	protected  boolean bindForFullUpdate(DbStatement pStmt, errorInfo bindInfo) {
		// The seven set columns of the update string come first and the four key columns of its
		// where clause follow, so the key starts at position 8.
		pStmt.bind(start_time.toDbField(), 	   1, bindInfo)
			  .bind(end_time.toDbField(), 		   2, bindInfo)
			  .bind(duration, 		   3, bindInfo)
			  .bind(format.getCode(), 		   4, bindInfo)
			  .bind(overtime_id,	   5, bindInfo)
              .bind(hr_reason_id, 6, bindInfo)
			  .bind(sync_stamp,  7, bindInfo)

			  .bind(company_id, 		8, bindInfo)
			  .bind(emp_id, 		9, bindInfo)
			  .bind(item_date, 		10, bindInfo)
			  .bind(item_nr, 		11, bindInfo);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery pQry, errorInfo bindInfo) {
		// Query parameters are zero-based here, unlike the one-based statement binds above.
		int index = 0;

		pQry.setParameter(company_id, index++);
		pQry.setParameter(emp_id, index++);
		pQry.setParameter(item_date, index++);
		pQry.setParameter(item_nr, index++);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery pQry, errorInfo bindInfo) {
		int index = 0;
		// Only three parameters are bound, so the full iterator returns every item number of one
		// employee on one date.
		pQry.setParameter(company_id, 			index++);
		pQry.setParameter(emp_id, 			index++);
		pQry.setParameter(item_date, 			index++);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery pQry) {
		int index = 0;
		// Reads columns in select-string order; the string key fields are trimmed so equals and
		// key binds match regardless of padding.
		company_id = pQry.getValue(index++, company_id).trim();
		emp_id = pQry.getValue(index++, emp_id).trim();
		item_date = pQry.getValue(index++, item_date);
		item_nr = pQry.getValue(index++, item_nr);
		// getDbFieldTYPE supplies the type of the stored column, which buildFromDbField turns back
		// into a specialized time.
		start_time = HRSpecializedTime.buildFromDbField(pQry.getValue(index++, HRSpecializedTime.getDbFieldTYPE()));
		end_time = HRSpecializedTime.buildFromDbField(pQry.getValue(index++, HRSpecializedTime.getDbFieldTYPE()));
		duration = pQry.getValue(index++, duration);
		format = IHRInterval.Format.fromCode(pQry.getValue(index++, IHRInterval.Format.getCodeTYPE()));
		overtime_id = pQry.getValue(index++, overtime_id).trim();
        hr_reason_id = pQry.getValue(index++, hr_reason_id).trim();
		sync_stamp = pQry.getValue(index++, sync_stamp);
	}

	/**
	 * Target reasons cache per timeline item; built with this row as owner in the constructor.
	 */
	protected HRWAttendanceTargetReasons target_reasons;
	/**
	 * Number of linked requests in draft, pending or approved state, filled from the req_count
	 * column.
	 */
	private int linked_requests_count;
	/**
	 * The single most recent linked request of any status, or null when none was joined.
	 */
	private IHRRequestStatusInfo linked_request;

	public HRWorkFlowAttendanceOvertimes() {
		target_reasons = new HRWAttendanceTargetReasons(this);
		linked_requests_count = 0;
	}


	@Override
	public  DbDao factoryNew() {
		return new HRWorkFlowAttendanceOvertimes();
	}
	/**
	 * Must equal the column count of the select strings, since fillCalculatedFields uses it as the
	 * offset where joined columns begin.
	 */
	public static int getFieldCount() {
		return 11;
	}
	public static final String getSelectStringSTATIC() {
		String sQry = "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, overtime_id, hr_reason_id, sync_stamp from workflow_attendance_overtimes ";
		return sQry;
	}
	public static final String getTableNameSTATIC() {
		return "workflow_attendance_overtimes";
	}
	public  String getTableName() { return getTableNameSTATIC(); }
	public  String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	protected String getDeleteString() {
		return "delete from workflow_attendance_overtimes where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
	}
	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from workflow_attendance_overtimes where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ?  limit 1)";
	}
	@Override
	protected String getFullIteratorString() {
		// Selects all items of one employee and date, matching the three parameters of
		// bindFullIterator.
		return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, overtime_id, hr_reason_id, sync_stamp from workflow_attendance_overtimes WHERE company_id = ? AND  emp_id = ? AND  item_date = ? ";
	}
	@Override
	protected String getInsertString() {
		return "insert into workflow_attendance_overtimes(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, overtime_id, hr_reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	@Override
	protected String getReplaceString() {
		return "replace into workflow_attendance_overtimes(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, overtime_id, hr_reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, overtime_id, hr_reason_id, sync_stamp from workflow_attendance_overtimes where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
	}
	@Override
	protected String getUpdateString() {
		// Column order here must stay aligned with bindForFullUpdate.
		return "update workflow_attendance_overtimes set start_time = ?,  end_time = ?,  duration = ?,  format = ?,  overtime_id = ?,  hr_reason_id = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
	}

	@Override
	public void emptyValues() {
		super.emptyValues();
		// Zero times and interval plus empty ids give a new row defined values before it is
		// filled.
		start_time = HRSpecializedTime.zero();
		end_time = HRSpecializedTime.zero();
		duration = HRInterval.zero();
		format = IHRInterval.Format.HoursCents;
		overtime_id = "";
		hr_reason_id = "";
	}

	/**
	 * Builds a new ident object on each call from the current key fields.
	 */
	public IHREmpIdent getHREmpIdent() {
		return new HREmpIdent(company_id, emp_id);
	}

	public void setHREmpIdent(IHREmpIdent pIdent) {
		company_id = pIdent.getCompanyId();
		emp_id = pIdent.getEmpId();
	}

	/**
	 * Combines the employee ident with item_date so callers can identify the employee's day.
	 */
	public IHREmployeeDateIdent getEmployeeDateIdent() {
		return new HREmployeeDateIdent(getHREmpIdent(), item_date);
	}

	public void fromWebServiceValues(JSONObjectExt jObj) throws JSONException {
		// Both stamps are parsed from ISO 8601 strings and paired so the pre and post flags can be
		// applied before the times are stored.
		IHRStampPair stamps = new HRStampPair(
			HRSpecializedTime.buildFromWebServiceISO8601(jObj.getString(JSON_start_time)),
			HRSpecializedTime.buildFromWebServiceISO8601(jObj.getString(JSON_end_time))
		);
        // The start and end stored below are read back from the pair after handlePrePostNot has
        // been given both flags.
        stamps.handlePrePostNot(jObj.getBoolean(JSON_is_pre_not), jObj.getBoolean(JSON_is_post_not));
		start_time = stamps.getStartTime();
		end_time = stamps.getEndTime();
		// Duration arrives as a number of hours, for example 1.5, and is turned into an interval.
		duration = HRInterval.buildFromWebService_Hours(jObj.getDouble(JSON_duration));
		// The integer format code from the web service is mapped with fromHRcodeHRW, not with the
		// database fromCode.
		format = IHRInterval.Format.fromHRcodeHRW(jObj.getInt(JSON_format));
		overtime_id = jObj.getString(JSON_overtime_id);
        hr_reason_id = jObj.getString(JSON_hr_reason_id);
	}

	/**
	 * Deletes, in one statement, the overtime rows in the date range of every employee who today
	 * belongs to the given workflow group managed by pUserId, when the row's sync_stamp is older
	 * than the context sync level, and returns the affected row count.
	 */
	public static int customSyncTable( IHRWorkflowGroupIdent pGroupIdent, IHRDateRange pDateRange, int pUserId, boolean pExcludeSubjects, DbSyncContext pContext, errorInfo pInfo) {
		DbStatement lstmt = DbSelector.get().createStatement();

		StringBuilder lStrBuild = new StringBuilder();

		// The exists clause requires both the user's group management row and the employee's group
		// membership to cover today, and correlates on the outer table's company_id and emp_id.
		lStrBuild.append(" delete from ").append(getTableNameSTATIC())
				 .append("\nwhere item_date between ? and ? ")
				 .append("\nand exists ( select 1")
				 .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
				 .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC())
				 .append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
				 .append("\n  where f.company_id = ").append(getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
				 .append("\n  and f.wf_module_id = ?")
				 .append("\n  and f.process_id = ?")
				 .append("\n  and f.group_id = ?");
		// With pExcludeSubjects, employees whose subject belongs to the managing user are kept;
		// this clause adds no placeholder, so the bind positions below stay the same.
		if ( pExcludeSubjects ) {
			lStrBuild.append("\n  and not exists( select 1")
			 		 .append("\n  from employees emp")
			 		 .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
			 		 .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
			 		 .append("\n  )");
		}


		// Closes the exists subquery; the sync_stamp test applies to the outer rows.
		lStrBuild.append("\n)")
		.append("\nand sync_stamp < ?");

		lstmt.setSqlString(lStrBuild.toString());
		// Positions follow the placeholders: 1 and 2 the range, 3 the user, 4 to 7 today for the
		// two date windows, 8 to 10 the group ident, 11 the sync level.
		lstmt.bind(pDateRange.getStartDate(), 1, pInfo)
			 .bind(pDateRange.getEndDate(),   2, pInfo)
			 .bind(pUserId,					  3, pInfo)
			 .bind(HRDate.today(),			  4, pInfo)
			 .bind(HRDate.today(),			  5, pInfo)
			 .bind(HRDate.today(),			  6, pInfo)
			 .bind(HRDate.today(),			  7, pInfo)
			 .bind(pGroupIdent.getWorkflowModuleId().getHRcode(),	  8, pInfo)
			 .bind(pGroupIdent.getProcessId(),	  9, pInfo)
			 .bind(pGroupIdent.getGroupId(),	  10, pInfo)
			 .bind(pContext.getSyncLevel(pInfo),  11, pInfo);

		return lstmt.executeUpdateDelete(pInfo);
	}


	@Override
	public int hashCode() {
		// Hashes only the four key fields, consistent with equals.
		return Arrays.hashCode(new Object[]{ company_id, emp_id, item_date, item_nr });
	}

	@Override
	public boolean equals(Object pObj) {
		if ( pObj instanceof HRWorkFlowAttendanceOvertimes ) {
			HRWorkFlowAttendanceOvertimes lObj = (HRWorkFlowAttendanceOvertimes)pObj;
			// Two rows with the same key but different times or ids compare equal.
			return company_id.equals(lObj.company_id) &&
				   emp_id.equals(lObj.emp_id) &&
				   item_date.equals(lObj.item_date) &&
				   item_nr == lObj.item_nr
				;
		}
		return false;
	}

	/**
	 * Loads the overtimes of a date range for a user, either as approver over managed groups or as
	 * the employee linked to the user's subject, and returns null when any error is set in pInfo.
	 */
	private static ArrayList<HRWorkFlowAttendanceOvertimes> listByUser(boolean pIsApprover, int pUserId, IHRDateRange pDateRange, HRTimelineFilter pFilter, errorInfo pInfo) {
		ArrayList<HRWorkFlowAttendanceOvertimes> lResult = new ArrayList<HRWorkFlowAttendanceOvertimes>();
		boolean lFilterbyUser = true;
		boolean lFilterbyEmployee = false;
		DbIteratorContainer lStmt = new DbIteratorContainer();

		// A freshly created container is set up here with the query text and its parameters before
		// rows are iterated.
		if ( !lStmt.isInitialized() ) {
			lStmt.setQryString(getQueryText(pIsApprover, lFilterbyUser, lFilterbyEmployee, pFilter));
			DbQuery q = lStmt.getStmtIterate();

			// Zero-based parameters: 0 and 1 are the range bounds in the main where clause.
			q.setParameter(pDateRange.getStartDate(), 0)
			 .setParameter(pDateRange.getEndDate(), 1);

			// Approver order matches the exists clause: 2 the user, 3 to 6 today, 7 the attendance
			// module code; group and person filters are inlined as literals and add no parameters.
			if ( pIsApprover ) {
				q
				 .setParameter(pUserId, 2)
				 .setParameter(HRDate.today(), 3)
				 .setParameter(HRDate.today(), 4)
				 .setParameter(HRDate.today(), 5)
				 .setParameter(HRDate.today(), 6)
				 .setParameter(IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), 7);
			} else {
				// Non-approver queries have just one more placeholder, d.user_id.
				q.setParameter(pUserId, 2);
			}

			q.open(pInfo);
		}
		HRWorkFlowAttendanceOvertimes lNew = new HRWorkFlowAttendanceOvertimes();
		// Each iteration reads the next row into a new instance; a null result ends the loop, as
		// does any error.
		while ( pInfo.isAllOk() ) {
			lNew = (HRWorkFlowAttendanceOvertimes)lNew.iterateOnNew(lStmt, pInfo);
			if ( lNew != null ) {
				DbQuery q = lStmt.getStmtIterate();
				// Reads the joined columns after the row's own fields have been loaded by
				// iterateOnNew.
				fillCalculatedFields(lNew, q, pIsApprover, pInfo);
				if ( pInfo.isAllOk() ) {
					lResult.add( lNew );
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// Rows gathered before an error are discarded, so callers see either a full list or null.
		if ( !pInfo.isAllOk() ) {
			lResult = null;
		}
		return lResult;
	}
	/**
	 * Builds the shared select for both loaders; the column order of the select list is what
	 * fillCalculatedFields relies on, so new columns must be added at the end or offsets updated
	 * there.
	 */
	private static String getQueryText(boolean pIsApprover, boolean pFilterbyUser, boolean pFilterbyEmployee, HRTimelineFilter pFilter ) {
		StringBuilder lReturnText = new StringBuilder();
		// Select list: a.* (11 columns), b.* (the reason columns), 4 employee columns, 4 subject
		// columns, company description, the can_create_request flag, req_count, then 5 r1 columns.
		lReturnText.append("select distinct a.*")
				   .append(", b.*")
				   .append(", c.company_id, c.emp_id, c.hire_date, c.resign_date ")
				   .append(", d.company_id, d.subject_id, d.name, d.surname")
				   .append(", coalesce(g.description,'') as company_description")
				   .append("\n, exists ( select 1 from ").append(HREmployeeReasonOvertimeMatrix.getTableNameSTATIC()).append(" z")
				   .append("\n     where z.company_id = a.company_id and z.emp_id = a.emp_id")
				   .append("\n     and z.hr_reason_id = ").append(StringUtilities.quoteSimple("~~~~OT~~~~"))
				   .append("\n     and z.is_approver = ").append(pIsApprover ? "1" : "0")
				   .append("\n     and z.source_reason_id = a.hr_reason_id")
				   .append("\n  )")
				   .append("\n  as can_create_request")
				   .append("\n, ( select count(*) ")
				   .append("\n      from ").append(HRRequest.getTableNameSTATIC()).append(" rw")
				   .append("\n      join ").append(HRRequestHRWAttendanceLink.getTableNameSTATIC()).append(" lw on lw.req_source = rw.req_source and lw.req_number = rw.req_number and lw.object_id = a.overtime_id and lw.type_id = ").append(1)
				   .append("\n      where rw.req_source in (")
				   .append(IHRRequest.RequestSource.Attendance_Justification.getAppCode())
				   .append(",").append(IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode())
				   .append(",").append(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode())
				   .append(")")
				   .append("\n      and rw.status in (")
				   .append(IHRRequest.RequestStatus.LocalDraft.getAppCode())
				   .append(",").append(IHRRequest.RequestStatus.Pending.getAppCode())
				   .append(",").append(IHRRequest.RequestStatus.Approved.getAppCode())
				   .append(")")
				   .append("\n  ) as req_count");
		// These five columns describe the one request picked by the r1 join below.
		lReturnText.append("\n, r1.req_source as req_source_1, r1.req_number as req_number_1, r1.status as req_status_1, r1.workflow_processed as workflow_processed_1, r1.local_modified as local_modified_1");

		// Inner joins drop overtimes with no matching employee reason, employee or subject row;
		// the company join is left so a missing company gives an empty description.
		lReturnText.append("\nfrom ").append(getTableNameSTATIC()).append(" a")
				   .append("\njoin ").append(HREmployeeReason.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and a.hr_reason_id = b.hr_reason_id")
				   .append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" c on c.company_id = a.company_id and c.emp_id = a.emp_id")
				   .append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" d on d.company_id = c.company_sbj_id and d.subject_id = c.subject_id")
				   .append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" g on g.company_id = c.company_id ");

		// r1 joins the single linked request ranked first by local_modified descending then the
		// other sort keys; overtimes without such a request still appear with null r1 columns.
		lReturnText.append("\nleft join ").append(HRRequest.getTableNameSTATIC()).append(" r1")
				   .append("\non r1.row_uid = "
				   		   + "( select rw.row_uid"
				   		   + "\n  from ").append(HRRequest.getTableNameSTATIC()).append(" rw"
				   		   + "\n  join ").append(HRRequestHRWAttendanceLink.getTableNameSTATIC()).append(" lw on lw.req_source = rw.req_source and lw.req_number = rw.req_number and lw.object_id = a.overtime_id and lw.type_id = ").append(1)
				   .append("\n  where rw.req_source in (")
				   .append(IHRRequest.RequestSource.Attendance_Justification.getAppCode())
				   .append(",").append(IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode())
				   .append(",").append(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode())
				   .append(")")
				   .append("\n  order by rw.local_modified desc,rw.workflow_processed,rw.status,rw.req_source,rw.req_number desc")
				   .append("\n  limit 1")
			   	   .append("\n) and r1.row_uid is not null");

		// Placeholders 0 and 1 of every variant.
		lReturnText.append("\nwhere a.item_date between ? and ? ");
		// Approver rows must belong to a group managed by the user, active today on both sides, in
		// the attendance module and with the process of the row's reason.
		if ( pIsApprover ) {
			lReturnText.append("\nand exists ( select 1")
			 .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
			 .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC())
			 .append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
			 .append("\n  where f.company_id = a.company_id and f.emp_id = a.emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
			 .append("\n  and e.wf_module_id = ? and e.process_id = b.workflow_process_id");

			// Each enabled group becomes a quoted literal condition; with none enabled, 0=0 keeps
			// the clause always true.
			List<String> lRes = new ArrayList<String>();
			if ( pFilter != null && pFilter.getHRWorkFlowGroupTimelineFilter() != null ) {

				for (IHRWorkflowGroupInfo lGroup : pFilter.getHRWorkFlowGroupTimelineFilter().getEnabledGroupItems()) {

					lRes.add(
							"( e.wf_module_id = " + StringUtilities.quoteSimple(lGroup.getIdent().getWorkflowModuleId().getHRcode())
							+" and e.process_id = " + StringUtilities.quoteSimple(lGroup.getIdent().getProcessId())
							+" and e.group_id = " + StringUtilities.quoteSimple(lGroup.getIdent().getGroupId()) + " )");
				}
			}

			String filterString = (lRes.size() == 0 ? "0=0" : StringUtilities.join("\n    or ", (List) lRes));
			lReturnText.append("\n  and (").append(filterString).append(")");

			// Closes the exists subquery, so the group conditions above stay inside it while the
			// person filter below applies to the outer rows.
			lReturnText.append("\n  ) ");
			lRes = new ArrayList<String>();
			// Same pattern for enabled persons: one company and employee pair per entry, or 0=0
			// when the list is empty.
			if ( pFilter != null && pFilter.getHRPersonInfoTimelineFilter() != null ) {
				for (IHRPersonInfo lItem : pFilter.getHRPersonInfoTimelineFilter().getEnabledPersonItems()) {

					lRes.add(
							"( a.company_id = " + StringUtilities.quoteSimple(lItem.getEmpInfo().getEmpIdent().getCompanyId())
							+" and a.emp_id = " + StringUtilities.quoteSimple(lItem.getEmpInfo().getEmpIdent().getEmpId()) + " )");
				}
			}

			String lFilterString = (lRes.size() == 0) ? "0=0" : StringUtilities.join("\n  or ", (List) lRes);
			lReturnText.append("\nand (").append(lFilterString).append(")");
		} else if ( pFilterbyUser ) {
			// Non-approver user filter: rows of employees whose subject carries the given user id.
			lReturnText.append("\nand d.user_id = ?");
		}
		if ( pFilter != null && pFilter.getHRWorkflowTodoTimelineFilter() != null ) {
			if ( pFilter.getHRWorkflowTodoTimelineFilter().getItemByKey(1).getEnabled() ) {
				lReturnText.append("\nand can_create_request = 1");
			}
		}
		// Adds placeholders 2 and 3 for loadByRange.
		if ( pFilterbyEmployee ) {
			lReturnText.append("\nand a.company_id = ? and a.emp_id = ?");
		}

		// Sorted by date, then start time, then item number, giving a stable timeline order.
		lReturnText.append("\norder by a.item_date, a.start_time, a.item_nr");

		return lReturnText.toString();
	}
	/**
	 * Reads the joined columns by position, starting right after the row's own fields; for example
	 * the first reason column is index 11, since a.* fills indices 0 to 10.
	 */
	private static void fillCalculatedFields(HRWorkFlowAttendanceOvertimes pNew, DbQuery qry, boolean pIsApprover, errorInfo pInfo) {
		int lOffset = HRWorkFlowAttendanceOvertimes.getFieldCount();
		HREmployeeReasonHRW lReason = new HREmployeeReasonHRW();
		lReason.getDbValues(qry, lOffset);
		pNew.setReason(lReason);
		// Skips the reason columns, so the employee company id sits at 11 plus the reason field
		// count.
		lOffset += HREmployeeReason.getFieldCountSTATIC();

		// Default for missing hire or resign dates.
		HRDate lEmptyDate = HRDate.zero();

		// The order of these index variables must match the select list built in getQueryText.
		int INDEX_PERSON_company_id 	= lOffset ++;
        int INDEX_PERSON_emp_id 		= lOffset ++;
        int INDEX_PERSON_hire_date		= lOffset ++;
        int INDEX_PERSON_resign_date	= lOffset ++;
        int INDEX_SBJ_company_id	= lOffset ++;
        int INDEX_SBJ_subject_id	= lOffset ++;
        int INDEX_SBJ_name			= lOffset ++;
        int INDEX_SBJ_surname		= lOffset ++;
        int INDEX_COMPANY_description	= lOffset ++;
		int INDEX_can_create_request	= lOffset ++;
		int INDEX_req_count				= lOffset ++;

		int INDEX_req_source_01				= lOffset ++;
		int INDEX_req_number_01				= lOffset ++;
		int INDEX_req_status_01				= lOffset ++;
		int INDEX_workflow_processed_01		= lOffset ++;
		int INDEX_local_modified_01			= lOffset ++;

		IHREmpIdent lEmpIdent = new HREmpIdent(qry.getValue(INDEX_PERSON_company_id, ""), qry.getValue(INDEX_PERSON_emp_id, ""));
		HREmpInfo lEmpInfo = new HREmpInfo(lEmpIdent,
				qry.getValue(INDEX_PERSON_hire_date, lEmptyDate),
				qry.getValue(INDEX_PERSON_resign_date, lEmptyDate)
		);
		HRSbjIdent lSbjIdent = new HRSbjIdent(qry.getValue(INDEX_SBJ_company_id, ""), qry.getValue(INDEX_SBJ_subject_id, ""));
		HRSbjInfo lSbjInfo = new HRSbjInfo(lSbjIdent,
				qry.getValue(INDEX_SBJ_name, ""),
				qry.getValue(INDEX_SBJ_surname, "")
		);
		HRCompanyInfo lComp = new HRCompanyInfo(lEmpIdent.getCompanyId(),
                qry.getValue(INDEX_COMPANY_description, "")
		);
		IHRBadgeInfo lGroup = null;
		// The badge passed to HRPersonInfo below stays null for overtimes.
		pNew.can_create_request = qry.getValue(INDEX_can_create_request, false);
		// Counts only draft, pending and approved linked requests, while linked_request may be of
		// any status.
		pNew.linked_requests_count	= qry.getValue(INDEX_req_count, 0);

		int r1_req_source  					= qry.getValue(INDEX_req_source_01, IHRRequest.RequestSource.getAppCodeTYPE());
		int r1_req_number 					= qry.getValue(INDEX_req_number_01, 0);
		int r1_req_status  					= qry.getValue(INDEX_req_status_01, IHRRequest.RequestStatus.getAppCodeTYPE());
		boolean r1_workflow_processed  		= qry.getValue(INDEX_workflow_processed_01, false);
		short r1_mod_local  				= qry.getValue(INDEX_local_modified_01, (short) 0);
		// A positive source code is taken as a matched r1 row; otherwise the linked request is
		// cleared.
		if ( r1_req_source > 0 ) {
			pNew.linked_request = new HRRequestStatusInfo(new HRRequestIdent(IHRRequest.RequestSource.fromAppCode(r1_req_source), r1_req_number), IHRRequest.RequestStatus.fromAppCode(r1_req_status),
	 					r1_workflow_processed,
	 					HRRequestHRW.hasErrorStatus(r1_mod_local));
		} else {
			pNew.linked_request = null;
		}

		// Person info combines employee, company and subject data; getFilterTarget and
		// getEmployeeInfos read it.
		pNew.setPersonInfo(new HRPersonInfo(lEmpInfo, lComp, lSbjInfo, lGroup));
	}

	/**
	 * Loads one employee's overtimes in a date range with the non-approver query filtered by
	 * company and employee, returning null on any error.
	 */
	public static ArrayList<HRWorkFlowAttendanceOvertimes> loadByRange( IHREmpIdent pEmployee, IHRDateRange pDateRange, errorInfo pInfo) {
		ArrayList<HRWorkFlowAttendanceOvertimes> lResult = new ArrayList<HRWorkFlowAttendanceOvertimes>();
		DbIteratorContainer lStmt = new DbIteratorContainer();
		boolean lFilterbyUser = false;
		boolean lFilterbyEmployee = true;

		if ( !lStmt.isInitialized() ) {
			lStmt.setQryString(getQueryText(false, lFilterbyUser, lFilterbyEmployee, null));
			DbQuery q = lStmt.getStmtIterate();

			// Employee placeholders follow the range at 2 and 3; the approver and user filters are
			// off, so no other placeholders exist.
			q.setParameter(pDateRange.getStartDate(), 0)
			 .setParameter(pDateRange.getEndDate(), 1)
			 .setParameter(pEmployee.getCompanyId(), 2)
			 .setParameter(pEmployee.getEmpId(), 3);

			q.open(pInfo);
		}
		HRWorkFlowAttendanceOvertimes lNew = new HRWorkFlowAttendanceOvertimes();
		while ( pInfo.isAllOk() ) {
			lNew = (HRWorkFlowAttendanceOvertimes)lNew.iterateOnNew(lStmt, pInfo);
			if ( lNew != null ) {
				DbQuery q = lStmt.getStmtIterate();
				fillCalculatedFields(lNew, q, false, pInfo);
				if ( pInfo.isAllOk() ) {
					lResult.add( lNew );
				} else {
					break;
				}
			} else {
				break;
			}
		}
		if ( !pInfo.isAllOk() ) {
			lResult = null;
		}
		return lResult;
	}
	/**
	 * Public entry for user lists; delegates unchanged to listByUser.
	 */
	public static ArrayList<HRWorkFlowAttendanceOvertimes> list(boolean pIsApprover, int pUserId, IHRDateRange pDateRange, HRTimelineFilter pFilter, errorInfo pInfo) {
		return listByUser(pIsApprover, pUserId, pDateRange, pFilter, pInfo);
	}

	/**
	 * Uses the subject's name and surname from personInfo, which the list loaders set through
	 * fillCalculatedFields.
	 */
	@Override
	public String getFilterTarget() {
		List<String> lDataToFilter = new ArrayList<String>();
		lDataToFilter.add(personInfo.getSbjInfo().getName());
		lDataToFilter.add(personInfo.getSbjInfo().getSurname());
		return StringUtilities.join4filter(lDataToFilter);
	}

	/**
	 * The timeline date-time comes from the item date and start time through the module
	 * configuration.
	 */
	@Override
	public IHRDateTime getTimelineDateTimeReference() {
		return HRModuleConfigHRW.calculateWorkflowTimelineItemDateTimeReference(this.item_date, this.start_time);
	}

	/**
	 * Same key, same linked-request count and same linked request content (or both absent) are
	 * required.
	 */
	@Override
	public boolean isSameContent(ITimelineItem pItem) {
		boolean lResult = this.equals(pItem);
		if ( lResult ) {
			// The cast holds because equals returned true only for instances of this class.
			boolean lReqCount = this.getReferencedRequestCount() == ((HRWorkFlowAttendanceOvertimes)pItem).getReferencedRequestCount();
			if ( lReqCount ) {
				IHRRequestStatusInfo lReq = this.getReferencedRequestInfo();
				IHRRequestStatusInfo lReq2 = ((HRWorkFlowAttendanceOvertimes)pItem).getReferencedRequestInfo();
				if ( lReq != null && lReq2 != null ) {
					lResult = lReq.isSameContent(lReq2);
				} else {
					lResult = lReq == null && lReq2 == null;
				}
			} else {
				// Counts differ, so the result is false.
				lResult = lReqCount;
			}
		}
		return lResult;
	}

	/**
	 * Marks the item so hasDisabledContextActions reports true from then on.
	 */
	@Override
	public void disableContextActions() {
		this.contextActionDisabled = true;
	}
	@Override
	public boolean hasDisabledContextActions() {
		return this.contextActionDisabled;
	}
	/**
	 * Returns an empty string when no person info has been loaded.
	 */
	@Override
	public String getEmployeeInfos(Context pCtx, boolean pIsApprover) {
		String lEmpInfo = "";
		if ( this.getPersonInfo() != null ) {
			lEmpInfo = this.getPersonInfo().getWorkflowTimelineItemCaption(pCtx, pIsApprover );
		}
		return lEmpInfo;
	}

	/**
	 * Title shows the interval from start to end using the long time strings.
	 */
	@Override
	public String getItemTitle(Context pContext) {
		return String.format(pContext.getString(R.string.request_hrw_title_interval_long), getStartTime().toLongString(pContext), getEndTime().toLongString(pContext));
	}

	/**
	 * With exactly one linked request whose info is available, its status is shown; with several,
	 * a count message; with none, the reason description, or an empty string without a reason.
	 */
	@Override
	public String getItemDescription(Context pContext) {
		// getReferencedRequestInfo returns null once the count reaches 2, so for a count of 3 the
		// count message is chosen.
		if ( this.getReferencedRequestCount() > 0 ) {
			if ( this.hasValidReferenceRequestInfo() && this.getReferencedRequestCount() == 1 ) {
				return this.getReferencedRequestInfo().getStatusDescription(pContext);
			} else {
				return String.format(pContext.getString(R.string.workflow_related_requests_in_progress), this.getReferencedRequestCount());
			}
		} else if (this.reason != null ) {
			return this.reason.getDescription(pContext);
		}
		return "";
	}

	@Override
	public int getColor(Context pContext) {
		return ContextCompat.getColor(pContext, R.color.workflow_overtimes_color);
	}

	@Override
	public boolean hasTimelineDateTimeReference() {
		return true;
	}

	@Override
	public boolean isTodo(boolean pIsApprover) {
		return canCreateRequest(3, pIsApprover);
	}

	/**
	 * Always Integer.MAX_VALUE, so the warning and urgent checks below give false (it is above 5
	 * and 3) and the expired check gives false (it is not negative).
	 */
	@Override
	public int daysToEndOfDeadline() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isDeadlineWarning() {
		int lLeftDays = daysToEndOfDeadline();
		return lLeftDays >= 0 && lLeftDays <= 5;
	}

	@Override
	public boolean isDeadlineUrgent() {
		int lLeftDays = daysToEndOfDeadline();
		return lLeftDays >= 0 && lLeftDays <= 3;
	}

	@Override
	public boolean isDeadlineExpired() {
		int lLeftDays = daysToEndOfDeadline();
		return lLeftDays < 0;
	}

	/**
	 * The date argument is not used; the pair is built from the stored start and end only.
	 */
	@Override
	public IHRStampPair getStampPair(IHRDate pFakeStampDate) {
		IHRStampPair lstamp = new HRStampPair(this.getStartTime(), this.getEndTime());
		return lstamp;
	}

	/**
	 * Object id and type id 1 are the values the list query matches as lw.object_id and
	 * lw.type_id.
	 */
	@Override
	public String getObjectId() {
		return this.getOvertimeId();
	}

	@Override
	public int getTypeId() {
		return 1;
	}

	//Implementing IHRWorkflowTimelineItemReasons
	@Override
	public List<IHREmployeeReasonHRW> getAllReasons(boolean pIsApprover, errorInfo pInfo) {
		// Lists this item's reasons without related reasons; getAttendanceTargetReasons passes
		// true instead.
		return HREmployeeReasonHRW.list(this, false/*pGetRelatedReasons*/, pIsApprover, pInfo);
	}
	/**
	 * True only when at least one linked request is counted and the picked request reports itself
	 * in progress.
	 */
	public boolean hasInProgressLinkedRequest() {
		boolean lResult = false;
		if ( this.linked_requests_count > 0 && this.linked_request != null ) {
			lResult = this.linked_request.isInProgress();
		}
		return lResult;
	}
	public int getReferencedRequestCount() {
		return this.linked_requests_count;
	}

	/**
	 * A single picked request is exposed only while fewer than two linked requests are counted;
	 * with 0 it may still be a request outside the counted statuses.
	 */
	public IHRRequestStatusInfo getReferencedRequestInfo() {
		return this.linked_requests_count < 2 ? this.linked_request : null;
	}

	public boolean hasValidReferenceRequestInfo() {
		return ( this.getReferencedRequestInfo() != null );
	}

	/**
	 * Builds a reason ident with the fixed values 14 and an empty string, varying only by the
	 * approver flag.
	 */
	@Override
	public IHRWorkflowTimelineItemReasonIdent getTimelineItemReasonIdent(boolean pIsApprover) {
		return new HRWorkflowTimelineItemReasonIdent(14, "", pIsApprover);
	}
	/**
	 * Overtimes report no related requests, so only linked requests can block creation.
	 */
	@Override
	public boolean hasInProgressRelatedRequest() {
		return false;
	}
	/**
	 * Creation needs no in-progress linked or related request, the can_create_request flag from
	 * the query, and at least one target reason for the given type.
	 */
	@Override
	public boolean canCreateRequest(int pTargetType, boolean pIsApprover) {
		boolean lResult = !this.hasInProgressLinkedRequest() && !this.hasInProgressRelatedRequest() && this.getCanCreateRequest() && this.getActionReasons(pTargetType, pIsApprover).size() > 0;
		return lResult;
	}
	/**
	 * Errors from the target-reason lookup go to a fresh errorInfo that is not returned to the
	 * caller.
	 */
	@Override
	public List<IHREmployeeReasonHRW> getActionReasons(int pTargetType, boolean pIsApprover) {
		return this.target_reasons.getTargetReasons(pTargetType, this.getTimelineItemReasonIdent(pIsApprover), new errorInfo());
	}
	/**
	 * Called with this item's ident, including related reasons and the ident's approver flag.
	 */
	@Override
	public List<IHREmployeeReasonHRW> getAttendanceTargetReasons(IHRWorkflowTimelineItemReasonIdent pIdent, errorInfo pInfo) {
		return HREmployeeReasonHRW.list(this,
										true,/*pGetRelatedReasons*/
										pIdent.getIsApprover(), pInfo);
	}
	/**
	 * Loads the type 3 target reasons, the same type isTodo checks, reporting errors into pInfo.
	 */
	@Override
	public void loadTargetReasons(boolean pIsApprover, errorInfo pInfo) {
		this.target_reasons.getTargetReasons(3, this.getTimelineItemReasonIdent(pIsApprover), pInfo);
	}
}
