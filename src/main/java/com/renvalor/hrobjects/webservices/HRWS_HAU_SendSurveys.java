/*
 * Uploads audit rules together with survey records for the HAU application, using bulk download
 * mode 2. The pending count is the sum of pending rules and pending surveys. serialize_custom
 * writes every survey that is not already in the service queue, with its attachments, into an
 * "operations_d" array. The overrides of serialize_details and serialize_attachments are empty;
 * attachments are written through super.serialize_attachments inside serialize_custom.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRAuditRule;
import com.renvalor.hrobjects.HAU.HRAuditRuleSE;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HAU.HRAuditSurveyAttach;
import com.renvalor.hrobjects.HAU.HRAuditSurveySE;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

import org.json.JSONArray;
import org.json.JSONException;

public class HRWS_HAU_SendSurveys extends HRWebServiceMobileUploadDetailsAttach<HRAuditRule, HRAuditSurvey, HRAuditSurveyAttach, HRAuditRuleSE, HRAuditSurveySE> {

	public HRWS_HAU_SendSurveys() {
		super(HRWebApplication.HAU, "hiws_fsendsurveys");
		download_bulk_mode = 2;
	}

	public static boolean thereIsDataToSend() { return (countPendingData(new errorInfo()) > 0); }

	public static Integer countPendingData(errorInfo err) {
		return HRAuditRule.getCountOfPendingData(err)+HRAuditSurvey.getCountOfPendingData(err);
	}

	@Override
	protected boolean serialize_custom(JSONObjectExt js_detailsAttach, errorInfo err) throws Exception, JSONException {
		DbIteratorContainer cont = new DbIteratorContainer();
		HRAuditSurvey survey = new HRAuditSurvey();
		survey.setWebServiceUserId(getExecutionUserId());
		survey.setWebServiceUsername(getExecutionUsername());
		HRAuditSurveyAttach attach = new HRAuditSurveyAttach();
		boolean can_add = false;

		JSONArray js_array = new JSONArray();
		while (survey.iterateWebService(cont, err) && err.isAllOk()) {
			String id = survey.getServiceQueueId();
			// Surveys already queued are skipped. The queue id is read first but registered with
			// addObjectId only after the record serializes without error.
			boolean queued = HRQueueTask.isObjectQueued(survey, err);

			if (!err.isAllOk())
				break;
			else if (queued)
				continue;

			JSONObjectExt js_obj = new JSONObjectExt();
			this.serialize_record(js_obj, survey, err);

			if (!err.isAllOk())
				break;

			addObjectId(id);
			// Calls the parent version explicitly because this class overrides
			// serialize_attachments with an empty body.
			super.serialize_attachments(js_obj, survey, attach, err);

			if (!err.isAllOk())
				break;

			js_array.put(js_obj);
			can_add = true;
		}

		// On error the partial array is not attached, yet the method still returns true if at
		// least one survey was added before the error.
		if (err.isAllOk())
			js_detailsAttach.put("operations_d", js_array);

		return can_add;
	}

	@Override protected void serialize_details(JSONObjectExt js_recMaster, DbBidirectionalDao source_details, DbBidirectionalDao reference_details, errorInfo err) throws Exception, JSONException { }

	@Override protected void serialize_attachments(JSONObjectExt js_object, DbBidirectionalDao source_details, HRDmsLinkDao attachment, errorInfo err) throws JSONException { }
}
