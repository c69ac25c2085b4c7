/*
 * Maps one row of the app_queue table onto a task object and adds static queries over that queue.
 * The instance fields hold the row's 24 columns. The DbDao hooks supply the SQL text and bind or
 * read those fields by position, so column lists, placeholders and bind indexes must keep the same
 * order everywhere. A task counts as still queued while its status is Pending or Retrying, and
 * every business query here filters on those two codes. iterateTasks walks the queued tasks in
 * order, while the static helpers check, count or update queued rows without loading them into
 * objects.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.sync.IQueuableObject;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRQueueTask;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequest;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequestTMW_Budget;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequestTMW_Diary;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTimesheet;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;
import com.renvalor.hrobjects.webservices.HRWS_HUT_DeleteRequest;
import com.renvalor.hrobjects.webservices.HRWS_HUT_SendRequest;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Each instance is one queue row. row_id is left out of the insert column list and has no setter,
 * so in this class it is filled only by getDbValues when a row is read.
 */
public class HRQueueTask extends DbDao implements IZTask, IHRQueueTask
{
	//## VARIABLES ##//
	protected long row_id;
	
	protected String task_type;
	/**
	 * Stored as its numeric code in column 2, and iterateTasks orders rows by that code ascending.
	 */
	protected TaskPriority priority;
	protected String user_name;
	protected String password;
	protected String p_company_id;
	protected String p_emp_id;
	protected IHRDate p_start_date;
	protected IHRDate p_end_date;
	//
	protected String p_payload;
	protected boolean is_payload_compressed;
	
	/**
	 * generic param
	 */
	protected int p_int_1;
	/**
	 * nrRequestQueued compares this column with a company id when one is given.
	 */
	protected int p_int_2;
	protected boolean p_bool_1;
	protected boolean p_bool_2;
	protected String p_str_1;
	protected String p_str_2;
	protected long p_crc;
	protected String p_targets;
	//
	protected IHRDateTime submitted;
	protected IHRDateTime last_run;
	protected int retries;
	/**
	 * Stored as its code. Pending and Retrying are the two codes every queue check here treats as
	 * still waiting.
	 */
	protected TaskStatus	status;
	protected String last_info;
	
	//## GETTERS ##//
	public int getFieldCount ()
	{
		// The count includes row_id, so it matches the 24 columns of the select list rather than
		// the 23 columns written by insert.
		return getFieldCountSTATIC ();
	}
	
	@Override
	public String getTableName ()
	{
		return getTableNameSTATIC ();
	}
	
	@Override
	public String getSelectString ()
	{
		return getSelectStringSTATIC ();
	}
	
	public static final DbID getDbIDSTATIC ()
	{
		return DbID.Queue;
	}
	
	@Override
	public DbID getDbID ()
	{
		return getDbIDSTATIC ();
	}
	
	public long getRowId ()
	{
		return row_id;
	}
	
	public String getTaskType ()
	{
		return task_type;
	}
	
	public void setTaskType (String type)
	{
		this.task_type = type;
	}
	
	public TaskPriority getPriority ()
	{
		return priority;
	}
	
	public void setPriority (TaskPriority priority)
	{
		this.priority = priority;
	}
	
	@Override
	public String getUserName ()
	{
		return this.user_name;
	}
	
	public void setUserName (String user_name)
	{
		this.user_name = user_name;
	}

	@Override
	public String getPassword ()
	{
		return this.password;
	}
	
	public void setPassword (String password)
	{
		this.password = password;
	}

	@Override
	public String getParamCompanyId ()
	{
		return this.p_company_id;
	}
	
	public void setParamCompanyId (String p_company_id)
	{
		this.p_company_id = p_company_id;
	}

	@Override
	public String getParamEmpId ()
	{
		return this.p_emp_id;
	}
	
	public void setParamEmpId (String p_emp_id)
	{
		this.p_emp_id = p_emp_id;
	}

	@Override
	public IHRDate getParamStartDate ()
	{
		return this.p_start_date;
	}
	
	public void setParamStartDate (IHRDate p_start_date)
	{
		this.p_start_date = p_start_date;
	}

	@Override
	public IHRDate getParamEndDate ()
	{
		return this.p_end_date;
	}
	
	public void setParamEndDate (IHRDate p_end_date)
	{
		this.p_end_date = p_end_date;
	}
	
