/*
 * Maps one row of the workflow_attendance_reasons table onto an object keyed by company, employee,
 * date and item number, and plugs it into DbSyncableDao through its binding, reading and
 * SQL-string hooks. Every bind method and getDbValues use the same column order as the SQL strings
 * at the end of the class, so the positions must change together. Two JSON readers fill the
 * non-key fields from GoodtimeList or HRWeb payloads. loadByRange reads an employee's rows for a
 * date range together with the reason description. The two customSyncTable overloads delete rows
 * in a date range whose sync_stamp is below the sync context's level.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import java.util.ArrayList;

import org.json.JSONException;

public class HRWorkFlowAttendanceReasons extends DbSyncableDao {
	
	// Costanti per i nomi dei campi json usati dalle richieste di Goodtime List
	public static final String JSON_ARRAY = "justifications";
	public static final String JSON_item_date = "day";
	public static final String JSON_start_time = "hourstart";
	public static final String JSON_end_time = "hourend";
	public static final String JSON_duration = "hourqta";
	public static final String JSON_hr_reason_id = "code";

	// Costanti per i nomi dei campi json usati dalle richieste HRWeb
	public static final String JSON_start_time_HRW = "time_start";
	public static final String JSON_end_time_HRW = "time_end";
	public static final String JSON_is_pre_not_HRW = "is_pre_not";
	public static final String JSON_is_post_not_HRW = "is_post_not";
	public static final String JSON_duration_HRW = "duration";
	public static final String JSON_format_HRW = "format";
	public static final String JSON_hr_reason_id_HRW = "reason_id";
	public static final String JSON_hr_reason_group_id_HRW = "reason_group_id";


	/**
	 * company_id, emp_id, item_date and item_nr form the primary key used by every WHERE clause
	 * below; item_nr tells apart several justifications on the same day, and loadByRange orders by
	 * it.
	 */
	protected String company_id;
	protected String emp_id;
	protected IHRDate item_date;
	protected int item_nr;
	/**
	 * start_time and end_time are written through toDbField and read back through
	 * buildFromDbField, so they must be non-null before any bind; emptyValues sets both to zero.
	 */
	protected IHRSpecializedTime start_time;
	protected IHRSpecializedTime end_time;
	protected IHRInterval duration;
	/**
	 * Stored as its code in the format column; emptyValues defaults it to HoursCents.
	 */
	protected IHRInterval.Format format;
	protected String hr_reason_id;
	protected int hr_reason_group_id;
	
	/**
	 * Descrizione del reason (campo calcolato con join, non presente sul DB)
	 */
	protected String description = "";
	
	
	@Override
	public String getTableName() {
		// Delegates to the static variant so instance hooks and the static SQL helpers use the
		// same table name.
		return(getTableNameSTATIC());
	}
	
	@Override
	public String getSelectString() {
		return(getSelectStringSTATIC());
	}

	public String getCompanyId() { return company_id; }
	public void setCompanyId(String val) { company_id = val; }

	public String getEmpId() { return emp_id; }
	public void setEmpId(String val) { emp_id = val; }

	public IHRDate getItemDate() { return item_date; }
	public void setItemDate(IHRDate val) { item_date = val; }

	public int getItemNr() { return item_nr; }
	public void setItemNr(int val) { item_nr = val; }

	public IHRSpecializedTime getStartTime() { return start_time; }
	public void setStartTime(IHRSpecializedTime val) { start_time = val; }

	public IHRSpecializedTime getEndTime() { return end_time; }
	public void setEndTime(IHRSpecializedTime val) { end_time = val; }

	public IHRInterval getDuration() { return duration; }
	public void setDuration(IHRInterval val) { duration = val; }

	public IHRInterval.Format getFormat() { return format; }
	public void setFormat(IHRInterval.Format val) { format = val; }

	public String getHrReasonId() { return hr_reason_id; }
	public void setHrReasonId(String val) { hr_reason_id = val; }

	public int getHrReasonGroupId() { return hr_reason_group_id; }
	public void setHrReasonGroupId(int val) { hr_reason_group_id = val; }

	/**
	 * Positions 1 to 11 follow the column list of getInsertString and getReplaceString;
	 * start_time, end_time and format are dereferenced, so all three must be non-null. The method
	 * returns true whatever happens, and err is handed to each bind.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement pstmt, errorInfo err) {
		pstmt
			.bind(company_id,  1, err)
			.bind(emp_id,  2, err)
			.bind(item_date,  3, err)
			.bind(item_nr,  4, err)
			.bind(start_time.toDbField(),  5, err)
			.bind(end_time.toDbField(),  6, err)
			.bind(duration,  7, err)
			.bind(format.getCode(),  8, err)
			.bind(hr_reason_id,  9, err)
			.bind(hr_reason_group_id,  10, err)
			.bind(sync_stamp,  11, err);
		return(true);
	}
	
	/**
	 * Binds the four key columns in the order of the WHERE clauses of the delete, existence and
	 * select-by-key strings.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement pstmt, errorInfo err) {
		pstmt
			.bind(company_id,  1, err)
			.bind(emp_id,  2, err)
			.bind(item_date,  3, err)
			.bind(item_nr,  4, err);
		return(true);
	}
	
	/**
	 * Matches getUpdateString: the seven SET values take positions 1 to 7 and the key takes 8 to
	 * 11, so reordering either side breaks the update.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement pstmt, errorInfo err) {
		pstmt
			.bind(start_time.toDbField(),  1, err)
			.bind(end_time.toDbField(),  2, err)
			.bind(duration,  3, err)
			.bind(format.getCode(),  4, err)
			.bind(hr_reason_id,  5, err)
			.bind(hr_reason_group_id,  6, err)
			.bind(sync_stamp,  7, err)

			.bind(company_id,  8, err)
			.bind(emp_id,  9, err)
			.bind(item_date,  10, err)
			.bind(item_nr,  11, err);
		return(true);
	}
	
	/**
	 * DbBaseQuery parameter indexes here start at 0, while the DbStatement binds above start at 1.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery pstmt, errorInfo err) {
		pstmt.setParameter(company_id,  0);
		pstmt.setParameter(emp_id,  1);
		pstmt.setParameter(item_date,  2);
		pstmt.setParameter(item_nr,  3);
		return true;
	}
	
	/**
	 * Binds only the three WHERE parameters of getFullIteratorString, so the iterator walks every
	 * item_nr of one employee's day.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery pstmt, errorInfo err) {
		pstmt.setParameter(company_id,  0);
		pstmt.setParameter(emp_id,  1);
		pstmt.setParameter(item_date,  2);
		return true;
	}

	/**
	 * Reads columns by zero-based position in the order of getSelectString and trims the three
	 * string columns; each current field value is passed as the default and type hint.
	 */
	@Override
	protected void getDbValues(DbBaseQuery pst) {
		company_id = pst.getValue(0, company_id).trim();
		emp_id = pst.getValue(1, emp_id).trim();
		item_date = pst.getValue(2, item_date);
		item_nr = pst.getValue(3, item_nr);
		// Time columns are read with the type token from getDbFieldTYPE and rebuilt by
		// buildFromDbField, the inverse of toDbField in the binds.
		start_time = HRSpecializedTime.buildFromDbField(pst.getValue(4, HRSpecializedTime.getDbFieldTYPE()));
		end_time = HRSpecializedTime.buildFromDbField(pst.getValue(5, HRSpecializedTime.getDbFieldTYPE()));
		duration = pst.getValue(6, duration);
		// fromCode reverses the getCode used when the format is bound.
		format = IHRInterval.Format.fromCode(pst.getValue(7, IHRInterval.Format.getCodeTYPE()));
		hr_reason_id = pst.getValue(8, hr_reason_id).trim();
		hr_reason_group_id = pst.getValue(9, hr_reason_group_id);
		sync_stamp = pst.getValue(10, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew() {
		return new HRWorkFlowAttendanceReasons();
	}
	
	/**
	 * Gives the non-key fields zero values after the superclass reset, so a fresh object can be
	 * bound without null times or format; description is not reset here.
	 */
	@Override
	public void emptyValues() {
		super.emptyValues();
		start_time = HRSpecializedTime.zero();
		end_time = HRSpecializedTime.zero();
		duration = HRInterval.zero();
		format = IHRInterval.Format.HoursCents;
		hr_reason_id = "";
		hr_reason_group_id = 0;
	}
	
	/**
	 * Descrizione associata al codice reason, se popolata da loadByRange
	 */
	public String getDescription() {
		return(description);
	}
	
	/**
	 * Builds a new ident from the two key strings on each call.
	 */
	public IHREmpIdent getHREmpIdent() {
		return new HREmpIdent(company_id, emp_id);
	}
	
	/**
	 * Copies only company and employee; item_date and item_nr are left as they are.
	 */
	public void setHREmpIdent(IHREmpIdent prjIdent) {
		company_id = prjIdent.getCompanyId();
		emp_id = prjIdent.getEmpId();
	}
	
	// Popola l'oggetto con valori ricevuti dal service di GoodtimeList
	// Nota: Il reason group va cercato in base al codice
	public void fromWebServiceValuesGTL(JSONObjectExt json) throws JSONException {
		item_date = json.getHRDate(JSON_item_date);
		start_time = HRSpecializedTime.buildFromWebService(json.getInt(JSON_start_time));
		end_time = HRSpecializedTime.buildFromWebService(json.getInt(JSON_end_time));
		duration = HRInterval.buildFromWebService_Hours(json.getDouble(JSON_duration));
		hr_reason_id = json.getString(JSON_hr_reason_id);
	}

	// Popola l'oggetto con valori ricevuti dal service di HRWeb
	public void fromWebServiceValuesHRW(JSONObjectExt json) throws JSONException {
		IHRStampPair spair = new HRStampPair(HRSpecializedTime.buildFromWebServiceISO8601(json.getString(JSON_start_time_HRW)),
				HRSpecializedTime.buildFromWebServiceISO8601(json.getString(JSON_end_time_HRW)));
		// Per le timbrature non eseguite forziamo il NOT
		spair.handlePrePostNot(json.getBoolean(JSON_is_pre_not_HRW), json.getBoolean(JSON_is_post_not_HRW));
		// Times are taken from the pair only after handlePrePostNot has applied the pre and post
		// flags.
		start_time = spair.getStartTime();
		end_time = spair.getEndTime();
		duration = HRInterval.buildFromWebService_Hours(json.getDouble(JSON_duration_HRW));
		// HRWeb sends the format as an integer code, which fromHRcodeHRW converts into the enum.
		format = IHRInterval.Format.fromHRcodeHRW(json.getInt(JSON_format_HRW));
		hr_reason_id = json.getString(JSON_hr_reason_id_HRW);
		hr_reason_group_id = json.getInt(JSON_hr_reason_group_id_HRW);
	}

	// Carica le giustificazioni di un dipendente in un intervallo di date
	public static ArrayList<HRWorkFlowAttendanceReasons> loadByRange(IHREmpIdent empIdent, IHRDateRange range, errorInfo err) {
		ArrayList<HRWorkFlowAttendanceReasons> result = new ArrayList<HRWorkFlowAttendanceReasons>();

		// Recupera un cursore aperto su db
		DbIteratorContainer cont = new DbIteratorContainer();
		// Builds and opens the query only when the container has no open cursor. BETWEEN includes
		// both range ends; the left join keeps rows with no matching employee reason, and coalesce
		// turns their description into "".
		if(cont.isInitialized() == false) {
			String sqlstring = "select a.*, coalesce(b.description,'') as hr_reason_description from "+ getTableNameSTATIC() +" a left join "+ HREmployeeReason.getTableNameSTATIC() +" b" +
								" on b.company_id = a.company_id and b.emp_id = a.emp_id and a.hr_reason_id = b.hr_reason_id" +
								" where a.company_id = ? and a.emp_id = ? and a.item_date between ? and ?" +
								" order by a.item_date, a.item_nr";
			cont.setQryString(sqlstring);
			
			DbQuery qry = cont.getStmtIterate();
			qry.setParameter(empIdent.getCompanyId(), 0);
			qry.setParameter(empIdent.getEmpId(), 1);
			qry.setParameter(range.getStartDate(), 2);
			qry.setParameter(range.getEndDate(), 3);
			qry.open(err);
		}
		// scorre il cursore
		HRWorkFlowAttendanceReasons elem = new HRWorkFlowAttendanceReasons();
		// Stops on an error or when iterateOnNew returns null at the end of the rows; the object
		// it returns is the one added to the list.
		while(err.isAllOk())
		{
			// recupera la riga successiva su db
			elem = (HRWorkFlowAttendanceReasons) elem.iterateOnNew(cont, err);
			if(elem == null)
				break;
			
			// recupera campi aggiuntivi dal result set
			DbQuery qry = cont.getStmtIterate();
			// hr_reason_description is an extra joined column that getDbValues ignores, so it is
			// read by name from the current row.
			elem.description = qry.getValue("hr_reason_description", elem.description);

			result.add(elem);
		}
		
		// In caso la lettura non sia andata a buon fine ritorna null
		return err.isAllOk()?result:null;
	}

	/**
	 * Deletes rows of every company and employee in the range whose stamp is below the sync level.
	 * For example, with level 5 a row stamped 4 is removed and one stamped 5 is kept. Returns the
	 * count from executeUpdateDelete.
	 */
	public static int customSyncTable(IHRDateRange rng, DbSyncContext sctx, errorInfo err) {
		DbStatement stmt = DbContext.get().createStatement();
		StringBuilder qry = new StringBuilder();

		qry.append(" delete from ").append(getTableNameSTATIC())
			.append(" where item_date between ? and ?  ")
			.append(" and sync_stamp < ?");

		stmt.setSqlString(qry.toString());
		stmt
			.bind(rng.getStartDate(), 1, err)
			.bind(rng.getEndDate(), 2, err)
			.bind(sctx.getSyncLevel(err), 3, err);

		return stmt.executeUpdateDelete(err);
	}	

	/* cancellazione delle righe dei dipendenti dei gruppi gestiti dall'utente, escluso il dipendente dell'utente stesso */
	public static int customSyncTable(IHRWorkflowGroupIdent groupIdent, IHRDateRange daterange, int userId, DbSyncContext sctx, errorInfo err) {
		DbStatement stmt = DbSelector.get().createStatement();
		StringBuilder qry = new StringBuilder();

		qry.append(" delete from ").append(getTableNameSTATIC())
			.append( "\nwhere item_date between ? and ? ")
			.append( "\nand exists ( select 1").append( "\n  from ")
			.append( HRUserManagedWorkflowGroups.getTableNameSTATIC()).append( " e")
			.append( "\n  join ").append( HREmployeeWorkflowGroups.getTableNameSTATIC()).append( " f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")

			.append( "\n  where f.company_id = ").append( getTableNameSTATIC()).append( ".company_id and f.emp_id = ")
			.append( getTableNameSTATIC()).append( ".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
			.append( "\n  and f.wf_module_id = ? ")
			.append( "\n  and f.process_id = ? ")
			.append( "\n  and f.group_id = ? ")
			.append( "\n  and not exists( select 1").append( "\n  from employees emp")
			.append( "\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
			.append( "\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
			.append( "\n  )")
			.append( "\n ) ")
			.append( "\nand sync_stamp < ?");

		stmt.setSqlString(qry.toString());
		// Order: range at 1 and 2, user at 3, today four times for e.end_date, e.start_date,
		// f.end_date and f.start_date, group keys at 8 to 10, and sync level at 11. With a
		// membership from the 1st to the 31st and today the 15th, the row passes both date checks.
		stmt
			.bind(daterange.getStartDate(), 1, err)
			.bind(daterange.getEndDate(), 2, err)
			.bind(userId, 3, err)
			.bind(HRDate.today(), 4, err)
			.bind(HRDate.today(), 5, err)
			.bind(HRDate.today(), 6, err)
			.bind(HRDate.today(), 7, err)
			.bind(groupIdent.getWorkflowModuleId().getHRcode(), 8, err)
			.bind(groupIdent.getProcessId(), 9, err)
			.bind(groupIdent.getGroupId(), 10, err)
			.bind(sctx.getSyncLevel(err), 11, err);

		return stmt.executeUpdateDelete(err);
	}

	/**
	 * Column order here sets the indexes used in getDbValues.
	 */
	public static final String getSelectStringSTATIC() { return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, hr_reason_id, hr_reason_group_id, sync_stamp from workflow_attendance_reasons "; }
	public static final String getTableNameSTATIC() { return "workflow_attendance_reasons"; }
	//
	//  -------------------------- SQL STATEMENTS ACCESS METHODS -------------------------------- 
	//
	@Override
	protected String getDeleteString() { return "delete from workflow_attendance_reasons where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? "; }
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from workflow_attendance_reasons where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ?  limit 1)"; }
	/**
	 * Has no ORDER BY, so the iterator does not return rows sorted by item_nr.
	 */
	@Override
	protected String getFullIteratorString() { return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, hr_reason_id, hr_reason_group_id, sync_stamp from workflow_attendance_reasons WHERE company_id = ? AND  emp_id = ? AND  item_date = ? "; }
	@Override
	protected String getInsertString() { return "insert into workflow_attendance_reasons(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, hr_reason_id, hr_reason_group_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
	/**
	 * Uses REPLACE INTO, which substitutes any row with the same primary key instead of failing on
	 * a duplicate.
	 */
	@Override
	protected String getReplaceString() { return "replace into workflow_attendance_reasons(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, hr_reason_id, hr_reason_group_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
	@Override
	protected String getSelectByPrimaryKeyString() { return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, hr_reason_id, hr_reason_group_id, sync_stamp from workflow_attendance_reasons where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? "; }
	@Override
	protected String getUpdateString() { return "update workflow_attendance_reasons set start_time = ?,  end_time = ?,  duration = ?,  format = ?,  hr_reason_id = ?,  hr_reason_group_id = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? "; }
}
