package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IAuthenticationSystem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonwslib.WebServiceErrorHandling;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * Class that allows to make quick and easy calls to an SPRoutine of the BE, giving an
 * implementation of AuthenticationSystem and a set of parameters' values, which are posted
 * as a form to the URL provided by the subclass.
 * 
 * The response contained within the returned SPResponse holds the text found in the reply
 * body between "Function return value:" and "-->", split into lines.
 * </p>
 */
public abstract class SPRoutine
{
	protected String servlet_name;
	IAuthenticationSystem authentication_system;
	Response http_response;
	/**
	 * A null timeout or redirect setting leaves the OkHttp default in place.
	 */
	Integer connect_timeout_msec = null;
	Integer read_timeout_msec = null;
	Boolean allow_redirect = null;
	
	Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * Lines split on both "\n" and "\r\n".
	 */
	static final String SPLIT_REGEX = "\\r?\\n";
	static final String INIZ = "Function return value:"; 
	static final String FINE = "-->";
	
	/**
	 * <p>
	 * Wrapper of the body got from an SPRoutine execution.
	 * </p>
	 */
	public static class SPResponse
	{
		List<String> response;
		
		/**
		 * <p>
		 * CTOR.
		 * </p>
		 * 
		 * @param response a list containing the lines extracted from the reply body that was got from
		 * the SPRoutine execution.
		 * 
		 */
		SPResponse(List<String> response)
		{
			this.response = response;
		}
		/**
		 * <p>
		 * Returns the body decoded as a String object.
		 * </p>
		 * 
		 * @return the body decoded as a String object.
		 * 
		 */
		public String decodeAsString()
		{
			// Lines are joined with no separator, so line breaks disappear before the trim.
			StringBuilder sb = new StringBuilder();
			
			for (String line : response)
			{
				sb.append(line);
			}
			
			return sb.toString().trim();
		}
		/**
		 * <p>
		 * Returns the list containing the body lines.
		 * </p>
		 * 
		 * @return the list with the body lines.
		 * 
		 */
		public List<String> getRaw()
		{
			return response;
		}
	}
	
	/**
	 * <p>
	 * CTOR
	 * </p>
	 * 
	 */
	public SPRoutine(String servlet_name)
	{
		this.servlet_name = servlet_name;
	}
	/**
	 * <p>
	 * Sets the implementation of an AuthenticationSystem to be used, in order to provide the proper
	 * credentials to the Rest API. 
	 * </p>
	 * 
	 * @param authentication_system valid AuthenticationSystem implementation.
	 * 
	 */
	public void setAuthenticationSystem(IAuthenticationSystem authentication_system)
	{
		this.authentication_system = authentication_system;
	}
	/**
	 * <p>
	 * Sets the connection timeout, by default inherited from OkHttp class.
	 * </p>
	 * 
	 * @param timeout_msec the timeout in milliseconds.
	 * 
	 */
	public void setConnectTimeout(int timeout_msec)
	{
		this.connect_timeout_msec = timeout_msec;
	}
	/**
	 * <p>
	 * Sets the read timeout, by default inherited from OkHttp class.
	 * </p>
	 * 
	 * @param timeout_msec the timeout in milliseconds.
	 * 
	 */
	public void setReadTimeout(int timeout_msec)
	{
		this.read_timeout_msec = timeout_msec;
	}
	/**
	 * <p>
	 * Sets whether or not to allow redirection, by default inherited from OkHttp class.
	 * </p>
	 * 
	 * @param allow_redirect true to allow redirection, false otherwise.
	 * 
	 */
	public void setAllowRedirect(boolean allow_redirect)
	{
		this.allow_redirect = allow_redirect;
	}
	/**
	 * <p>
	 * Returns status code of internal HTTP call made. If no response was received, the function
	 * returns 0.
	 * </p>
	 * 
	 * @return status code of internal HTTP call made, 0 if no response was received.
	 * 
	 */
	public int getHttpErrorCode()
	{
		return this.http_response!=null?this.http_response.code():0;
	}
	/**
	 * <p>
	 * Returns the URL to be called.
	 * </p>
	 * 
	 * @throws MalformedURLException 
	 * @throws IllegalConditionException 
	 * @return the URL to be called.
	 * 
	 */
	public abstract String getUrl() throws IllegalConditionException, MalformedURLException;
	/**
	 * <p>
	 * This function performs the call to the SPRoutine specified.
	 * </p>
	 * 
	 * @param info errorInfo to which any error found will be added.
	 * @return an SPResponse obj if successfully executed. "Successfully" does NOT mean that no error
	 * finally occurred on the BE side, but only that no exception occurred on the technical side. More
	 * explicitly, this method only knows if the technical call to the SPRoutine actually served, not
	 * if the SPRoutine was successful in serving its aim.
	 * 
	 */
	SPResponse execute(errorInfo info)
	{
		// The method returns null on any failure, and the cause is added to info.
		SPResponse retval = null;

		try
		{
			//	Prepare parameters
			StringBuilder url_log = new StringBuilder();

			FormBody.Builder formBuilder = new FormBody.Builder();

			// Parameters come from a HashMap, so the order of the form fields is not defined.
			for(String key : parameters.keySet())
			{
				String quote = parameters.get(key);
				formBuilder.add(key, quote);

				url_log.append(key).append(" = ").append(quote).append("\n");
			}

			FormBody formBody = formBuilder.build();

			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.url(getUrl());

			// Every key/value pair from the authentication system is sent as a request header.
			if (authentication_system != null)
			{
				Map<String, String> keyValues = authentication_system.getKeyValues();
				for(Map.Entry<String, String> entry : keyValues.entrySet())
				{
					reqBuilder.addHeader(entry.getKey(), entry.getValue() );
				}
			}
			reqBuilder.post(formBody);

			//	 Prepare the request object
			Request request = reqBuilder.build();

			//	Setup the client
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			if(connect_timeout_msec != null)
				builder.connectTimeout(connect_timeout_msec, TimeUnit.MILLISECONDS);
			if(read_timeout_msec != null)
				builder.readTimeout(read_timeout_msec, TimeUnit.MILLISECONDS);
			if(allow_redirect != null)
				builder.followRedirects(allow_redirect);

			OkHttpClient client = builder.build();

			// get the response
			this.http_response = client.newCall(request).execute();
			WebServiceErrorHandling.QualifyResponse(http_response);

			String body = this.http_response.body().string();

			// Both markers are located by their first occurrence. A "-->" that appears before the
			// start marker makes b < a, and extraction fails.
			int a = body.indexOf(INIZ);
			int b = body.indexOf(FINE);

			String response = null;

			// a > 0 rejects a start marker at position 0. Example: "<!-- Function return
			// value:42-->" gives a = 5 and the extracted text "42".
			if (a > 0  && b > 0 && b > a)
			{
				response = body.substring(a + INIZ.length(), b);
			}

			// A body without both markers is treated as a failure, even when the HTTP status was
			// accepted.
			if (response == null)
			{
				IllegalConditionException.throwNew("cannot extract response");
			}
			else
			{
				retval = new SPResponse(Arrays.asList(response.split(SPLIT_REGEX)));
			}
		}
		catch(Exception e)
		{
			// Every exception, including one from getUrl, is turned into an error in info, so none
			// escapes this method.
			info.addError(WebServiceErrorHandling.QualifyException(e, false));
		}
		return retval;
	}
}