	@Override
	public String getPayload()
	{
		return this.p_payload;
	}
	
	public void setPayload (String p_payload)
	{
		this.p_payload = p_payload;
	}

	@Override
	public int getParamInt1 ()
	{
		return this.p_int_1;
	}
	
	public void setParamInt1 (int p_int_1)
	{
		this.p_int_1 = p_int_1;
	}

	@Override
	public int getParamInt2 ()
	{
		return this.p_int_2;
	}
	
	public void setParamInt2 (int p_int_2)
	{
		this.p_int_2 = p_int_2;
	}

	@Override
	public boolean getParamBool1 ()
	{
		return this.p_bool_1;
	}
	
	public void setParamBool1 (boolean p_bool_1)
	{
		this.p_bool_1 = p_bool_1;
	}

	@Override
	public boolean getParamBool2 ()
	{
		return this.p_bool_2;
	}
	
	public void setParamBool2 (boolean p_bool_2)
	{
		this.p_bool_2 = p_bool_2;
	}

	@Override
	public String getParamStr1 ()
	{
		return this.p_str_1;
	}
	
	public void setParamStr1 (String p_str_1)
	{
		this.p_str_1 = p_str_1;
	}

	@Override
	public String getParamStr2 ()
	{
		return this.p_str_2;
	}
	
	public void setParamStr2 (String p_str_2)
	{
		this.p_str_2 = p_str_2;
	}

	@Override
	public long getParamCrc ()
	{
		return this.p_crc;
	}
	
	public void setParamCrc (long p_crc)
	{
		this.p_crc = p_crc;
	}
	
	@Override
	public String getParamTargets ()
	{
		return this.p_targets;
	}
	
	public void setParamTargets (String p_targets)
	{
		this.p_targets = p_targets;
	}
	
	public IHRDateTime getSubmitted ()
	{
		return this.submitted;
	}
	
	public void setSubmitted (IHRDateTime submitted)
	{
		this.submitted = submitted;
	}

	public IHRDateTime getLastRun ()
	{
		return this.last_run;
	}
	
	public void setLastRun (IHRDateTime last_run)
	{
		this.last_run = last_run;
	}
	
	public int getRetries ()
	{
		return this.retries;
	}
	
	public void setRetries (int retries)
	{
		this.retries = retries;
	}

	public TaskStatus getStatus ()
	{
		return this.status;
	}
	
	public void setStatus (TaskStatus status)
	{
		this.status = status;
	}
	
	public String getLastInfo ()
	{
		return this.last_info;
	}
	
	public void setLastInfo (String last_info)
	{
		this.last_info = last_info;
	}
	
	@Override
	public boolean getIsPayloadCompressed ()
	{
		return this.is_payload_compressed;
	}
	
	public void setIsPayloadCompressed (boolean is_payload_compressed)
	{
		this.is_payload_compressed = is_payload_compressed;
	}
	
	//## OPERATIONS ##//
	@Override
	public void emptyValues ()
	{
		//##
		task_type = "";
		// row_id is not reset here, so a reused object keeps whatever key it last read.
		priority = TaskPriority.Normal;
		user_name = "";
		password = "";
		p_company_id = "";
		p_emp_id = "";
		p_start_date = HRDate.zero ();
		p_end_date = HRDate.zero ();
		//
		p_payload = "";
		//
		p_int_1 = 0;
		p_int_2 = 0;
		p_bool_1 = false;
		p_bool_2 = false;
		p_str_1 = "";
		p_str_2 = "";
		p_crc = 0;
		p_targets = "";
		//
		submitted = HRDateTime.zero ();
		last_run = HRDateTime.zero ();
		retries = 0;
		status = TaskStatus.Pending;
		last_info = "";
		//
		is_payload_compressed = false;
	}
	
	@Override
	public DbDao factoryNew ()		// public due to interface
	{
		return new HRQueueTask ();
	}
	
