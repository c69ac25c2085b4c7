package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A queued upload of the pending records of a table with their attached documents. The records
 * go in pOPERATIONS as {"operations":[record with local_modified and "attachments":[{vf_code_id}]]};
 * subclasses may add more arrays (serialize_custom). The server answers each record in an array
 * of the same name (and "operations_d" for the added one): the record as stored, "local_row_nr"
 * style local keys as the record names them, and "accepted" with an optional "message". An
 * accepted record replaces the local copy in sync; a refused one stays, marked rejected, with the
 * message in its error table (MasterSE).
 */
public abstract class HRWebServiceMobileUploadAttach<Master extends HRBidirectionalQueuableDao, Attach extends HRDmsLinkDao, MasterSE extends HRDbBidirectionalSE> extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pOPERATIONS";
	public static final String JSON_OPERATIONS = "operations";
	public static final String JSON_OPERATIONS_DETAILS = "operations_d";

	/** The download mode the routine is called with (pDOWNLOADBULKMODE). */
	protected int download_bulk_mode = 0;

	public HRWebServiceMobileUploadAttach(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}

	/** An instance of the class given for the type parameter at the index of this class's declaration. */
	@SuppressWarnings("unchecked")
	protected <T> T factoryTypeArgument(int index) {
		try {
			Type type = getClass().getGenericSuperclass();
			while (!(type instanceof ParameterizedType))
				type = ((Class<?>) type).getGenericSuperclass();
			Class<T> cls = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[index];
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected Master factoryMaster() { return factoryTypeArgument(0); }

	protected Attach factoryAttach() { return factoryTypeArgument(1); }

	protected HRDbBidirectionalSE factoryMasterSE() { return factoryTypeArgument(2); }

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		object_ids.clear();
		serialized_records_count = 0;
		errorInfo err = new errorInfo();
		JSONObjectExt js = new JSONObjectExt();
		boolean can_add = serialize_master(js, err);
		if (err.isAllOk())
			can_add = serialize_custom(js, err) || can_add;
		if (!err.isAllOk())
			throw new Exception(err.toString());
		if (!can_add)
			SkipExecution();
		else
			p_payload = js.toString();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
		PushParameter("pDOWNLOADBULKMODE", download_bulk_mode);
	}

	/** The pending records not sent by another queued task, with their details and attachments. */
	protected boolean serialize_master(JSONObjectExt js, errorInfo err) throws Exception {
		Master master = factoryMaster();
		master.setWebServiceUserId(getExecutionUserId());
		master.setWebServiceUsername(getExecutionUsername());
		DbIteratorContainer cont = new DbIteratorContainer();
		JSONArray js_array = new JSONArray();
		while (master.iterateWebService(cont, err) && err.isAllOk()) {
			if (HRQueueTask.isObjectQueued(master, err) || !err.isAllOk())
				continue;
			JSONObjectExt js_obj = new JSONObjectExt();
			serialize_record(js_obj, master, err);
			addObjectId(master.getServiceQueueId());
			serialize_details(js_obj, master, null, err);
			serialize_attachments(js_obj, master, factoryAttach(), err);
			js_array.put(js_obj);
		}
		if (err.isAllOk())
			js.put(JSON_OPERATIONS, js_array);
		return js_array.length() > 0;
	}

	/** Further arrays of the payload; true when it added a record to send. */
	protected boolean serialize_custom(JSONObjectExt js, errorInfo err) throws Exception, JSONException {
		return false;
	}

	/** A record's values and its pending operation (local_modified). */
	protected void serialize_record(JSONObjectExt js_obj, DbBidirectionalDao record, errorInfo err) throws JSONException {
		((HRBidirectionalQueuableDao) record).toWebServiceValues(js_obj);
		js_obj.put("local_modified", record.getLocalModified());
		serialized_records_count++;
	}

	/** The details of a master record; none here. */
	protected void serialize_details(JSONObjectExt js_recMaster, DbBidirectionalDao source_details, DbBidirectionalDao reference_details, errorInfo err) throws Exception, JSONException {
	}

	/** The ids of the documents linked to a record, as "attachments". */
	protected void serialize_attachments(JSONObjectExt js_object, DbBidirectionalDao source_details, HRDmsLinkDao attachment, errorInfo err) throws JSONException {
		JSONArray attachments = new JSONArray();
		attachment.SetKeyForParent(source_details);
		while (attachment.iterateOnSelf(err) && err.isAllOk())
			attachments.put(new JSONObjectExt().put("vf_code_id", attachment.getDmsId()));
		js_object.put(HRDmsLinkDao.JSON_ATTACHMENTS, attachments);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		DbSyncContext syncContext = getSyncx();
		if (syncContext == null) {
			syncContext = new DbSyncContext();
			syncContext.create("HR", err);
		}
		process_answers(JSON_OPERATIONS, factoryMaster(), factoryMasterSE(), syncContext, err);
		process_custom(syncContext, err);
	}

	/** Answers of the arrays added by serialize_custom. */
	protected void process_custom(DbSyncContext syncContext, errorInfo err) throws Exception {
	}

	/** Applies the server's answers of one array to the local records. */
	protected void process_answers(String tag, HRBidirectionalQueuableDao record, HRDbBidirectionalSE se, DbSyncContext syncContext, errorInfo err) throws JSONException {
		JSONArray answers = getResponse().optJSONArray(tag);
		for (int i = 0; answers != null && i < answers.length() && err.isAllOk(); i++) {
			JSONObjectExt answer = JSONObjectExt.getCopy(answers.getJSONObject(i));
			record.emptyValues();
			record.setLocalPrimaryKeyFromWebServiceErrorItem(answer);
			boolean found = record.getByPrimaryKey(err);
			if (!err.isAllOk())
				break;
			if (answer.optBoolean("accepted")) {
				if (found)
					record.doDelete(err);
				record.emptyValues();
				record.fromWebServiceValues(answer);
				record.setLocalModified((short) 0);
				syncContext.setSyncStamp(record);
				record.doReplace(err);
				se.setPrimaryKeyFromSourceDao(record);
				if (err.isAllOk() && se.getByPrimaryKey(err))
					se.doDelete(err);
			} else if (found) {
				record.setLocalModified((short) -1);
				record.doReplace(err);
				se.emptyValues();
				se.setPrimaryKeyFromSourceDao(record);
				se.setInfos(answer.optString("message", ""));
				se.setHasErrors(true);
				syncContext.setSyncStamp(se);
				se.doReplace(err);
			}
		}
	}
}
