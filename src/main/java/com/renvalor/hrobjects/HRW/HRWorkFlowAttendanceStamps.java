/*
 * Maps one row of workflow_attendance_stamps to a syncable DAO and exposes it as an IHRStamp that
 * carries only attendance data. Each row is an attendance stamp keyed by company, employee, stamp
 * date and stamp time. Values arrive from web-service JSON through the two fromWebServiceValues
 * methods and are written by the base DAO, which pairs the fixed SQL strings near the end of the
 * class with the bind methods in matching parameter order; getDbValues reads rows back in
 * select-column order. The static loaders select by reference-date range or by a set of reference
 * dates, ordered by reference date then time, and return null when errInfo reports a failure. The
 * customSyncTable overloads delete rows in a reference-date range whose sync_stamp is below the
 * current sync level, so rows not rewritten at that level are removed.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStamp_SendInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.TandA.IHRAttendanceStampsProvider;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;

public class HRWorkFlowAttendanceStamps extends DbSyncableDao implements IHRStamp, IHRStamp_Attendance, IHRAttendanceStampsProvider {
	/**
	 * The first four fields form the primary key; stamp_date and stamp_time are stored in the
	 * item_date and item_time columns.
	 */
	protected String company_id;
	protected String emp_id;
	protected IHRDate stamp_date;
	protected IHRTime stamp_time;
	/**
	 * Date the stamp is counted against; the loaders filter and sort on it rather than on
	 * stamp_date, and the GTL JSON path sets it equal to stamp_date.
	 */
	protected IHRDate reference_date;
	protected Direction direction;
	protected String cause_id;
	protected String station_id;
	protected StampSource stamp_source;
	/**
	 * is_rounded and is_original select which stamp set a loader returns; a row may carry either
	 * flag, and loadByDateSet only filters on them for the Rounded and Original kinds.
	 */
	protected boolean is_rounded;
	protected boolean is_original;
	protected String geofence_id;
	protected boolean datetime_validated;
	
	public static final String JSON_ARRAY_ROUNDED_STAMPS   = "rounded_stamps";
    public static final String JSON_ARRAY_UNMODIFIED_STAMPS= "unmodified_stamps";
    /**
     * JSON key for a single date-time value that the fromWebServiceValues methods split into
     * stamp_date and stamp_time.
     */
    public static final String JSON_item_datetime         = "instant";

    public static final String JSON_cause_id         = "cause_id";
    public static final String JSON_direction        = "direction";
    public static final String JSON_geofence_id      = "geofence_id";
    public static final String JSON_station_id       = "station_id";
    /**
     * The stamp source travels under the JSON key source_id, not stamp_source.
     */
    public static final String JSON_stamp_source     = "source_id";
    public static final String JSON_ref_date         = "ref_date";
    public static final String JSON_datetime_validated         = "datetime_validated";
    
    @Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	
	public String getCompanyId() {
		return company_id;
	}
	public void setCompanyId(String company_id) {
		this.company_id = company_id;
	}
	
	
	public String getEmpId() {
		return emp_id;
	}
	public void setEmpId(String emp_id) {
		this.emp_id = emp_id;
	}
	
	
	public IHRDate getStampDate() {
		return stamp_date;
	}
	public void setStampDate(IHRDate stamp_date) {
		this.stamp_date = stamp_date;
	}
	
	
	public IHRTime getStampTime() {
		return stamp_time;
	}
	public void setStampTime(IHRTime stamp_time) {
		this.stamp_time = stamp_time;
	}
	
	
	public IHRDate getReferenceDate() {
		return reference_date;
	}
	public void setReferenceDate(IHRDate reference_date) {
		this.reference_date = reference_date;
	}
	
	
	@Override
	public Direction getDirection() {
		return direction;
	}
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	
	@Override
	public String getCauseId() {
		return cause_id;
	}
	public void setCauseId(String cause_id) {
		this.cause_id = cause_id;
	}
	
	
	public String getStationId() {
		return station_id;
	}
	public void setStationId(String station_id) {
		this.station_id = station_id;
	}
	
	
	public StampSource getStampSource() {
		return stamp_source;
	}
	public void setStampSource(StampSource stamp_source) {
		this.stamp_source = stamp_source;
	}
	
	
	public boolean getIsRounded() {
		return is_rounded;
	}
	public void setIsRounded(boolean is_rounded) {
		this.is_rounded = is_rounded;
	}
	
	
	public boolean getIsOriginal() {
		return is_original;
	}
	public void setIsOriginal(boolean is_original) {
		this.is_original = is_original;
	}
	
	
	public String getGeofenceId() {
		return geofence_id;
	}
	public void setGeofenceId(String geofence_id) {
		this.geofence_id = geofence_id;
	}
	
	
	public boolean getDatetimeValidated() {
		return datetime_validated;
	}
	public void setDatetimeValidated(boolean datetime_validated) {
		this.datetime_validated = datetime_validated;
	}
	
    
	/**
	 * Binds all 14 columns with 1-based positions in the column order of getInsertString and
	 * getReplaceString; direction and stamp_source are stored as their app codes, so both must be
	 * non-null before a write, which emptyValues ensures.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo errInfo) {
		stmt
		.bind(company_id       , 1, errInfo)
		.bind(emp_id           , 2, errInfo)
		.bind(stamp_date       , 3, errInfo)
		.bind(stamp_time       , 4, errInfo)
		.bind(reference_date   , 5, errInfo)
		.bind(direction.getAppCode()      , 6, errInfo)
		.bind(cause_id         , 7, errInfo)
		.bind(station_id       , 8, errInfo)
		.bind(stamp_source.getAppCode()    , 9, errInfo)
		.bind(is_rounded       , 10, errInfo)
		.bind(is_original      , 11, errInfo)
		.bind(geofence_id      , 12, errInfo)
		.bind(datetime_validated, 13, errInfo)
		.bind(sync_stamp       , 14, errInfo)
		;
		return true;
	}


	/**
	 * Binds the four key columns in the order of the where clauses of getDeleteString and
	 * getExistenceQueryString.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errInfo){
		stmt
		.bind(company_id       , 1, errInfo)
		.bind(emp_id           , 2, errInfo)
		.bind(stamp_date       , 3, errInfo)
		.bind(stamp_time       , 4, errInfo)
		;
		return true;
	}
	
	/**
	 * Follows getUpdateString: the ten non-key columns fill the set list at positions 1 to 10,
	 * then the four key columns fill the where clause at 11 to 14.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errInfo){
		stmt
		.bind(reference_date   , 1, errInfo)
		.bind(direction.getAppCode()      , 2, errInfo)
		.bind(cause_id         , 3, errInfo)
		.bind(station_id       , 4, errInfo)
		.bind(stamp_source.getAppCode()    , 5, errInfo)
		.bind(is_rounded       , 6, errInfo)
		.bind(is_original      , 7, errInfo)
		.bind(geofence_id      , 8, errInfo)
		.bind(datetime_validated, 9, errInfo)
		.bind(sync_stamp       , 10, errInfo)
		//where
		.bind(company_id       , 11, errInfo)
		.bind(emp_id           , 12, errInfo)
		.bind(stamp_date       , 13, errInfo)
		.bind(stamp_time       , 14, errInfo)
		;
		return true;
	}
	
	/**
	 * Query parameters are 0-based, unlike the 1-based statement binds; positions 0 to 3 match the
	 * four placeholders of getSelectByPrimaryKeyString.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery  quer, errorInfo errInfo){
		quer.setParameter(company_id       , 0);
		quer.setParameter(emp_id           , 1);
		quer.setParameter(stamp_date       , 2);
		quer.setParameter(stamp_time         , 3);
		return true;
	}
	
	/**
	 * Binds only company, employee and stamp date, so the full iterator of getFullIteratorString
	 * returns every stamp of that employee on that date, whatever its time.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery  quer, errorInfo errInfo){
		quer.setParameter(company_id       , 0);
		quer.setParameter(emp_id           , 1);
		quer.setParameter(stamp_date       , 2);
		return true;
	}
	
	
	/**
	 * Column indexes 0 to 13 follow getSelectStringSTATIC. String columns are trimmed, and
	 * direction and stamp_source are read as their app-code type and then mapped back to the
	 * enums.
	 */
	@Override
	protected void getDbValues(DbBaseQuery quer) {
		company_id       = quer.getValue(0,  company_id).trim();
		emp_id           = quer.getValue(1,  emp_id).trim();
		stamp_date       = quer.getValue(2,  stamp_date);
		stamp_time       = quer.getValue(3,  stamp_time);
		reference_date   = quer.getValue(4,  reference_date);
		direction        = IHRStamp.Direction.fromAppCode(quer.getValue(5,  IHRStamp.Direction.getAppCodeTYPE()));
		cause_id         = quer.getValue(6,  cause_id).trim();
		station_id       = quer.getValue(7,  station_id).trim();
		stamp_source     = IHRStamp.StampSource.fromAppCode(quer.getValue(8,  IHRStamp.StampSource.getAppCodeTYPE()));
		is_rounded       = quer.getValue(9,  is_rounded);
		is_original      = quer.getValue(10,  is_original);
		geofence_id      = quer.getValue(11,  geofence_id).trim();
		datetime_validated = quer.getValue(12,  datetime_validated);
		sync_stamp       = quer.getValue(13,  sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRWorkFlowAttendanceStamps();
	}
	
	/**
	 * Resets only the non-key columns; company, employee, stamp date and time are left to the base
	 * class. The source defaults to Server and the direction to Unspecified, so both app-code
	 * binds have a value.
	 */
	@Override
	public void emptyValues() {
		super.emptyValues();
		reference_date   = HRDate.zero();
		direction        = IHRStamp.Direction.Unspecified;
		cause_id         = "";
		station_id       = "";
		stamp_source     = IHRStamp.StampSource.Server;
		is_rounded       = false;
		is_original      = false;
		geofence_id      = "";
		datetime_validated = false;
	}

    public IHREmpIdent getHREmpIdent(){
        return new HREmpIdent( company_id, emp_id);
    }
    /**
     * Overwrites both parts of the employee key from the given identity.
     */
    public void setHREmpIdent(IHREmpIdent value){
        company_id = value.getCompanyId();
        emp_id     = value.getEmpId();
    }
    
    /**
     * Fills only the key date and time, reference date, direction and source; cause, station,
     * geofence and the flags keep whatever the object already holds. The reference date is the
     * stamp date, so a stamp at 2:00 on day D counts for day D.
     */
    public void fromWebServiceValuesGTL(JSONObjectExt jsonobj) throws JSONException{
        HRDateTime stampdt = jsonobj.getHRDateTime(JSON_item_datetime);
        stamp_date   = stampdt.getDate();
        stamp_time   = stampdt.getTime();
        reference_date  = stamp_date;
        direction    = IHRStamp.Direction.fromHRcode(jsonobj.getString(JSON_direction));
        stamp_source = IHRStamp.StampSource.Server;
    }

    /**
     * Reads every JSON field except is_rounded and is_original, which keep their current values,
     * so callers set those flags for the rounded or unmodified set separately. The reference date
     * comes from ref_date and may differ from the stamp date.
     */
    public void fromWebServiceValuesHRW(JSONObjectExt jsonobj) throws JSONException {
        HRDateTime stampdt = jsonobj.getHRDateTime(JSON_item_datetime);
        stamp_date      = stampdt.getDate();
        stamp_time      = stampdt.getTime();
        reference_date  = jsonobj.getHRDate   (JSON_ref_date);
        direction       = IHRStamp.Direction.fromHRcode(jsonobj.getString(JSON_direction));
        station_id      = jsonobj.getString   (JSON_station_id);
        stamp_source    = IHRStamp.StampSource.fromHRcode(jsonobj.getString(JSON_stamp_source));
        cause_id        = jsonobj.getString   (JSON_cause_id);
        geofence_id     = jsonobj.getString   (JSON_geofence_id);
        datetime_validated=jsonobj.getBoolean (JSON_datetime_validated);
    }


    /**
     * Runs one select with the employee key, an inclusive ref_date range and a flag condition.
     * Both flag variants bind true at parameter 4: with loadRounded true the condition reads
     * is_rounded = ?, otherwise is_original = ?. Rows come back ordered by ref_date then
     * item_time.
     */
    public static ArrayList<HRWorkFlowAttendanceStamps> loadByRange(IHREmpIdent empident, IHRDateRange daterange, boolean loadRounded, errorInfo errInfo){
    	// Depending on loadRounded, loads either the rounded stamps or the original ones

        ArrayList<HRWorkFlowAttendanceStamps> stamplist = new ArrayList<HRWorkFlowAttendanceStamps>();
        DbIteratorContainer cont = new DbIteratorContainer();
        if (!cont.isInitialized())
        {	String condIsRoundedOrOriginal = loadRounded ? "is_rounded = ?" : "is_original = ?";
        	cont.setQryString(getSelectStringSTATIC()+" where company_id = ? and emp_id = ? and ref_date between ? and ? and " + condIsRoundedOrOriginal + " order by ref_date, item_time");
            DbQuery qry = cont.getStmtIterate();
            qry.setParameter(empident.getCompanyId(), 0);
            qry.setParameter(empident.getEmpId(), 1);
            qry.setParameter(daterange.getStartDate(), 2);
            qry.setParameter(daterange.getEndDate(), 3);
            qry.setParameter(true, 4);		//value condition
            qry.open(errInfo);
        }
        // iterateOnNew returns a fresh object per row and null at the end, so each list element is
        // a distinct instance; any error stops the loop and discards the partial list.
        HRWorkFlowAttendanceStamps item = new HRWorkFlowAttendanceStamps();
        while (errInfo.isAllOk()){
            if ((item = (HRWorkFlowAttendanceStamps) item.iterateOnNew( cont, errInfo )) == null) break;
            stamplist.add( item );
        }
        if (!errInfo.isAllOk())
        {
            return null;
        }
        return stamplist;
    }

	/**
	 * Selects the employee's stamps whose ref_date is one of the given dates, optionally
	 * restricted by stampKind. Rounded adds is_rounded = 1, Original adds is_original = 1, and any
	 * other kind adds nothing, returning both sets.
	 */
	public static List<HRWorkFlowAttendanceStamps> loadByDateSet(IHREmpIdent empIdent, TreeSet<IHRDate> workflowDates, IHRStamp.StampKind stampKind, errorInfo errInfo) {
		ArrayList<HRWorkFlowAttendanceStamps> stamps = new ArrayList<>();
		DbIteratorContainer iterCont = new DbIteratorContainer();
		if (!iterCont.isInitialized()){
			String stampKindCond = switch (stampKind) {
				case Rounded -> "is_rounded = 1";
				case Original -> "is_original = 1";
				default -> "";
			};

			StringBuilder sql = new StringBuilder();
			sql.append(getSelectStringSTATIC())
					.append("\nwhere company_id = ? and emp_id = ? ")
					.append("\nand ref_date in (")
					.append(StringUtilities.join(",", Collections.nCopies(workflowDates.size(), "?")))
					.append(" ) ");
			if (!StringUtilities.isEmpty(stampKindCond))
				sql.append("\nand ").append(stampKindCond);
			sql.append("\norder by ref_date, item_time");
			iterCont.setQryString(sql.toString());

			DbQuery qry = iterCont.getStmtIterate();
			qry.setParameter(empIdent.getCompanyId(), 0).setParameter(empIdent.getEmpId(), 1);
			int i = 2;
			for (IHRDate workflowDate : workflowDates)
				qry.setParameter(workflowDate, i++);
			qry.open(errInfo);
		}

		// Same iteration as loadByRange: an error ends the loop and null is returned instead of a
		// partial list.
		HRWorkFlowAttendanceStamps stamp = new HRWorkFlowAttendanceStamps();
		while (errInfo.isAllOk()){
			if ((stamp = (HRWorkFlowAttendanceStamps) stamp.iterateOnNew( iterCont, errInfo )) == null)
				break;
			stamps.add(stamp);
		}
		if (!errInfo.isAllOk())
			return null;

		return stamps;
	}

	/**
	 * Deletes every row, for all employees, whose ref_date lies in the inclusive range and whose
	 * sync_stamp is below the context's current sync level, and returns the count from
	 * executeUpdateDelete.
	 */
	public static int customSyncTable(IHRDateRange daterange, DbSyncContext syCont, errorInfo errInfo) {
		DbStatement qry = DbContext.get().createStatement();
		StringBuilder sql = new StringBuilder();
		sql.append(" delete from ").append(getTableNameSTATIC())
		.append(" where ref_date between ? and ?  ")
		.append(" and sync_stamp < ?");
		qry.setSqlString(sql.toString());
		qry.bind(daterange.getStartDate(), 1, errInfo);
		qry.bind(daterange.getEndDate(), 2, errInfo);
		qry.bind(syCont.getSyncLevel(errInfo), 3, errInfo);
		return qry.executeUpdateDelete(errInfo);
	}

	/**
	 * Restricts the stale-row delete to employees of one workflow group managed by user_id. The
	 * exists clause requires both the user's group assignment and the employee's group membership
	 * to span today, and the inner not-exists drops the employee record linked through subjects to
	 * that same user, so the user's own stamps are kept.
	 */
	public static int customSyncTable(IHRWorkflowGroupIdent grIdent, IHRDateRange daterange, int user_id, DbSyncContext syncContext, errorInfo errInfo) {
        int retval = 0; 
        DbStatement qry = DbSelector.get().createStatement();
        StringBuilder sql = new StringBuilder();
        
        sql.append(" delete from ").append(getTableNameSTATIC())
			.append("\nwhere ref_date between ? and ? ")
			.append("\nand exists ( select 1")
			.append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
			.append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC())
			.append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
			.append("\n  where f.company_id = ").append(getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
			.append("\n  and f.wf_module_id = ? ")
			.append("\n  and f.process_id = ? ")
			.append("\n  and f.group_id = ? ")
			.append("\n  and not exists( select 1")
			.append("\n  from employees emp")
			.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
			.append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
			.append("\n  )")
			.append("\n ) ")
			
			.append("\nand sync_stamp < ?");
        
        qry.setSqlString(sql.toString());
        qry.bind(daterange.getStartDate(), 1, errInfo);	//From date
        qry.bind(daterange.getEndDate(), 2, errInfo);	//To date
        qry.bind(user_id, 3, errInfo);	//e.user_id = ?
        // Parameters 4 to 7 all bind today, which makes both date intervals active on the current
        // day.
        qry.bind(HRDate.today(), 4, errInfo);		//e.end_date >= ?
        qry.bind(HRDate.today(), 5, errInfo);		//e.start_date <= ?
        qry.bind(HRDate.today(), 6, errInfo);		//f.end_date >= ?
        qry.bind(HRDate.today(), 7, errInfo);		//f.start_date <= ?
        qry.bind(grIdent.getWorkflowModuleId().getHRcode(), 8, errInfo);	//f.wf_module_id = ?
        qry.bind(grIdent.getProcessId(), 9, errInfo);	//f.process_id = ?
        qry.bind(grIdent.getGroupId(), 10, errInfo);	//f.group_id = ?
        qry.bind(syncContext.getSyncLevel(errInfo), 11, errInfo);
        
        retval = qry.executeUpdateDelete(errInfo);
        return retval;
	}

	/**
	 * Same stale-row delete as the range-only overload, limited to one employee by company and
	 * employee id.
	 */
	public static int customSyncTable(IHREmpIdent empIdent, IHRDateRange daterange, DbSyncContext syCont, errorInfo errInfo) {
        int retval = 0; 
        DbStatement qry = DbSelector.get().createStatement();
        StringBuilder sql = new StringBuilder();
        
        sql.append(" delete from ").append(getTableNameSTATIC())
			.append(" where ref_date between ? and ? ")
			.append(" and company_id = ? and emp_id = ? ")
			.append(" and sync_stamp < ?");
        qry.setSqlString(sql.toString());
        qry.bind(daterange.getStartDate(), 1, errInfo);	//From date
        qry.bind(daterange.getEndDate(), 2, errInfo);	//To date
        qry.bind(empIdent.getCompanyId(), 3, errInfo);	
        qry.bind(empIdent.getEmpId(), 4, errInfo);
        qry.bind(syCont.getSyncLevel(errInfo), 5, errInfo);
        
        retval = qry.executeUpdateDelete(errInfo);
        return retval;
	}
	
    // Fulfilments of IHRStamp

	@Override
	public StampType getStampType() {
		return StampType.Attendance;
	}

	/**
	 * Combines the stamp date with the stamp time; it ignores the reference date.
	 */
	public IHRDateTime getStampDateTime(){
		return getStampDate().addTime(getStampTime());
	}

	@Override	
	public IHRDate getItemDate() {
		return getStampDate();
	}
	
	/**
	 * Builds the time relative to the reference date from the full stamp date-time, so a stamp
	 * whose date differs from its reference date keeps that offset.
	 */
	@Override
	public IHRSpecializedTime getItemTime() {
		return HRSpecializedTime.buildFromHRDateTime(this.getStampDateTime(), this.getReferenceDate());
	}
	@Override
	public IHRDateTime getItemDateTime() {
		// Recombines the specialized time with the reference date it was built against.
		return getItemTime().getDateTime(getReferenceDate());
	}
    @Override
    public boolean hasCause(){
        return !StringUtilities.isEmpty(cause_id);
    }
    /**
     * Returns the raw cause id as its description; the context is not consulted.
     */
    @Override
    public String getCauseDescription(Context ctx){
        return getCauseId();
    }

    // Fulfilments of IHRAttendanceStampsProvider

    @Override
    public List<IHRStamp> getAttendanceStamps(IHREmpIdent empIdent, TreeSet<IHRDate> workflowDates, IHRStamp.StampKind stampKind, errorInfo errInfo) {

        List<IHRStamp> stamps = new ArrayList<>();
        List<HRWorkFlowAttendanceStamps> loaded = loadByDateSet(empIdent, workflowDates, stampKind, errInfo);
        if (loaded == null)
            return stamps;
        for (HRWorkFlowAttendanceStamps stamp : loaded) {
            if (!errInfo.isAllOk())
                break;
            stamps.add(stamp);
        }
        return stamps;
    }
	/**
	 * 14 matches the number of columns in every select and insert string below.
	 */
	public static int     getFieldCountSTATIC(){ return 14;}
	/**
	 * The select string has no where clause; the loaders append theirs, and getDbValues relies on
	 * this column order.
	 */
	public static final String getSelectStringSTATIC(){ return "select company_id, emp_id, item_date, item_time, ref_date, direction, cause_id, station_id, stamp_source, is_rounded, is_original, geofence_id, datetime_validated, sync_stamp from workflow_attendance_stamps ";}
	public static final String getTableNameSTATIC(){ return "workflow_attendance_stamps";}
	
	/*override*/protected String       getFullIteratorString(){ return "select company_id, emp_id, item_date, item_time, ref_date, direction, cause_id, station_id, stamp_source, is_rounded, is_original, geofence_id, datetime_validated, sync_stamp from workflow_attendance_stamps WHERE company_id = ? AND  emp_id = ? AND  item_date = ? ";}
	/*override*/protected String       getSelectByPrimaryKeyString(){ return "select company_id, emp_id, item_date, item_time, ref_date, direction, cause_id, station_id, stamp_source, is_rounded, is_original, geofence_id, datetime_validated, sync_stamp from workflow_attendance_stamps where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_time = ? ";}
	/*override*/protected String       getDeleteString(){ return "delete from workflow_attendance_stamps where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_time = ? ";}
	/*override*/protected String       getInsertString(){ return "insert into workflow_attendance_stamps(company_id, emp_id, item_date, item_time, ref_date, direction, cause_id, station_id, stamp_source, is_rounded, is_original, geofence_id, datetime_validated, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
	/*override*/protected String       getReplaceString(){ return "replace into workflow_attendance_stamps(company_id, emp_id, item_date, item_time, ref_date, direction, cause_id, station_id, stamp_source, is_rounded, is_original, geofence_id, datetime_validated, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
	/*override*/protected String       getUpdateString(){ return "update workflow_attendance_stamps set ref_date = ?,  direction = ?,  cause_id = ?,  station_id = ?,  stamp_source = ?,  is_rounded = ?,  is_original = ?,  geofence_id = ?,  datetime_validated = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_time = ? ";}
	/*override*/protected String       getExistenceQueryString(){ return "select exists(select 1 from workflow_attendance_stamps where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_time = ?  limit 1)";}

    @Override
    public IHRPersonInfo getPersonInfo() {
        return null;
    }

    @Override
    public IHRStamp_Position getPosition() {
        return null;
    }

    @Override
    public IHRStamp_Production getProduction() {
        return null;
    }

    /**
     * Only the attendance facet is present: getAttendance returns this object and hasAttendance is
     * true, while the other facet getters return null and their has methods return false.
     */
    @Override
    public IHRStamp_Attendance getAttendance() {
        return this;
    }

    @Override
    public IHRStamp_SendInfo getSendInfo() {
        return null;
    }

    @Override
    public boolean hasAttendance() {
        return true;
    }

    @Override
    public boolean hasPosition() {
        return false;
    }

    @Override
    public boolean hasProduction() {
        return false;
    }

    @Override
    public boolean hasSendInfo() {
        return false;
    }
}
