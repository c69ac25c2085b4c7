/*
 * Calls the server routine that reports a mobile user's connection status. The request carries the
 * username, device id, device time and timezone offset as a protobuf message, which is
 * AES-encrypted and sent as one parameter. The answer is parsed back into an
 * HRwsERMCheckUserAuthResponse. Both the URL and the device fields are read from ZPrefsContext, so
 * that context must be set before getUrl or injectSelfParameters runs.
 */
package com.renvalor.hrobjects.wsroutines;

import com.renvalor.commonobjects.cryptography.AESCryptoManager;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrprotobuf.erm.HrWsErmConnectionStatus;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hrremotedatalib.ws.HRwsERMCheckUserAuthResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorEncrypted;
import com.renvalor.zobjects.webservices.ProtobufUtils;
import com.renvalor.zobjects.webservices.SPRoutine;
import com.renvalor.zobjects.webservices.ZSPRoutineClient;

import java.net.MalformedURLException;

public class HRwsERMCheckUserAuthClient extends ZSPRoutineClient {
	/* ------------------------------------------------------------- */

	protected String username;

	/* ------------------------------------------------------------- */
	
	public HRwsERMCheckUserAuthClient(String username) {
		// The routine name goes to the base client; the username is kept only for the request
		// built in injectSelfParameters.
		super("usws_fmobileconnectionstatus");
		this.username = username;
	}
	
	/* ------------------------------------------------------------- */

	@Override
	public String getUrl() throws IllegalConditionException, MalformedURLException {
    	// Joins the site URL, "servlet" and servlet_name, passing the first two parts through
    	// AddTrailingDelimiter so the pieces do not run together.
    	return StringUtilities.AddTrailingDelimiter(ZPrefsContext.get().getSiteUrl()) + StringUtilities.AddTrailingDelimiter("servlet") + this.servlet_name;
	}

	/* ------------------------------------------------------------- */

	@Override
	public void injectSelfParameters() throws Exception {
		// The base parameters are injected before the encrypted one is added.
		super.injectSelfParameters();
		
		HrWsErmConnectionStatus.ERMConnectionStatusParameter.Builder parameterData = HrWsErmConnectionStatus.ERMConnectionStatusParameter.newBuilder();
		parameterData.setUsername(this.username);
		parameterData.setDeviceId(ZPrefsContext.get().getDeviceId());
		parameterData.setDeviceDatetime(ProtobufConverters.parse(HRDateTime.now()));
		parameterData.setDeviceTimezone(ZPrefsContext.get().getTimeZoneOffsetString());
		HrWsErmConnectionStatus.ERMConnectionStatusParameter parameter = parameterData.build();
			
		String seCryptoKey = "YOUR_AES_KEY_HEX";
		// The protobuf is serialized, then encrypted with AES under the bytes decoded from the hex
		// key string.
		String seRequest = AESCryptoManager.encrypt(ProtobufUtils.serialize(parameter, false), StringUtilities.hexStringToByteArray(seCryptoKey));
		// Sent under the name pVALUES; the injector receives the plain message alongside the
		// ciphertext.
		this.addParameterInjector(new ParameterInjectorEncrypted("pVALUES", seRequest, parameter));
	}

	/* ------------------------------------------------------------- */
	
	@Override
	protected IZWebServiceResponse deserialize(SPRoutine.SPResponse iSPResponse) throws Exception {
		HRwsERMCheckUserAuthResponse serviceResponse = new HRwsERMCheckUserAuthResponse();
		// The raw text is set first, and the protobuf bytes are then taken from the same response
		// object; a body that is not a valid ERMConnectionStatusResponse makes parseFrom throw out
		// of deserialize.
		serviceResponse.setRawResponse(iSPResponse.decodeAsString());
		serviceResponse.writePayload(HrWsErmConnectionStatus.ERMConnectionStatusResponse.parseFrom(serviceResponse.decodeAsProtobufByteArray()));
		return serviceResponse;
	}
}