	//## IMPLEMENTATIONS ##//
	@Override
	protected boolean bindAllColumns (DbStatement stmt, errorInfo err_info)
	{
		// Statement parameters are 1-based and follow the column order of getInsertString exactly.
		// Reordering a bind without reordering the insert text would write values into the wrong
		// columns. Enums go in as their codes.
		stmt.bind(task_type, 1, err_info)
			.bind(priority.getCode(), 2, err_info)
			.bind(user_name, 3, err_info)
			.bind(password, 4, err_info)
			.bind(p_company_id, 5, err_info)
			.bind(p_emp_id, 6, err_info)
			.bind(p_start_date, 7, err_info)
			.bind(p_end_date, 8, err_info)
			//
			.bind(p_payload, 9, err_info)
			//
			.bind(p_int_1, 10, err_info)
			.bind(p_int_2, 11, err_info)
			.bind(p_bool_1, 12, err_info)
			.bind(p_bool_2, 13, err_info)
			.bind(p_str_1, 14, err_info)
			.bind(p_str_2, 15, err_info)
			.bind(p_crc, 16, err_info)
			.bind(p_targets, 17, err_info)
			//
			.bind(submitted, 18, err_info)
			.bind(last_run, 19, err_info)
			.bind(retries, 20, err_info)
			.bind(status.getCode(), 21, err_info)
			.bind(last_info, 22, err_info)
			//
			.bind(is_payload_compressed, 23, err_info)
			;
		
		return true;
	}
	
	@Override
	protected boolean bindStatementByPrimaryKey (DbStatement stmt, errorInfo err_info)
	{
		// Index 1 matches the single placeholder in getDeleteString and getExistenceQueryString.
		stmt.bind(row_id, 1, err_info);
		
		return true;
	}
	
	@Override
	protected boolean bindForFullUpdate (DbStatement stmt, errorInfo err_info)
	{
		// Indexes 1 to 23 follow the set clause of getUpdateString, and row_id takes 24 for the
		// trailing where placeholder.
		stmt.bind(task_type, 1, err_info)
			.bind(priority.getCode(), 2, err_info)
			.bind(user_name, 3, err_info)
			.bind(password, 4, err_info)
			.bind(p_company_id, 5, err_info)
			.bind(p_emp_id, 6, err_info)
			.bind(p_start_date, 7, err_info)
			.bind(p_end_date, 8, err_info)
			//
			.bind(p_payload, 9, err_info)
			//
			.bind(p_int_1, 10, err_info)
			.bind(p_int_2, 11, err_info)
			.bind(p_bool_1, 12, err_info)
			.bind(p_bool_2, 13, err_info)
			.bind(p_str_1, 14, err_info)
			.bind(p_str_2, 15, err_info)
			.bind(p_crc, 16, err_info)
			.bind(p_targets, 17, err_info)
			//
			.bind(submitted, 18, err_info)
			.bind(last_run, 19, err_info)
			.bind(retries, 20, err_info)
			.bind(status.getCode(), 21, err_info)
			.bind(last_info, 22, err_info)
			//
			.bind(is_payload_compressed, 23, err_info)
			//
			.bind(row_id, 24, err_info)
			;
		
		return true;
	}
	
	@Override
	protected boolean bindQueryByPrimaryKey (DbBaseQuery qry, errorInfo err_info)
	{
		// Query parameters are 0-based, unlike statement binds, so the single row_id placeholder
		// of getSelectByPrimaryKeyString is index 0.
		qry.setParameter(row_id, 0);
		
		return true;
	}
	
	@Override
	protected boolean bindFullIterator (DbBaseQuery qry, errorInfo err_info)
	{
		// Nothing is bound because getFullIteratorString has no placeholders.
		return true;
	}	
	
	@Override
	protected void getDbValues (DbBaseQuery qry)
	{
		//
		row_id = qry.getValue (0, row_id);
		// Columns are read by 0-based position in the select list, so index 0 is row_id and each
		// later index is one more than its bind index. Most string columns are trimmed, but
		// p_payload, p_targets and last_info are kept as read.
		task_type = qry.getValue (1, task_type).trim();
		// The code is read as the type that getCodeTYPE gives and then mapped back to the enum;
		// status at column 21 works the same way.
		priority = TaskPriority.fromCode (qry.getValue (2, TaskPriority.getCodeTYPE()));
		user_name = qry.getValue (3, user_name).trim();
		password = qry.getValue (4, password).trim();
		p_company_id = qry.getValue (5, p_company_id).trim();
		p_emp_id = qry.getValue (6, p_emp_id).trim();
		p_start_date = qry.getValue (7, p_start_date);
		p_end_date = qry.getValue (8, p_end_date);
		//
		p_payload = qry.getValue (9, p_payload);
		//
		p_int_1 = qry.getValue (10, p_int_1);
		p_int_2 = qry.getValue (11, p_int_2);
		p_bool_1 = qry.getValue (12, p_bool_1);
		p_bool_2 = qry.getValue (13, p_bool_2);
		p_str_1 = qry.getValue (14, p_str_1).trim();
		p_str_2 = qry.getValue (15, p_str_2).trim();
		p_crc = qry.getValue (16, p_crc);
		p_targets = qry.getValue (17, p_targets);
		//
		submitted = qry.getValue (18, submitted);
		last_run = qry.getValue (19, last_run);
		retries = qry.getValue (20, retries);
		status = TaskStatus.fromCode (qry.getValue (21, TaskStatus.getCodeTYPE()));
		last_info = qry.getValue (22, last_info);
		//
		is_payload_compressed = qry.getValue (23, is_payload_compressed);
	}

