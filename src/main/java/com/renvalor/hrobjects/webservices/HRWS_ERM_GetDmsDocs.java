/*
 * Takes the ids given to setListIds and sends them as one JSON string. From the reply, each
 * document is decoded and saved into its DMS entry by dms_id through a single DmsDao.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the documents of the DMS entries waiting for their content (routine
 * usws_fwbmogetdmsdocs, pIDS = {"ids":[...]}) and stores each document's content in its entry.
 * The reply is {"documents":[{"dms_id", "ext", "content" (Base64)}]}.
 */
public class HRWS_ERM_GetDmsDocs extends HRWebServiceMobile {
	public static final String PARAM_IDS = "pIDS";
	public static final String JSON_IDS = "ids";
	public static final String JSON_DOCUMENTS = "documents";

	/**
	 * Starts empty, so a call made without setListIds has no ids.
	 */
	private List<Integer> ids = new ArrayList<>();

	public HRWS_ERM_GetDmsDocs() {
		super(HRWebApplication.ERM, "usws_fwbmogetdmsdocs");
	}

	public void setListIds(List<Integer> ids) {
		// The list is kept as given, not copied.
		this.ids = ids;
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (ids.isEmpty())
			SkipExecution();
		// Example: ids [4, 9] are sent as pIDS = {"ids":[4,9]}.
		PushParameter(PARAM_IDS, new JSONObject().put(JSON_IDS, new JSONArray(ids)).toString());
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		JSONArray documents = getResponse().getJSONArray(JSON_DOCUMENTS);
		DmsDao dms = new DmsDao();
		// The loop stops once err holds an error, so the documents after a failed save are not
		// stored.
		for (int i = 0; i < documents.length() && err.isAllOk(); i++) {
			// Copied into a JSONObjectExt to read "content" with its Base64 decoder; a missing
			// dms_id or content throws out of ProcessData.
			JSONObjectExt document = JSONObjectExt.getCopy(documents.getJSONObject(i));
			dms.saveDmsPayload(document.getInt("dms_id"), document.getBytesBASE64("content"), document.optString("ext", ""), err);
		}
	}
}
