/*
 * Represents a request that cancels an earlier request, which it names by source and number. The
 * constructor and factoryNew carry a given request source. fromWebServiceValues first lets the
 * base class read the common fields, then overwrites the source from the row's request_type and
 * fills the target's source and number.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRRequest;

import org.json.JSONException;

/**
 * Request to cancel an approved justification or missing stamp: it names its target request.
 */
public class HRRequest_Cancel extends HRRequestHRW
{
	public static final String JSON_ARRAY = "cancel_requests";
	public static final String JSON_request_type = "request_type";
	public static final String JSON_target_request_type = "target_request_type";
	public static final String JSON_target_request_id = "target_request_id";

	public HRRequest_Cancel(IHRRequest.RequestSource source)
	{
		req_source = source;
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRRequest_Cancel(req_source);
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException
	{
		super.fromWebServiceValues(jobj);
		// Replaces the source given to the constructor with the one the row's HR code maps to.
		req_source = IHRRequest.RequestSource.fromHRcodeHRW(jobj.getInt(JSON_request_type));
		target_req_source = IHRRequest.RequestSource.fromHRcodeHRW(jobj.getInt(JSON_target_request_type));
		target_req_number = jobj.getInt(JSON_target_request_id);
	}

	@Override
	public String getJSONArrayTag() { return JSON_ARRAY; }
}
