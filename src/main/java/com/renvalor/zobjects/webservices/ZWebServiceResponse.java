package com.renvalor.zobjects.webservices;

import android.util.Base64;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The reply of a web-service routine. Its raw text is a JSON envelope:
 * {"result": "OK"|"KO", "api_level": n, "error_code": n, "error_type": "...",
 * "error_message": "...", "payload": ...}; error_type names an IErrorItem.errorType.
 * The payload is a JSON value, a protobuf message ("rpb:"/"zpb:" + Base64, see ProtobufUtils) or
 * zipped text ("zip:" + Base64); subclasses decode it into their payload type.
 *
 * @param <T> the decoded payload
 */
public abstract class ZWebServiceResponse<T> implements IZWebServiceResponse
{
	public static final String JSON_result         = "result";
	public static final String RESULT_OK           = "OK";
	public static final String JSON_api_level      = "api_level";
	public static final String JSON_error_code     = "error_code";
	public static final String JSON_error_type     = "error_type";
	public static final String JSON_error_message  = "error_message";
	public static final String JSON_payload        = "payload";

	protected String raw_response;
	protected boolean ok;
	protected int api_level;
	protected int error_code;
	protected String error_type = "";
	protected String error_message = "";
	protected String payload_text = "";
	protected T payload;

	/**
	 * Reads the envelope. A reply that is not an envelope throws.
	 */
	public void setRawResponse(String rawResponse) throws Exception
	{
		raw_response = rawResponse;
		if (rawResponse == null || rawResponse.trim().startsWith(Zvalues.WebService.INVALID_RESPONSE_PREFIX))
		{
			throw new IllegalStateException("invalid web service response");
		}
		JSONObject envelope = new JSONObject(rawResponse.trim());
		ok = RESULT_OK.equalsIgnoreCase(envelope.getString(JSON_result));
		api_level = envelope.optInt(JSON_api_level, 0);
		error_code = envelope.optInt(JSON_error_code, 0);
		error_type = envelope.optString(JSON_error_type, "");
		error_message = envelope.optString(JSON_error_message, "");
		Object p = envelope.opt(JSON_payload);
		payload_text = (p == null || p == JSONObject.NULL) ? "" : p.toString();
	}

	public String getRawResponse()
	{
		return raw_response;
	}

	/**
	 * The payload text, unzipped when it is "zip:" content.
	 */
	public String decodeAsString() throws IOException
	{
		if (payload_text.startsWith(Zvalues.WebService.ZIPPED_CONTENT_PREFIX))
		{
			byte[] zipped = Base64.decode(payload_text.substring(Zvalues.WebService.ZIPPED_CONTENT_PREFIX.length()), Base64.DEFAULT);
			return new String(zcompress.decompress(zipped), StandardCharsets.UTF_8);
		}
		return payload_text;
	}

	/**
	 * The bytes of the protobuf payload.
	 */
	public byte[] decodeAsProtobufByteArray() throws IOException
	{
		return ProtobufUtils.pre_deserialize(payload_text);
	}

	public void writePayload(T payload)
	{
		this.payload = payload;
	}

	public T getPayload()
	{
		return payload;
	}

	@Override
	public boolean OK()
	{
		return ok;
	}

	@Override
	public boolean KO()
	{
		return !ok;
	}

	@Override
	public int APIlevel()
	{
		return api_level;
	}

	@Override
	public int getErrorCode()
	{
		return error_code;
	}

	@Override
	public String getErrorMessage()
	{
		return error_message;
	}

	@Override
	public String getFormattedErrorMessage()
	{
		return StringUtilities.formatError(error_code, error_message);
	}

	/**
	 * The error a KO reply stands for: the server's code, type and message; an unknown type is a
	 * server fault.
	 */
	public errorItem toErrorItem()
	{
		errorItem item = new errorItem(getFormattedErrorMessage());
		item.setNativeErrorMessage(error_message);
		item.setErrorNumber(error_code);
		IErrorItem.errorType type = IErrorItem.errorType.WebService_ServerFault;
		for (IErrorItem.errorType t : IErrorItem.errorType.values())
		{
			if (t.name().equals(error_type))
				type = t;
		}
		item.setErrorType(type);
		return item;
	}
}
