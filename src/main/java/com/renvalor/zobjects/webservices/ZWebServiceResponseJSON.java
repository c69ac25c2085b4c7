package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;

/**
 * A reply whose payload is a JSON object; an empty payload reads as an empty object.
 */
public class ZWebServiceResponseJSON extends ZWebServiceResponse<JSONObjectExt>
{
	@Override
	public void setRawResponse(String rawResponse) throws Exception
	{
		super.setRawResponse(rawResponse);
		String text = decodeAsString();
		writePayload(StringUtilities.isEmpty(text) ? new JSONObjectExt() : new JSONObjectExt(text));
	}
}