	//## DB-SPECIFIC ##//
	public static final int getFieldCountSTATIC ()
	{
		return 24;
	}
	
	public static final String getSelectStringSTATIC ()
	{
		// The trailing space lets callers append a where clause directly, as
		// getSelectByPrimaryKeyString does.
		return "select row_id, task_type, priority, user_name, password, p_company_id, p_emp_id, p_start_date, p_end_date, p_payload, p_int_1, p_int_2, p_bool_1, p_bool_2, p_str_1, p_str_2, p_crc, p_targets, submitted, last_run, retries, status, last_info, is_payload_compressed from app_queue ";
	}
	
	public static final String getTableNameSTATIC ()
	{
		return "app_queue";
	}
	
	@Override
	protected String getInsertString()
	{
		// row_id is absent, so there are 23 placeholders, matching binds 1 to 23 in
		// bindAllColumns.
		return "insert into " + getTableNameSTATIC() + "(task_type, priority, user_name, password, p_company_id, p_emp_id, p_start_date, p_end_date, p_payload, p_int_1, p_int_2, p_bool_1, p_bool_2, p_str_1, p_str_2, p_crc, p_targets, submitted, last_run, retries, status, last_info, is_payload_compressed) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set task_type = ?, "
				+ " priority = ?, "
				+ " user_name = ?, "
				+ " password = ?, "
				+ " p_company_id = ?, "
				+ " p_emp_id = ?, "
				+ " p_start_date = ?, "
				+ " p_end_date = ?, "
				//
				+ " p_payload = ?, "
				//
				+ " p_int_1 = ?, "
				+ " p_int_2 = ?, "
				+ " p_bool_1 = ?, "
				+ " p_bool_2 = ?, "
				+ " p_str_1 = ?, "
				+ " p_str_2 = ?, "
				+ " p_crc = ?, "
				+ " p_targets = ?, "
				//
				+ " submitted = ?, "
				+ " last_run = ?, "
				+ " retries = ?, "
				+ " status = ?, "
				+ " last_info = ?, "
				//
				+ " is_payload_compressed = ? "
				+ "where row_id = ? ";
	}
	
	@Override
	protected String getReplaceString()
	{
		// This class supplies no replace statement text.
		return null;
	}
	
