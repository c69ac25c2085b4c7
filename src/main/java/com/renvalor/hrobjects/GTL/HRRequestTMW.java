/*
 * Maps rows of the teamwork_requests table to request objects that can be filled from a
 * web-service JSON payload, read or written through the DbSyncableDao hooks, and searched by
 * period or by entity. Each subclass supplies getReqSource, whose app code with req_number forms
 * the key used by every select, update, delete and existence statement and by the full iterator.
 * The SQL strings and the bind and read methods must agree position by position: COLUMNS fixes the
 * order for insert, replace, select and getDbValues, and getFieldCount matches its 16 columns. Two
 * derived values, the worked-rows flag and the enqueued flag, are not among those columns and are
 * held only in memory.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHREntityList;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRQueueTask;

import java.util.List;

import org.json.JSONException;

public abstract class HRRequestTMW extends DbSyncableDao implements IHRRequestTMW
{
	/**
	 * Forms the table's join key to the entities table together with entity_type_id and
	 * entity_value, as getAllFirstEntitiesList and getHREmpIdentList use it.
	 */
	protected String      company_id;
	protected IHREntity.EntityType  entity_type_id;
	protected String      entity_value;
	protected int         req_number;
	protected IHRDate     start_date;
	protected IHRDate     end_date;
	protected String      notes;
	protected IHRRequest.RequestStatus status;
	protected boolean     allow_modify;
	protected boolean     allow_cancel;
	protected boolean     local_modified;

	/*
	 * Note: non salvati sul DB
	 */
	protected boolean     bdg_is_current_version;
	protected boolean     bdg_is_zero_version;
	protected int         bdg_version_nr;

	/**
	 * Key names for JSON payloads; none of these four is read or written in this class.
	 */
	static final String JSON_BDG_DAILY_CRC   = "daily_crc";
	static final String JSON_BDG_MONTHLY_CRC = "monthly_crc";
	static final String JSON_BDG_NOTE_REQUEST= "noterequest";
	static final String JSON_BDG_WEEKLY_CRC  = "weekly_crc";

	// Attributi per la serializzazione JSON
	private static final String  JSON_company_id      = "idcompany";
	/**
	 * Web-service key names read by fromWebServiceValue; JSON_sent is used only to tell a sent
	 * pending request from an unsent one.
	 */
	private static final String  JSON_entity_type_id  = "entity_type_id";
	private static final String  JSON_entity_value    = "entity_value";
	private static final String  JSON_req_number      = "nrcodrich";
	private static final String  JSON_status          = "anesito";
	private static final String  JSON_start_date      = "dtstartvl";
	private static final String  JSON_end_date        = "dtendvl";
	private static final String  JSON_req_notes       = "mnnote";
	private static final String  JSON_allow_modify    = "canupdate";
	private static final String  JSON_sent            = "flsend";
	
	// Attributi "calcolati" non salvati sul DB
	private boolean  				exist_worked_modified_rows;
	/**
	 * A null value means the queue has not yet been asked, so isEnqueued will look it up.
	 */
	private Boolean  				is_enqueued;
	
	/**
	 * Delegates to the static name so the instance DAO statements and the static query in
	 * getAllFirstEntitiesList use the same table.
	 */
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	public static final String getTableNameSTATIC()
	{
		return "teamwork_requests"; 
	}
	
	protected static int getFieldCount()
	{
		
		// Equals the number of names in COLUMNS and of placeholders in the insert and replace
		// strings, so all four must change together.
		return 16;
	}
	
	public int    getReqNumber()            { return req_number;  }
	public void   setReqNumber(int value)   { this.req_number = value; }

	public String getCompanyId()            { return company_id; }
	public void   setCompanyId(String value){ this.company_id = value; }
  
	public IHREntity.EntityType getEntityTypeId()              { return entity_type_id; }
	public void   setEntityTypeId(IHREntity.EntityType value)  { this.entity_type_id = value; }

	public String getEntityValue()          { return entity_value; }
	public void   setEntityValue(String value)
	{
		this.entity_value = value;
	}

	public IHRDate getStartDate()             { return start_date; }
	public void    setStartDate(IHRDate value){ this.start_date = value; }

	public IHRDate  getEndDate()               { return end_date; }
	public void     setEndDate(IHRDate value)  { this.end_date = value; }
	
	public String  getNotes()                 { return notes; }
	public void     setNotes(String value)    { this.notes = value; }
	
	public IHRRequest.RequestStatus getStatus()          { return status; }
	public void          setStatus(IHRRequest.RequestStatus value){ this.status = value; }
	
	public boolean   getAllowModify()              { return allow_modify; }
	public void      setAllowModify(boolean value) { this.allow_modify = value; }

	public boolean   getAllowCancel()              { return allow_cancel; }
	public void      setAllowCancel(boolean value) { this.allow_cancel = value; }
	
	public boolean   getLocalModified()              { return local_modified; }
	public void      setLocalModified(boolean value) { this.local_modified = value; }
	
	@Override
	public void emptyValues()
	{
		// Resets the base state first and then sets the defaults of a new local request: a
		// JobOrder entity, zero dates and LocalDraft status, with modify and cancel allowed;
		// company_id and req_number are left unchanged here.
		super.emptyValues();
		
		this.entity_type_id          = IHREntity.EntityType.JobOrder;
		this.entity_value            = "";
		this.start_date              = HRDate.zero();
		this.end_date                = HRDate.zero();
		this.notes                   = "";
		this.status                  = IHRRequest.RequestStatus.LocalDraft;
		this.allow_modify            = true;
		this.allow_cancel            = true;
		this.local_modified          = false;
		this.bdg_is_current_version  = false;
		this.bdg_is_zero_version     = false;
		this.bdg_version_nr          = 0;
		
		// caricati dalla query
		this.exist_worked_modified_rows = false;
		this.is_enqueued             = null;
	}

	public boolean  existWorkedModifiedRows()        { return exist_worked_modified_rows; }
	
	/**
	 * Allineo l'oggetto con i dai presenti nel JSON
	 */
	protected void fromWebServiceValue(JSONObjectExt jsonRequest) throws JSONException
	{
		// Each get call reads a required key, so a missing key raises the JSONException declared
		// by this method and leaves earlier fields already overwritten.
		this.company_id = jsonRequest.getString(HRRequestTMW.JSON_company_id);
		this.entity_type_id = IHREntity.EntityType.fromHRcode(jsonRequest.getInt(HRRequestTMW.JSON_entity_type_id));
		this.entity_value = jsonRequest.getString(HRRequestTMW.JSON_entity_value);
		this.req_number = jsonRequest.getInt(HRRequestTMW.JSON_req_number);
		this.status = IHRRequest.RequestStatus.fromHRcodeHRW(jsonRequest.getString(HRRequestTMW.JSON_status));
		this.start_date = jsonRequest.getHRDate(HRRequestTMW.JSON_start_date);
		this.end_date   = jsonRequest.getHRDate(HRRequestTMW.JSON_end_date);
		this.notes      = jsonRequest.getString(HRRequestTMW.JSON_req_notes);
		this.allow_modify = jsonRequest.getBoolean(HRRequestTMW.JSON_allow_modify);
		// Cancel permission is never taken from the payload; a request loaded from JSON always
		// starts as not cancellable.
		this.allow_cancel = false;

		// A request the server marks as pending but whose send flag is false is treated as a
		// server-side draft, so only requests that were actually sent stay Pending.
		if( this.status == IHRRequest.RequestStatus.Pending && !jsonRequest.getBoolean(HRRequestTMW.JSON_sent) )
			this.status = IHRRequest.RequestStatus.ServerDraft;
	}		
	
	public abstract JSONObjectExt serializeToWebService_SendRequest(errorInfo errInfo) throws Exception;
	
	public List<IHRDate> getDates()
	{
		// Expands the inclusive start to end range into single days, so the result depends on how
		// HRDateRange treats zero or reversed dates.
		return getRange().getDayList();
	}
	
	@Override
	public IHRDateRange getRange()
	{
		return new HRDateRange(start_date, end_date);
	}

	public IHRYearMonth getRefMoth()
	{
		return start_date.getYearMonth(); // da rivedere per richieste che si estendono a meta mese
	}

	protected void fetchCalculatedFields(DbQuery query)
	{
		// Reads the column by name with a default of false, so the query feeding this must alias a
		// column exactly as exist_worked_modified_rows when the flag is wanted.
		this.exist_worked_modified_rows = query.getValue("exist_worked_modified_rows", false);
	}

	public IHREntityList getHREmpIdentList()
	{
		// The returned list holds at most one entity, the one named by this request's company,
		// type and value; if the primary-key lookup fails the list is empty and the error is
		// dropped.
		IHREntityList out = new HREntityList();
		HREntity entOut = new HREntity();
		errorInfo err = new errorInfo();
		
		entOut.setCompanyId(this.company_id);
		entOut.setEntityValue(this.entity_value);
		entOut.setEntityType(this.entity_type_id);
		
		entOut.getByPrimaryKey(err);
		if( err.isAllOk())
			out.addEntities(entOut);
		
		return out;
	}
	
	public static IHREntityList getAllFirstEntitiesList(IHRDateRange range, IHRRequest.RequestSource reqSrc, errorInfo returnErrInfo)
	{
		IHREntityList out = new HREntityList();
		HREntity      entity;
		StringBuilder qry;
		DbQuery       query;
		DbIteratorContainer iter = new DbIteratorContainer();
		
		qry = new StringBuilder();

		// Selects each distinct TMW entity that has at least one request of the given source
		// overlapping the range, joined on company, type and value.
		qry.append("select distinct b.* from ").append(getTableNameSTATIC()).append(" a ");
		qry.append("\n inner join entities b ");
		qry.append("on a.company_id = b.company_id and a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.is_TMW = 1 ");
		// Overlap test: a request from the 15th to the 25th matches a range from the 10th to the
		// 20th because its start of 15 is not after 20 and its end of 25 is not before 10.
		qry.append("\n where a.start_date <= ? and a.end_date >= ? and a.req_source = ?");
		
		iter.setQryString(qry.toString());

		query = iter.getStmtIterate();
		// Parameter positions count from zero, so the range end fills the first placeholder, which
		// compares against start_date.
		query.setParameter(range.getEndDate(), 0);
		query.setParameter(range.getStartDate(), 1);
		query.setParameter(reqSrc.getAppCode(), 2);
		
		query.open(returnErrInfo);
		if( !returnErrInfo.isAllOk())
			return null;
		
		entity = new HREntity();
		// iterateOnNew returns a fresh entity for each row and null after the last one; the loop
		// also stops at the first error.
		while ((entity = (HREntity) entity.iterateOnNew(iter, returnErrInfo)) != null && returnErrInfo.isAllOk())
			out.addEntities(entity);
		
		// Any error while opening or iterating makes the whole result null rather than a partial
		// list.
		if( !returnErrInfo.isAllOk() )
			return null;
		
		return out;
	}

	@Override
	public abstract IHRRequest.RequestSource getReqSource();
		
	
	@Override
	public boolean isEnqueued()
	{
		// Computed once and cached when the lookup succeeds. Errors from the queue lookup are not
		// reported and leave the cache unset. emptyValues resets the cache to null so it is checked again.
		if( this.is_enqueued != null )
			return this.is_enqueued;
		errorInfo err = new errorInfo();
		Boolean queued = HRQueueTask.isRequestQueued(getReqSource(), this.getReqNumber(), err);
		if( err.isAllOk() )
			this.is_enqueued = queued;
		return queued;
	}

	public IHRRequestTMW getRequestByEntityAndPeriod(errorInfo returnErrInfo)
	{
		// The lookup always builds HRRequestTMW_Diary objects, whatever subclass calls it, while
		// the filter uses this object's own source.
		HRRequestTMW_Diary 	req;
		HRRequestTMW_Diary 	next;
		DbQuery       query;
		DbIteratorContainer iter = new DbIteratorContainer();
	 	StringBuilder qry;
	 	
	 	qry = new StringBuilder();
	 	
	 	// Matches on source, exact start and end dates and entity type and value, but not on
	 	// company_id.
	 	qry.append(getSelectString());
	 	qry.append(" where req_source = ?");
	 	qry.append(" and start_date = ?");
	 	qry.append(" and end_date = ?");
	 	qry.append(" and entity_type_id = ?");
	 	qry.append(" and entity_value = ?");
	 	
	 	iter.setQryString(qry.toString());
	 	
	 	query = iter.getStmtIterate();
	 	query.setParameter(this.getReqSource().getAppCode(), 0);
	 	query.setParameter(this.getStartDate(),              1);
	 	query.setParameter(this.getEndDate(),                2);
	 	query.setParameter(this.getEntityTypeId().getHRcode(),3);
	 	query.setParameter(this.getEntityValue(),            4);
	 	
	 	query.open(returnErrInfo);
	 	if( !returnErrInfo.isAllOk() )
	 		return null;
	
	 	// restituisce l'ultima richiesta letta correttamente
	 	req = null;
	 	next = new HRRequestTMW_Diary();
	 	// Keeps overwriting req, so with several matches the last row read wins; if no row matches
	 	// the result is null, and if an error stops the loop the last good row is still returned.
	 	while ((next = (HRRequestTMW_Diary) next.iterateOnNew(iter, returnErrInfo)) != null && returnErrInfo.isAllOk() )
		  req = next;
	
	 	return req;  	
		
	}

	private static final String COLUMNS = "req_source, company_id, entity_type_id, entity_value, req_number, start_date, end_date, notes, status, "
			+ "allow_modify, allow_cancel, local_modified, bdg_is_current_version, bdg_is_zero_version, bdg_version_nr, sync_stamp";

	@Override
	public String getSelectString()
	{
		return "select " + COLUMNS + " from " + getTableNameSTATIC();
	}

	@Override
	protected boolean bindAllColumns(DbStatement stm, errorInfo err)
	{
		// Bind positions count from one and follow COLUMNS exactly, with the request source first
		// and sync_stamp sixteenth.
		stm.bind(getReqSource().getAppCode(), 1, err).bind(company_id, 2, err).bind(entity_type_id.getHRcode(), 3, err)
				.bind(entity_value, 4, err).bind(req_number, 5, err).bind(start_date, 6, err).bind(end_date, 7, err)
				.bind(notes, 8, err).bind(status.getAppCode(), 9, err).bind(allow_modify, 10, err).bind(allow_cancel, 11, err)
				.bind(local_modified, 12, err).bind(bdg_is_current_version, 13, err).bind(bdg_is_zero_version, 14, err)
				.bind(bdg_version_nr, 15, err).bind(sync_stamp, 16, err);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
	{
		// Binds the two key parts in the order of the where clause in the delete string: source
		// first, then request number.
		stm.bind(getReqSource().getAppCode(), 1, err).bind(req_number, 2, err);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
	{
		// Fills the fourteen set clauses in the order of getUpdateString and then the two key
		// values of its where clause, so positions 15 and 16 must stay the key.
		stm.bind(company_id, 1, err).bind(entity_type_id.getHRcode(), 2, err).bind(entity_value, 3, err)
				.bind(start_date, 4, err).bind(end_date, 5, err).bind(notes, 6, err).bind(status.getAppCode(), 7, err)
				.bind(allow_modify, 8, err).bind(allow_cancel, 9, err).bind(local_modified, 10, err)
				.bind(bdg_is_current_version, 11, err).bind(bdg_is_zero_version, 12, err).bind(bdg_version_nr, 13, err)
				.bind(sync_stamp, 14, err).bind(getReqSource().getAppCode(), 15, err).bind(req_number, 16, err);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
	{
		// Same key order as the select-by-key string, using zero-based query positions.
		query.setParameter(getReqSource().getAppCode(), 0).setParameter(req_number, 1);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
	{
		// The full iterator is limited to rows of this object's source, so each subclass only
		// walks its own requests.
		query.setParameter(getReqSource().getAppCode(), 0);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query)
	{
		// Reads zero-based positions 1 to 15 of the select list; position 0, req_source, is
		// skipped because the source comes from getReqSource.
		company_id = query.getValue(1, "");
		entity_type_id = IHREntity.EntityType.fromHRcode(query.getValue(2, 0));
		entity_value = query.getValue(3, "");
		req_number = query.getValue(4, 0);
		start_date = query.getValue(5, HRDate.zero());
		end_date = query.getValue(6, HRDate.zero());
		notes = query.getValue(7, "");
		// The status is read with fromAppCode, the same code bindAllColumns writes, not the
		// web-service code used in fromWebServiceValue.
		status = IHRRequest.RequestStatus.fromAppCode(query.getValue(8, 0));
		allow_modify = query.getValue(9, false);
		allow_cancel = query.getValue(10, false);
		local_modified = query.getValue(11, false);
		bdg_is_current_version = query.getValue(12, false);
		bdg_is_zero_version = query.getValue(13, false);
		bdg_version_nr = query.getValue(14, 0);
		sync_stamp = query.getValue(15, 0);
	}

	@Override
	protected String getInsertString()
	{
		return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set company_id = ?, entity_type_id = ?, entity_value = ?, start_date = ?, end_date = ?, notes = ?, "
				+ "status = ?, allow_modify = ?, allow_cancel = ?, local_modified = ?, bdg_is_current_version = ?, bdg_is_zero_version = ?, "
				+ "bdg_version_nr = ?, sync_stamp = ? where req_source = ? and req_number = ?";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableNameSTATIC() + " where req_source = ? and req_number = ?";
	}

	@Override
	protected String getExistenceQueryString()
	{
		// Returns a single boolean row: with limit 1, the database can stop at the first matching
		// key.
		return "select exists(select 1 from " + getTableNameSTATIC() + " where req_source = ? and req_number = ? limit 1)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return getSelectString() + " where req_source = ? and req_number = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return getSelectString() + " where req_source = ?";
	}
}
