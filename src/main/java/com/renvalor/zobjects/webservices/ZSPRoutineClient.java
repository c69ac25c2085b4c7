package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zinterfaces.webservices.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * Calls an SPRoutine of the company server: the form fields come from injectors (the base ones,
 * then those of the subclass), and the text the routine returns is turned into a response by the
 * subclass. A KO response is kept and its error added to the caller's errorInfo.
 */
public abstract class ZSPRoutineClient extends SPRoutine implements IParameterInjectable
{
	/**
	 * Form field with the environment (company domain) of the site.
	 */
	public static final String PARAM_ENVIRONMENT = "pENVIRONMENT";
	/**
	 * Form field with the device id.
	 */
	public static final String PARAM_DEVICE_ID = "pDEVICEID";

	private static final String LOG_TAG = "ZSPRoutineClient";

	private IZWebServiceResponse response_object;

	public ZSPRoutineClient(String servlet_name)
	{
		super(servlet_name);
	}

	@Override
	public IParameterInjectable addParameterInjector(IParameterInjector injector)
	{
		try
		{
			parameters.put(injector.getName(), injector.getValue());
			Logger.LogDebug(LOG_TAG, "%1$s %2$s = %3$s", servlet_name, injector.getName(), injector.getLogValue());
		}
		catch (Exception e)
		{
			throw new IllegalStateException("parameter " + injector.getName(), e);
		}
		return this;
	}

	/**
	 * Adds the fields every routine receives: the site environment and the device id.
	 */
	public void injectSelfParameters() throws Exception
	{
		addParameterInjector(StringParameterInjector.get(PARAM_ENVIRONMENT, ZPrefsContext.get().getSiteEnvironment()));
		addParameterInjector(StringParameterInjector.get(PARAM_DEVICE_ID, ZPrefsContext.get().getDeviceId()));
	}

	/**
	 * Turns the routine's reply into its response object.
	 */
	protected abstract IZWebServiceResponse deserialize(SPRoutine.SPResponse response) throws Exception;

	/**
	 * Runs the routine. Afterwards getResponseObject gives the reply (also a KO one), or null when
	 * none could be read; every failure is in err.
	 */
	public void ExecuteService(errorInfo err)
	{
		response_object = null;
		parameters.clear();
		setConnectTimeout(Zvalues.WebService.CONNECT_TIMEOUT_msec);
		setReadTimeout(Zvalues.WebService.READ_TIMEOUT_msec);
		setAllowRedirect(Zvalues.WebService.ALLOW_REDIRECT);

		try
		{
			injectSelfParameters();
		}
		catch (Exception e)
		{
			err.addError(WebServiceErrorHandling.QualifyException(e, false));
			return;
		}

		SPResponse response = execute(err);
		if (response == null || !err.isAllOk())
			return;

		try
		{
			response_object = deserialize(response);
		}
		catch (Exception e)
		{
			err.addError(WebServiceErrorHandling.QualifyException(e, false));
			return;
		}

		if (response_object != null && response_object.KO())
		{
			if (response_object instanceof ZWebServiceResponse)
			{
				err.addError(((ZWebServiceResponse<?>) response_object).toErrorItem());
			}
			else
			{
				err.addError(new errorItem(response_object.getFormattedErrorMessage()));
			}
		}
	}

	public IZWebServiceResponse getResponseObject()
	{
		return response_object;
	}
}
