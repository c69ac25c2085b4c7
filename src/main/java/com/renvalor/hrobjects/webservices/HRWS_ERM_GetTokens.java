/*
 * Calls the ERM service usws_fwbmogettokens with a time range and a list of system names, sent as
 * pTSSTART, pTSEND and pSYSTEMS. These values reach the call in one of two ways. The four-argument
 * PrepareCall stores them in inherited fields, which PushCallParameters later pushes.
 * addParameterInjector instead registers injectors under the same names. The response needs no
 * processing.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.List;

import org.json.JSONArray;

public class HRWS_ERM_GetTokens extends HRWebServiceMobile {
	public static final String JSON_pSYSTEMS = "systems";

	/**
	 * constructs a new instance of {@code HRWS_ERM_GetTokens}
	 */
	public HRWS_ERM_GetTokens() {
		super(HRWebApplication.ERM,"usws_fwbmogettokens");
	}

	@Override
	@Deprecated
	public void PrepareCall(errorInfo err) {
		// The one-argument form cannot be used directly. The four-argument PrepareCall reaches the
		// parent version through super, so it never hits this throw.
		IllegalConditionException.throwNew("do not use this method !");
	}

	public void PrepareCall(List<String> valueList, IHRDateTimeRange dateInterval, DbSyncContext syncContext, errorInfo err) {
		// If err already holds an error, the fields stay unset, but super.PrepareCall still runs
		// with that err. A null range or a JSON failure becomes an error through QualifyException
		// instead of being thrown.
		if (err.isAllOk()) {
			try {
				p_str_1 = dateInterval.getStartInstant().toISO8601();
				p_str_2 = dateInterval.getEndInstant().toISO8601();
				// the systems list is sent as a JSON array wrapped in a JSON object
				JSONArray systems = new JSONArray(valueList);
				JSONObjectExt jsonObj = new JSONObjectExt();
				jsonObj.put(JSON_pSYSTEMS, systems);
				// A list of A and B, for example, gives an object whose systems key holds
				// ["A","B"].
				p_payload = jsonObj.toString();

				setSyncx(syncContext);
			} catch (Exception e) {
				err.addError(QualifyException(e));
			}
		}
		super.PrepareCall(err);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();

		PushParameter("pTSSTART", p_str_1);
		PushParameter("pTSEND", p_str_2);
		PushParameter("pSYSTEMS", p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		// nothing to do for this
	}

	public IParameterInjectable addParameterInjector(IHRDateTimeRange dateRange, List<String> systems) {
		super.addParameterInjector();
		String jsonArray="";
		try {
			JSONArray array = new JSONArray(systems);
			JSONObjectExt jsonObj = new JSONObjectExt();
			jsonObj.put(JSON_pSYSTEMS, array);
			jsonArray = jsonObj.toString();
		} catch (Exception jex) {
			Logger.Log(jex);
		}
		addParameterInjector(StringParameterInjector.get("pTSSTART",dateRange.getStartInstant().toISO8601()));
		addParameterInjector(StringParameterInjector.get("pTSEND",dateRange.getEndInstant().toISO8601()));
		// the payload is a JSON object
		addParameterInjector(StringParameterInjector.get("pSYSTEMS",jsonArray));

		return this;
	}

	@Override
	protected int getExecutionStringRes() {
		return R.string.erm_tokens_data_downloading;
	}

	@Override
	protected int getProcessStringRes() {
		return R.string.erm_tokens_data_processing;
	}

}
