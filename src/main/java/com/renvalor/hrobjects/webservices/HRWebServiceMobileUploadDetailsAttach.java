package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A queued upload of the pending master records with their pending detail records, and the
 * documents attached to the details. Each master carries its details in "details"; the server
 * answers the details in "operations_d", as the masters in "operations".
 */
public abstract class HRWebServiceMobileUploadDetailsAttach<Master extends HRBidirectionalQueuableDao, Detail extends HRBidirectionalQueuableDao, Attach extends HRDmsLinkDao, MasterSE extends HRDbBidirectionalSE, DetailSE extends HRDbBidirectionalSE>
		extends HRWebServiceMobileUploadAttach<Master, Attach, MasterSE> {

	public HRWebServiceMobileUploadDetailsAttach(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}

	@Override
	protected Attach factoryAttach() { return factoryTypeArgument(2); }

	@Override
	protected HRDbBidirectionalSE factoryMasterSE() { return factoryTypeArgument(3); }

	protected Detail factoryDetail() { return factoryTypeArgument(1); }

	protected HRDbBidirectionalSE factoryDetailSE() { return factoryTypeArgument(4); }

	/** The pending details of the master, each with its attachments. */
	@Override
	protected void serialize_details(JSONObjectExt js_recMaster, DbBidirectionalDao source_details, DbBidirectionalDao reference_details, errorInfo err) throws Exception, JSONException {
		Detail detail = factoryDetail();
		detail.SetKeyForParent(source_details);
		JSONArray details = new JSONArray();
		while (detail.iterateOnSelf(err) && err.isAllOk()) {
			if (!detail.isPendingCondition())
				continue;
			JSONObjectExt js_detail = new JSONObjectExt();
			serialize_record(js_detail, detail, err);
			serialize_attachments(js_detail, detail, factoryAttach(), err);
			details.put(js_detail);
		}
		js_recMaster.put("details", details);
	}

	@Override
	protected void process_custom(DbSyncContext syncContext, errorInfo err) throws Exception {
		process_answers(JSON_OPERATIONS_DETAILS, factoryDetail(), factoryDetailSE(), syncContext, err);
	}
}
