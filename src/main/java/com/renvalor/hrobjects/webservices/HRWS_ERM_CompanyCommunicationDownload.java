/*
 * A caller sets the item through PrepareCall(long, errorInfo); PushCallParameters adds pITEMID
 * after the base parameters, and ProcessData turns the reply into the extension and the decoded
 * bytes read through the getters.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the document of a company communication (routine usws_fwbmogetcompanycommunication,
 * pITEMID); the reply is {"ext": extension, "content": Base64}. A reply without content is the
 * error 1102.
 */
public class HRWS_ERM_CompanyCommunicationDownload extends HRWebServiceMobile {
	public static final String PARAM_ITEM_ID = "pITEMID";
	public static final int DOCUMENT_BYTES_NULL = 1102;

	private long item_id;
	private byte[] doc_bytes;
	private String doc_ext;

	public HRWS_ERM_CompanyCommunicationDownload() {
		super(HRWebApplication.ERM, "usws_fwbmogetcompanycommunication");
	}

	public void PrepareCall(long itemId, errorInfo err) {
		// The id is stored before the base PrepareCall so it is in place whenever
		// PushCallParameters reads it.
		item_id = itemId;
		PrepareCall(err);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(PARAM_ITEM_ID, item_id);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		// A missing "ext" gives "", never null.
		doc_ext = getResponse().optString("ext", "");
		// Without a "content" key the bytes stay null, and the check below reports error 1102 in
		// err while the extension is still kept.
		doc_bytes = getResponse().has("content") ? getResponse().getBytesBASE64("content") : null;
		if (doc_bytes == null) {
			errorItem item = new errorItem("document bytes null");
			item.setErrorNumber(DOCUMENT_BYTES_NULL);
			err.addError(item);
		}
	}

	public byte[] getDocBytes() {
		return doc_bytes;
	}

	public String getDocExt() {
		return doc_ext;
	}
}