	@Override
	protected String getFullIteratorString ()
	{
		return "select row_id, task_type, priority, user_name, password, p_company_id, p_emp_id, p_start_date, p_end_date, p_payload, p_int_1, p_int_2, p_bool_1, p_bool_2, p_str_1, p_str_2, p_crc, p_targets, submitted, last_run, retries, status, last_info, is_payload_compressed from app_queue";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString ()
	{
		return getSelectStringSTATIC() + "where row_id = ? ";
	}
	
	@Override
	protected String getDeleteString ()
	{
		return "delete from " + getTableNameSTATIC() + " where row_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString ()
	{
		// Wraps the lookup in exists, so the query returns one boolean row whether or not the key
		// is present.
		return "select exists(select 1" + " from " + getTableNameSTATIC() + " where row_id = ?  limit 1)";
	}
	
	//## SPECIFIC BUSINESS METHODS ##//
	public boolean iterateTasks (DbIteratorContainer iterateContainer, errorInfo err_info)
	{
		// The query is built and opened only on the first call with a given container. Later calls
		// skip this block and continue the same open result through iterateOnSelf, one row per
		// call.
		if (!iterateContainer.isInitialized())
		{
			// Lower priority codes come first, and tasks with the same priority are taken oldest
			// submitted first.
			iterateContainer.setQryString (getSelectString() + " where status in (?,?) order by priority,submitted");
			
			DbQuery query = iterateContainer.getStmtIterate (getDbID());
			// Indexes 0 and 1 fill the two placeholders of the status filter.
			query.setParameter(TaskStatus.Pending.getCode(), 0);
			query.setParameter(TaskStatus.Retrying.getCode(), 1);
			query.open(err_info);
		}
		
		return iterateOnSelf (iterateContainer, err_info);
	}
	
	public static boolean isTaskQueuedByType (String taskType, errorInfo err_info)
	{
		boolean check_result = false;
		
		StringBuilder sb = new StringBuilder();
		// The status codes are written into the SQL text, and only the task type is bound. limit 1
		// stops at the first matching row.
		sb.append("select 1").
			append(" from ").append(getTableNameSTATIC()).
			append(" where task_type = ? and (status = " + TaskStatus.Pending.getCode() + " or status = " + TaskStatus.Retrying.getCode() + ")").
			append(" limit 1");
		
		DbSelect select = DbSelector.get (getDbIDSTATIC()).createSelect();
		select.setSqlString (sb.toString());
		select.setParameter(taskType, 0);
		
		// The result is true only when select reports true and err_info is still ok afterwards, so
		// an error counts as not queued.
		check_result = select.select (err_info) && err_info.isAllOk();
		select.close (err_info);
		
		return check_result;
	}
	
	public static int updatePasswordForUser (String userName, String newPwd, boolean doBeginAndCommit, errorInfo err_info)
	{
		int count = 0;
		
		// The password is encoded by the preferences context before storage, so the column
		// receives the encoded form, not newPwd.
		String crypted_password = ZPrefsContext.get().encode (newPwd);
		
		// When doBeginAndCommit is false, the caller owns the transaction and must commit or roll
		// back itself.
		if (doBeginAndCommit)
			DbSelector.get (getDbIDSTATIC()).beginTransaction (err_info);

		// If beginning the transaction failed, no update runs and the method returns 0.
		if (err_info.isAllOk())
		{
			DbStatement update_statement = DbSelector.get (getDbIDSTATIC()).createStatement();
			
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(getTableNameSTATIC()).append(" set password = ?").
				append(" where user_name = ?").
				append(" and (status = ").append(TaskStatus.Pending.getCode()).append(" or status = ").append(TaskStatus.Retrying.getCode()).append(")");
			
			update_statement.setSqlString (sb.toString());

			update_statement.bind(crypted_password, 1, err_info).
				bind(userName, 2, err_info);

			// count is the number of rows the update reports as changed, for example 3 when that
			// user has three waiting tasks.
			count = update_statement.executeUpdateDelete (err_info);
			
			if (doBeginAndCommit)
			{
				// The commit or rollback depends on err_info after both the bind and the update,
				// so any error on the way rolls the whole change back.
				if (err_info.isAllOk())
					DbSelector.get (getDbIDSTATIC()).commit (err_info);
				else
					DbSelector.get (getDbIDSTATIC()).rollBack (err_info);
			}
		}

		return count;
	}
	
	/**
	 * 
	 * @param source: valorizzato SEMPRE
	 * @param date_range_for_study: se != null, filtra per range
	 * @param company_id: osservare SOLO questo company_id (se != 0)
	 * @param err_info
	 * @return
	 */
	private static int nrRequestQueued (IHRRequest.RequestSource source, IHRDateRange date_range_for_study, int company_id, errorInfo err_info)
	{
		int nr_task = 0;
		
		// Both task types default to this literal. When a source maps to only one type, the second
		// placeholder still gets this value, which matches only rows whose task_type equals it; a
		// source not listed in the switch gets it for both.
		String	task_type1 = "xxx";
		String	task_type2 = "xxx";
		
		//1. determino i tipi di task
		switch (source)
		{
		// The three attendance sources share one task type, so they cannot be counted apart.
		case Attendance_Justification:
		case Attendance_MissingStamp:
		case Attendance_ChangeShift:
			// Task types are the simple class names of the web service senders, which must match
			// what is stored in task_type when these tasks are queued.
			task_type1 = HRWS_HRW_SendRequest.class.getSimpleName();
			break;
		case Timesheet:
			task_type1 = HRWS_GTL_SendTimesheet.class.getSimpleName();
			task_type2 = HRWS_GTL_SendRequest.class.getSimpleName();
			break;
		case Teamwork_Diary:
			task_type1 = HRWS_GTL_SendRequestTMW_Diary.class.getSimpleName();
			break;
		case Teamwork_Budget:
			task_type1 = HRWS_GTL_SendRequestTMW_Budget.class.getSimpleName();
			break;
		case Planning_Originated:
			task_type1 = HRWS_HUT_SendRequest.class.getSimpleName();
			task_type2 = HRWS_HUT_DeleteRequest.class.getSimpleName();
			break;
		case Planning_Received:
			task_type1 = HRWS_HUT_AdvanceRequest.class.getSimpleName();
			break;
		default:
			break;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) as nr").
			append(" from ").append(getTableNameSTATIC()).
			append(" where task_type in (?,?)").
			append(" and status in (?,?)");
		
		// The optional clauses are added in the same order their parameters are set below; the two
		// blocks must stay in step.
		if (company_id != 0)
			sb.append(" and p_int_2 = ?");
		
		if (date_range_for_study != null)
			sb.append(" and p_end_date >= ? and p_start_date <= ?");
		
		DbSelect select = DbSelector.get (getDbIDSTATIC()).createSelect();
		select.setSqlString (sb.toString());
		
		//2. preparo valori
		select.setParameter(task_type1, 0)
		.setParameter(task_type2, 1)
		.setParameter(TaskStatus.Pending.getCode(), 2)
		.setParameter(TaskStatus.Retrying.getCode(), 3)
		;
		
		//3. se richiesto, filtro per codice aziendale
		int next_idx = 4;
		if (company_id != 0)
		{
			select.setParameter(company_id, next_idx);
			++next_idx;
		}
		//4. se richiesto, filtro anche per range
		if (date_range_for_study != null)
		{
			// The post-increment sets the start date at next_idx and then moves on, so the end
			// date lands on the following index.
			select.setParameter(date_range_for_study.getStartDate(), next_idx++)
			.setParameter(date_range_for_study.getEndDate(), next_idx);
		}
		
		select.select (err_info);
		// On error nr_task stays 0, so the wrappers below report nothing queued.
		if (err_info.isAllOk())
			nr_task = select.getValue(0, 0);

		select.close (err_info);
		
		return nr_task;
	}
	
	@Deprecated
	public static boolean isRequestQueued (IHRRequest.RequestSource source, int company_id, errorInfo err_info)
	{
		// Passing null for the range skips the date filter, and the company filter still applies
		// when company_id is not 0.
		return (nrRequestQueued (source, null, company_id, err_info)) > 0;
	}
	
	@Deprecated
	public static boolean hasRequestQueuedByRange (IHRRequest.RequestSource source, HRDateRange range, errorInfo err_info)
	{
		// Passing 0 as company_id drops the company filter, so tasks from every company within the
		// range are counted.
		return (nrRequestQueued (source, range, 0, err_info)) > 0;
	}
	
	public static boolean isObjectQueued (IQueuableObject queuableObject, errorInfo err_info)
	{
		boolean ret = false;
		
		StringBuilder sb = new StringBuilder();
		// The join takes each object link in the queue objects table to its task row through
		// task_id, so an object counts only while a linked task is Pending or Retrying.
		sb.append("select count(*) as nr").
			append(" from ").append(HRQueueObjects.getTableNameSTATIC()).append(" a").
			append(" join ").append(getTableNameSTATIC()).append(" b on b.row_id = a.task_id").
			append(" where a.obj_id = ?").
			append(" and ( b.status = ").append(TaskStatus.Pending.getCode()).append(" or b.status = ").append(TaskStatus.Retrying.getCode()).append(" )");
		
		DbSelect select = DbSelector.get (getDbIDSTATIC()).createSelect();
		select.setSqlString (sb.toString());
		
		// The object is matched by its service queue id against obj_id.
		select.setParameter(queuableObject.getServiceQueueId(), 0);
		select.select (err_info);
		
		// getValue is read only when err_info is ok, and a positive count of linked waiting tasks
		// gives true.
		ret = (err_info.isAllOk() && (select.getValue(0, 0) > 0));
		
		select.close (err_info);
		
		return ret;
	}
	
	
}
