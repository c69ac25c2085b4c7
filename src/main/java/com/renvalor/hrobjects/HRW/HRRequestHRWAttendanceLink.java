/*
 * Stores and reads rows that tie a request, keyed by req_source and req_number, to an attendance
 * object, keyed by object_id and type_id, through the DbSyncableDao base, which takes the SQL
 * strings and binding callbacks below. All four of those fields form the key, and sync_stamp is
 * the only other column, so an update can change only sync_stamp. Links get their request key from
 * a parent HRRequestHRW via SetKeyForParent and their object from JSON, protobuf or a workflow
 * attendance object. Each Replace method reuses this one instance row by row, with doReplace.
 * Reading goes through iterateRequest, which opens a query in a shared DbIteratorContainer on the
 * first call and steps through it on later calls.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendance;
import com.renvalor.hrinterfaces.IHRRequest;

public class HRRequestHRWAttendanceLink extends DbSyncableDao
{
	// Links a request to an attendance object (type_id 1: overtime, 2: anomaly)

	protected String object_id;
	/**
	 * Selects which JSON key and which protobuf message carry object_id; with a value other than 1
	 * or 2 the JSON conversions neither read nor write object_id.
	 */
	protected int type_id;
	/**
	 * Stored in the req_source column as its app code; every binder calls getAppCode on it, so it
	 * must be set before any bind or query.
	 */
	protected IHRRequest.RequestSource req_source;
	protected int req_number;

	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}
	public String getTableName()
	{
		return getTableNameSTATIC();
	}
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}

	// Getters
	public String getObjectId()
	{
		return this.object_id;
	}
	public int getTypeId()
	{
		return this.type_id;
	}
	public IHRRequest.RequestSource getReqSource()
	{
		return this.req_source;
	}
	public int getReqNumber()
	{
		return this.req_number;
	}

	// Setters
	public void setObjectId(String param_object_id)
	{
		this.object_id = param_object_id;
	}
	public void setTypeId(int param_type_id)
	{
		this.type_id = param_type_id;
	}
	public void setReqSource(IHRRequest.RequestSource param_req_source)
	{
		this.req_source = param_req_source;
	}
	public void setReqNumber(int param_req_number)
	{
		this.req_number = param_req_number;
	}

	/// Binding Methods
	protected boolean bindAllColumns(DbStatement stmt, errorInfo errInfo)
	{
		// Column order matches getInsertString and getReplaceString: the four key fields, then
		// sync_stamp at position 5.
		stmt.bind(this.object_id, 1, errInfo)
		.bind(this.type_id, 2, errInfo)
		.bind(this.req_source.getAppCode(), 3, errInfo)
		.bind(this.req_number, 4, errInfo)
		.bind(this.sync_stamp, 5, errInfo);

		return true;
	}
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errInfo)
	{
		stmt.bind(this.object_id, 1, errInfo)
		.bind(this.type_id, 2, errInfo)
		.bind(this.req_source.getAppCode(), 3, errInfo)
		.bind(this.req_number, 4, errInfo);

		return true;
	}
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errInfo)
	{
		// sync_stamp comes first because getUpdateString sets it before its where clause; the key
		// follows at positions 2 to 5.
		stmt.bind(this.sync_stamp, 1, errInfo)
		.bind(this.object_id, 2, errInfo)
		.bind(this.type_id, 3, errInfo)
		.bind(this.req_source.getAppCode(), 4, errInfo)
		.bind(this.req_number, 5, errInfo);

		return true;
	}
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo errInfo)
	{
		// Query parameters here start at 0, while statement binds start at 1.
		query.setParameter(this.object_id, 0);
		query.setParameter(this.type_id, 1);
		query.setParameter(this.req_source.getAppCode(), 2);
		query.setParameter(this.req_number, 3);

		return true;
	}
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo errInfo)
	{
		// Binds three of the four key columns, matching getFullIteratorString, whose where clause
		// has no req_number, so it lists every request number linked to one object of one type
		// from one source.
		query.setParameter(this.object_id, 0);
		query.setParameter(this.type_id, 1);
		query.setParameter(this.req_source.getAppCode(), 2);

		return true;
	}

	/// Fields get from db query
	protected void getDbValues(DbBaseQuery dbq)
	{
		// Columns are read in getSelectStringSTATIC order, and object_id is trimmed as it is read.
		this.object_id = dbq.getValue(0, this.object_id).trim();
		this.type_id = dbq.getValue(1, this.type_id);
		// The column holds the app code; it is read with the type that getAppCodeTYPE gives and
		// turned back into an enum by fromAppCode.
		this.req_source = IHRRequest.RequestSource.fromAppCode(dbq.getValue(2, IHRRequest.RequestSource.getAppCodeTYPE()));
		this.req_number = dbq.getValue(3, this.req_number);
		this.sync_stamp = dbq.getValue(4, this.sync_stamp);
	}

	public DbDao factoryNew() 
	{
		return new HRRequestHRWAttendanceLink();
	}

	/**
	 * Copies only the request key; object_id and type_id keep whatever they held. The cast
	 * requires the parent to be an HRRequestHRW.
	 */
	public boolean SetKeyForParent(DbDao daoParent) {

		HRRequestHRW parent = (HRRequestHRW)daoParent;
		
		this.req_source = parent.getReqSource();
		this.req_number = parent.getReqNumber();

		return true;
	}

	public void setRequest(IHRRequest req)
	{
		setReqSource(req.getReqSource());
		setReqNumber(req.getReqNumber());
	}
	
	public void setWorkflowAttendance(IHRWorkFlowAttendance wfAtt)
	{
		setObjectId(wfAtt.getObjectId());
		setTypeId(wfAtt.getTypeId());
	}
	
	public static int customSyncTable(errorInfo err)
	{
		int ret = 0;
		return ret;
	}	

	/**
	 * Matches the five columns named in the select, insert and replace strings.
	 */
	public static int getFieldCountSTATIC()
	{
		return 5;
	}

	public static String getSelectStringSTATIC()
	{
		return "select object_id, type_id, req_source, req_number, sync_stamp from workflow_request_attendance_links_hrw ";
	}

	public static String getTableNameSTATIC()
	{
		return "workflow_request_attendance_links_hrw";
	}

	protected String getDeleteString()
	{
		return "delete from workflow_request_attendance_links_hrw where object_id = ? AND  type_id = ? AND  req_source = ? AND  req_number = ? ";
	}

	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from workflow_request_attendance_links_hrw where object_id = ? AND  type_id = ? AND  req_source = ? AND  req_number = ?  limit 1)";
	}

	protected String getFullIteratorString()
	{
		return "select object_id, type_id, req_source, req_number, sync_stamp from workflow_request_attendance_links_hrw WHERE object_id = ? AND  type_id = ? AND  req_source = ? ";
	}

	protected String getInsertString()
	{
		return "insert into workflow_request_attendance_links_hrw(object_id, type_id, req_source, req_number, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	protected String getReplaceString()
	{
		return "replace into workflow_request_attendance_links_hrw(object_id, type_id, req_source, req_number, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	protected String getSelectByPrimaryKeyString()
	{
		return "select object_id, type_id, req_source, req_number, sync_stamp from workflow_request_attendance_links_hrw where object_id = ? AND  type_id = ? AND  req_source = ? AND  req_number = ? ";
	}

	protected String getUpdateString()
	{
		// Only sync_stamp is set, since every other column is part of the key.
		return "update workflow_request_attendance_links_hrw set sync_stamp = ? where object_id = ? AND  type_id = ? AND  req_source = ? AND  req_number = ? ";
	}

	// webservice json

	public final static String JSON_ARRAY_ANOMALIES = "linked_anomalies";
	public final static String JSON_ARRAY_OVERTIMES = "linked_overtimes";
	public final static String JSON_ARRAY_REQUESTS  = "linked_requests";

	public final static String JSON_object_id_anomaly = "anomaly_id";
	public final static String JSON_object_id_overtime = "overtime_id";

	public void fromWebServiceValues(com.renvalor.commonobjects.json.JSONObjectExt o) throws org.json.JSONException {

		// type_id must be set before this call: with type_id 1 the id is read from "overtime_id",
		// with 2 from "anomaly_id", and with any other value object_id is left as it was.
		switch (type_id) {
			case 1: // overtime
				object_id = o.getString(JSON_object_id_overtime);
				break;
			case 2: // anomaly
				object_id = o.getString(JSON_object_id_anomaly);
				break;
		}

	}

	public void fromProto(com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedAnomalies anomaly)
	{
		// Trimmed, as getDbValues trims the value read from the database.
		object_id = anomaly.getAnomalyId().trim();
	}

	public void fromProto(com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedOvertimes overtime)
	{
		object_id = overtime.getOvertimeId().trim();
	}

	public com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedOvertimes toProtoOvertime()
	{
		// Exporting a link as an overtime is refused unless type_id is 1, through
		// IllegalConditionException.throwNew.
		if (type_id != 1)
		{
			com.renvalor.commonobjects.exceptions.IllegalConditionException.throwNew();
		}
		return com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedOvertimes.newBuilder()
				.setOvertimeId(object_id).build();
	}

	public com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedAnomalies toProtoAnomaly()
	{
		if (type_id != 2)
		{
			com.renvalor.commonobjects.exceptions.IllegalConditionException.throwNew();
		}
		return com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedAnomalies.newBuilder()
				.setAnomalyId(object_id).build();
	}

	public com.renvalor.commonobjects.json.JSONObjectExt toWebServiceValues() throws org.json.JSONException {

		com.renvalor.commonobjects.json.JSONObjectExt ret = new com.renvalor.commonobjects.json.JSONObjectExt();
		// A type_id other than 1 or 2 gives an empty JSON object.
		switch (type_id) {
			case 1: // overtime
				ret.put(JSON_object_id_overtime, object_id);
				break;
			case 2: // anomaly
				ret.put(JSON_object_id_anomaly, object_id);
				break;
		}

		return ret;
	}
	   
	// DeleteChildren 

	public int doDeleteChildren(DbDao parent, errorInfo errInfo)
	{
		int nAffectedRows = 0;
		// Values are cleared before SetKeyForParent so only the parent's req_source and req_number
		// remain; the delete filters on those two columns alone, removing every link of that
		// request whatever its object or type, and returns the affected row count.
		emptyValues();
		this.SetKeyForParent(parent);
		DbSelector selector = DbSelector.get();
		DbStatement stmt = selector.createStatement();

		StringBuilder sb = new StringBuilder();

		sb.append("delete from ");
		String tableName = HRRequestHRWAttendanceLink.getTableNameSTATIC();
		sb.append(tableName);

		sb.append(" where req_source = ? and req_number = ?");

		stmt.setSqlString(sb.toString());
		stmt.bind(this.req_source.getAppCode(), 1, errInfo).bind(this.req_number, 2, errInfo);

		nAffectedRows = stmt.executeUpdateDelete(errInfo);

		return nAffectedRows;
	}

	/**
	 * On the first call, while iter is not initialized, this sets the key from request when it is
	 * non-null and the type, builds the query and opens it; later calls only advance the iterator.
	 * Each row comes back as a new instance from iterateOnNew.
	 */
	public HRRequestHRWAttendanceLink iterateRequest(
			IHRRequest request,
			Integer type,
			DbIteratorContainer iter,
			errorInfo errInfo) {
		
		HRRequestHRWAttendanceLink result = null;
		if (!iter.isInitialized()) {
			if (request != null)
			{
				this.setRequest(request);
			}

			if (type != null) {
				this.setTypeId(type);
			} else {
				// A null type is stored as 0, and no type_id condition or parameter is added, so
				// links of every type are returned.
				this.setTypeId(0);
			}

			StringBuilder sb = new StringBuilder();
			sb.append(getSelectStringSTATIC());
			sb.append("\n  where req_source = ? and req_number = ?");
			if (type != null) {
				sb.append("\n  and type_id = ?");
			}
			iter.setQryString(sb.toString());

			DbQuery dbq = iter.getStmtIterate();
			// Indices 0 and 1 follow the two placeholders of the where clause; index 2 is bound
			// only when the type_id condition was appended.
			dbq .setParameter(this.req_source.getAppCode(), 0)
					.setParameter(this.req_number, 1);
			if (type != null) {
				dbq.setParameter(this.type_id, 2);
			}
			dbq.open(errInfo);
		}

		result = (HRRequestHRWAttendanceLink) this.iterateOnNew(iter, errInfo);

		return result;
	}

	/**
	 * Collects the request's links of one type as JSON, for example type 1 gives objects shaped
	 * {"overtime_id": ...}. The loop ends when no row is left or errInfo reports an error, in
	 * which case the rows read so far are returned.
	 */
	public static org.json.JSONArray serializeToWebService(HRRequestHRW request, int type, errorInfo errInfo) throws org.json.JSONException {
		org.json.JSONArray ret = new org.json.JSONArray();
		DbIteratorContainer pIter = new DbIteratorContainer();
		HRRequestHRWAttendanceLink att = new HRRequestHRWAttendanceLink();
		att.emptyValues();
		att = att.iterateRequest(request, type, pIter, errInfo);

		while (att != null && errInfo.isAllOk())
		{
			ret.put(att.toWebServiceValues());
			// request and type are null from here on because the query is already open in pIter.
			att = att.iterateRequest(null, null, pIter, errInfo);
		}

		return ret;
	}

	/**
	 * Reads linked_overtimes for type 1 or linked_anomalies for type 2; any other type, or a
	 * missing key, writes nothing. Each entry is written with a replace, and existing links
	 * missing from the array are not deleted.
	 */
	public void ReplaceFromWebServiceValues(
			com.renvalor.commonobjects.json.JSONObjectExt o,
			HRRequestHRW request,
			int type,
			errorInfo errInfo) throws org.json.JSONException {

		org.json.JSONArray attachments = null;
		switch (type)
		{
			case 1: // overtime
				if (o.has(JSON_ARRAY_OVERTIMES))
				{
					attachments = o.getJSONArray(JSON_ARRAY_OVERTIMES);
				}
				break;

			case 2: // anomaly
				if (o.has(JSON_ARRAY_ANOMALIES))
				{
					attachments = o.getJSONArray(JSON_ARRAY_ANOMALIES);
				}
				break;
		}

		if (attachments != null)
		{
			for (int i = 0; i < attachments.length() && errInfo.isAllOk(); i++)
			{
				com.renvalor.commonobjects.json.JSONObjectExt oAttachment = com.renvalor.commonobjects.json.JSONObjectExt.getCopy(attachments.getJSONObject(i));
				// The order matters: clearing resets the fields left by the previous entry, and
				// type_id must be set before fromWebServiceValues, which picks the JSON key by it.
				this.emptyValues();
				this.SetKeyForParent(request);
				this.setTypeId(type);
				this.fromWebServiceValues(oAttachment);
				this.doReplace(errInfo);
			}
		}
	}

	/**
	 * Each anomaly is written as a type 2 link of the request; the loop stops after the first
	 * entry that leaves an error in errInfo.
	 */
	public void ReplaceLinkedAnomaliesFromProto(
			java.util.List<com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedAnomalies> anomalies,
			HRRequestHRW request,
			errorInfo errInfo) {
			for (int i=0; i < anomalies.size() && errInfo.isAllOk(); i++)
			{
				this.emptyValues();
				this.SetKeyForParent(request);
				this.setTypeId(2);
				this.fromProto(anomalies.get(i));
				this.doReplace(errInfo);
			}
	}

	public void ReplaceLinkedOvertimesFromProto(
			java.util.List<com.renvalor.hrprotobuf.hrw.HrHrwData.LinkedOvertimes> overtimes,
			HRRequestHRW request,
			errorInfo errInfo) {
		// Same as the anomaly loop but with type 1 and overtime ids.
		for (int i=0; i < overtimes.size() && errInfo.isAllOk(); i++)
		{
			this.emptyValues();
			this.SetKeyForParent(request);
			this.setTypeId(1);
			this.fromProto(overtimes.get(i));
			this.doReplace(errInfo);
		}
	}

	/**
	 * For each entry of linked_requests, the request is loaded by type and number, its processed
	 * flag and status are updated and it is saved; only then is a link from it to wfAtt written.
	 * An entry whose load or save fails adds no link, and the loop stops once errInfo holds an
	 * error.
	 */
	public void ReplaceFromWebServiceValues_GetTimecard(
		com.renvalor.commonobjects.json.JSONObjectExt obj,
		IHRWorkFlowAttendance wfAtt,
		errorInfo errInfo) throws org.json.JSONException 
		{
		if (obj.has(JSON_ARRAY_REQUESTS))
		{
			org.json.JSONArray jobj = obj.getJSONArray(JSON_ARRAY_REQUESTS);
			for (int i = 0; i < jobj.length() && errInfo.isAllOk(); i++)
			{
				com.renvalor.commonobjects.json.JSONObjectExt request = com.renvalor.commonobjects.json.JSONObjectExt.getCopy(jobj.getJSONObject(i));
				// request_type is mapped through fromHRcodeHRW, factoryRequest builds the matching
				// request object, and the result is cast to HRRequestHRW.
				HRRequestHRW req = (HRRequestHRW)HRRequestHRW.factoryRequest(IHRRequest.RequestSource.fromHRcodeHRW(request.getInt("request_type")));
				req.emptyValues();
				req.setReqNumber(request.getInt("request_id"));
				req.setLocalModified((short) 0);
				req.getByPrimaryKey(errInfo);
				if (errInfo.isAllOk()) {
					req.setWorkflowProcessed(request.getBoolean("processed"));
					req.setStatus(IHRRequest.RequestStatus.fromHRcodeHRW(request.getString("status")));
					req.doReplace(errInfo);
					if (errInfo.isAllOk()) {
						this.emptyValues();
						this.SetKeyForParent(req);
						// Type and object come from wfAtt, while the request key comes from the
						// request just saved.
						this.setTypeId(wfAtt.getTypeId());
						this.setObjectId(wfAtt.getObjectId());
						this.doReplace(errInfo);
					}
				}
			}
		}
	}
}
