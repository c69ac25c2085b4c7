package com.renvalor.hrobjects.wsroutines;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.SPRoutine;
import com.renvalor.zobjects.webservices.ZSPRoutineClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Tests the connection settings before they are saved: calls usws_fmoconnectiontest on the site
 * URL given with the environment given. An environment the server does not know is refused with
 * the logical error 1010.
 */
public class HRwsERMConnectionTestClient extends ZSPRoutineClient {
	private final String url;
	private final String environment;

	public HRwsERMConnectionTestClient(String url, String environment) {
		super("usws_fmoconnectiontest");
		this.url = url;
		this.environment = environment;
	}

	@Override
	public String getUrl() {
		return StringUtilities.AddTrailingDelimiter(url) + StringUtilities.AddTrailingDelimiter(Zvalues.WebService.SERVLET_LOCATION) + this.servlet_name;
	}

	@Override
	public void injectSelfParameters() throws Exception {
		super.injectSelfParameters();
		addParameterInjector(StringParameterInjector.get(PARAM_ENVIRONMENT, environment));
	}

	@Override
	protected IZWebServiceResponse deserialize(SPRoutine.SPResponse response) throws Exception {
		ZWebServiceResponseJSON serviceResponse = new ZWebServiceResponseJSON();
		serviceResponse.setRawResponse(response.decodeAsString());
		return serviceResponse;
	}
}
