package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zinterfaces.webservices.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base of the calls to the HR server's mobile routines. A call is a form POST to
 * {@code <web app location>/<servlet name>} carrying the credentials (pUSERNAME, pPASSWORD,
 * pENVIRONMENT, pDEVICEID), the known CRC (pCRC) and the routine's own parameters, pushed by
 * {@link #PushCallParameters()} or added as injectors. The reply page holds the envelope between
 * "Function return value:" and "-->": a JSON object with result ("OK"/"KO"), api_level,
 * error_code, error_type, error_message, crc, has_changes and payload.
 */
public abstract class HRWebServiceMobile implements IParameterInjectable {
	public static final String PARAM_USERNAME = "pUSERNAME";
	public static final String PARAM_PASSWORD = "pPASSWORD";
	public static final String PARAM_ENVIRONMENT = "pENVIRONMENT";
	public static final String PARAM_DEVICE_ID = "pDEVICEID";
	public static final String PARAM_CRC = "pCRC";
	public static final String PARAM_START_DATE = "pDTSTART";
	public static final String PARAM_END_DATE = "pDTEND";

	static final String RESPONSE_START = "Function return value:";
	static final String RESPONSE_END = "-->";

	protected final HRWebApplication web_application;
	protected final String servlet_name;

	// values a queued call keeps in its task row
	protected String p_company_id = "";
	protected String p_emp_id = "";
	protected IHRDate p_start_date = null;
	protected IHRDate p_end_date = null;
	protected String p_payload = "";
	protected int p_int_1 = 0;
	protected int p_int_2 = 0;
	protected boolean p_bool_1 = false;
	protected boolean p_bool_2 = false;
	protected String p_str_1 = "";
	protected String p_str_2 = "";
	protected long p_crc = 0L;
	protected String p_targets = "";

	// the user the call runs for
	protected int ws_user_id = 0;
	protected String ws_user_name = null;
	protected String ws_password = null;

	/** when true a KO reply is handed to ProcessData instead of becoming an error */
	protected boolean bypass_ko = false;

	private boolean skip_execution = false;
	/** set once the credentials are known (PrepareCall, or a queued task's parameters) */
	protected boolean prepared = false;
	private final Map<String, String> call_parameters = new LinkedHashMap<>();
	private final List<IParameterInjector> injectors = new ArrayList<>();
	private IZWebServiceResponse response_object = null;
	private JSONObject envelope = null;
	private DbSyncContext syncx = null;
	protected IProgressPublisher progress_publisher = null;

	public HRWebServiceMobile(HRWebApplication web_application, String servlet_name) {
		this.web_application = web_application;
		this.servlet_name = servlet_name;
	}

	// ---------------------------------------------------------------------------------------------
	// preparation

	/**
	 * Takes the logged user's credentials unless the call already has its own (a queued task).
	 */
	public void PrepareCall(errorInfo err) {
		if (!err.isAllOk())
			return;
		try {
			if (ws_user_name == null) {
				ws_user_name = ZPrefsContext.get().getSiteUsername();
				ws_password = ZPrefsContext.get().getSitePassword();
			}
			if (ws_user_id == 0 && HRAppBasket.get().getLoggedUser() != null)
				ws_user_id = HRAppBasket.get().getLoggedUser().getUserId();
			prepared = true;
		} catch (Exception e) {
			err.addError(QualifyException(e));
		}
	}

	/** Pushes the parameters every routine receives; subclasses add theirs after calling it. */
	protected void PushCallParameters() throws Exception {
		PushParameter(PARAM_USERNAME, ws_user_name);
		PushParameter(PARAM_PASSWORD, ws_password);
		PushParameter(PARAM_ENVIRONMENT, ZPrefsContext.get().getSiteEnvironment());
		PushParameter(PARAM_DEVICE_ID, ZPrefsContext.get().getDeviceId());
		PushParameter(PARAM_CRC, p_crc);
	}

	protected void PushParameter(String name, String value) {
		call_parameters.put(name, value == null ? "" : value);
	}

	protected void PushParameter(String name, long value) {
		call_parameters.put(name, Long.toString(value));
	}

	protected void PushParameter(String name, int value) {
		call_parameters.put(name, Integer.toString(value));
	}

	protected void PushParameter(String name, boolean value) {
		call_parameters.put(name, value ? "1" : "0");
	}

	protected void PushParameter(String name, IHRDate value) {
		call_parameters.put(name, value == null || value.isZero() ? "" : value.toISO8601());
	}

	/** Cancels the call: nothing is sent and nothing is processed. */
	protected void SkipExecution() {
		skip_execution = true;
	}

	public boolean isExecutionSkipped() {
		return skip_execution;
	}

	public void setSyncx(DbSyncContext syncx) {
		this.syncx = syncx;
	}

	protected DbSyncContext getSyncx() {
		return syncx;
	}

	public void registerProgressPublisher(IProgressPublisher progress_publisher) {
		this.progress_publisher = progress_publisher;
	}

	// ---------------------------------------------------------------------------------------------
	// injectors: the download units' way of giving parameters

	/** Starts the injector form of the call: the credentials and pCRC = 0. */
	public IParameterInjectable addParameterInjector() {
		injectors.clear();
		p_crc = 0L;
		return this;
	}

	/** The injector form with the CRC of the copy the device already has. */
	public IParameterInjectable addParameterInjector(long crc) {
		addParameterInjector();
		p_crc = crc;
		return this;
	}

	/** The period of the data asked for: pDTSTART and pDTEND. */
	public IParameterInjectable addParameterInjector(IHRDateRange range) {
		addParameterInjector(StringParameterInjector.get(PARAM_START_DATE, range.getStartDate().toISO8601()));
		addParameterInjector(StringParameterInjector.get(PARAM_END_DATE, range.getEndDate().toISO8601()));
		return this;
	}

	/** The CRC of the device's copy and the period of the data asked for. */
	public IParameterInjectable addParameterInjector(long crc, IHRDateRange range) {
		addParameterInjector(crc);
		return addParameterInjector(range);
	}

	@Override
	public IParameterInjectable addParameterInjector(IParameterInjector injector) {
		injectors.add(injector);
		return this;
	}

	// ---------------------------------------------------------------------------------------------
	// execution

	/**
	 * Runs the call for a download unit: the reply is kept for the unit's processor, ProcessData
	 * is not run.
	 */
	public void execute(errorInfo err) {
		if (!prepared)
			PrepareCall(err);
		if (err.isAllOk())
			call(err);
	}

	/** Runs the call and processes its reply with ProcessData. */
	public void ExecuteWebserviceMobile(errorInfo err) {
		if (!prepared)
			PrepareCall(err);
		if (!err.isAllOk())
			return;
		if (call(err) && !skip_execution) {
			try {
				if (progress_publisher != null && getProcessStringRes() != 0)
					progress_publisher.publishProgressInfo(getProcessStringRes());
				ProcessData(err);
			} catch (Exception e) {
				err.addError(QualifyException(e));
			}
		}
	}

	/** Sends the request and reads the envelope; true when the reply is there to be processed. */
	protected boolean call(errorInfo err) {
		response_object = null;
		envelope = null;
		call_parameters.clear();
		try {
			PushCallParameters();
			if (skip_execution)
				return false;
			for (IParameterInjector injector : injectors)
				call_parameters.put(injector.getName(), injector.getValue());
			if (progress_publisher != null && getExecutionStringRes() != 0)
				progress_publisher.publishProgressInfo(getExecutionStringRes());

			String raw = post(getUrl(), call_parameters);
			envelope = new JSONObject(raw);
			boolean ok = "OK".equals(envelope.optString("result"));
			if ((!ok && !bypass_ko) || (ok && !hasChanges())) {
				// no payload to decode: a refusal, or the device's copy is current
				ZWebServiceResponseJSON plain = new ZWebServiceResponseJSON();
				plain.setRawResponse(raw);
				response_object = plain;
				if (!ok)
					err.addError(plain.toErrorItem());
				return ok;
			}
			response_object = deserialize(raw);
			return true;
		} catch (Exception e) {
			err.addError(QualifyException(e));
			return false;
		}
	}

	/** The routine's URL: the web app's servlet location and the servlet name. */
	protected String getUrl() throws Exception {
		String location = web_application == HRWebApplication.ERM
				? HRPrefsContext.get().getServletLocationUrl("./")
				: HRPrefsContext.get().getServletLocationUrl(Collections.singletonList(web_application));
		return StringUtilities.AddTrailingDelimiter(location) + servlet_name;
	}

	/** Posts the form and returns the envelope text found in the reply page. */
	static String post(String url, Map<String, String> parameters) throws Exception {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> p : parameters.entrySet())
			form.add(p.getKey(), p.getValue());

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(Zvalues.WebService.CONNECT_TIMEOUT_msec, TimeUnit.MILLISECONDS)
				.readTimeout(Zvalues.WebService.READ_TIMEOUT_msec, TimeUnit.MILLISECONDS)
				.followRedirects(Zvalues.WebService.ALLOW_REDIRECT)
				.build();
		Request request = new Request.Builder().url(url).post(form.build()).build();
		try (Response response = client.newCall(request).execute()) {
			WebServiceErrorHandling.QualifyResponse(response);
			String body = response.body().string();
			int a = body.indexOf(RESPONSE_START);
			int b = a < 0 ? -1 : body.indexOf(RESPONSE_END, a);
			if (a < 0 || b < 0 || body.startsWith(Zvalues.WebService.INVALID_RESPONSE_PREFIX))
				throw new IllegalStateException("invalid response from " + url);
			return body.substring(a + RESPONSE_START.length(), b).trim();
		}
	}

	/** The response object of the reply text; routines with a protobuf payload override it. */
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		ZWebServiceResponseJSON response = new ZWebServiceResponseJSON();
		response.setRawResponse(pRawResponse);
		return response;
	}

	/** Processes an OK reply (or any reply with bypass_ko). */
	protected void ProcessData(errorInfo err) throws Exception {
	}

	protected errorItem QualifyException(Exception e) {
		return WebServiceErrorHandling.QualifyException(e, false);
	}

	// ---------------------------------------------------------------------------------------------
	// reply

	public IZWebServiceResponse getResponseObject() {
		return response_object;
	}

	/** The JSON payload of the reply. */
	public JSONObjectExt getResponse() {
		try {
			if (response_object instanceof ZWebServiceResponseJSON)
				return ((ZWebServiceResponseJSON) response_object).getPayload();
			JSONObject payload = envelope == null ? null : envelope.optJSONObject("payload");
			return payload == null ? new JSONObjectExt() : JSONObjectExt.getCopy(payload);
		} catch (Exception e) {
			return new JSONObjectExt();
		}
	}

	/** false when the server answered that the copy with the sent CRC is still current */
	public boolean hasChanges() {
		return envelope == null || envelope.optBoolean("has_changes", true);
	}

	public long getCrc() {
		return envelope == null ? 0L : envelope.optLong("crc", 0L);
	}

	public int getApiLevel() {
		return envelope == null ? 0 : envelope.optInt("api_level", 0);
	}

	protected int getExecutionStringRes() {
		return 0;
	}

	protected int getProcessStringRes() {
		return 0;
	}

	public String getCustomSuccessMessage(Context context) {
		return null;
	}

	public int getExecutionUserId() {
		return ws_user_id;
	}

	public String getExecutionUsername() {
		return ws_user_name;
	}
}
