/*
 * Downloads travel expense templates for the HTR application, sending the keys of the preferences
 * already stored for the user. getpKEYS reads the HRZTravelExpPreference rows of ws_user_id and
 * builds {"templates":[...]} from each row's key values. addParameterInjector registers that
 * string under pKEYS, and PushCallParameters pushes p_payload under the same name.
 * ProcessChangedData is empty, so the response changes no local data in this class.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HRZTravelExpPreference;
import com.renvalor.hrobjects.R;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import org.json.JSONArray;

public class HRWS_HTR_GetExpPreferences extends HRWebServiceMobileCrc {
	public static final String pKEYS = "pKEYS";

	public HRWS_HTR_GetExpPreferences() {
		super(HRWebApplication.HTR, "hftr_fwsmogetexptemplates");
	}

	protected int getExecutionStringRes() { return R.string.htr_templates_data_downloading; }

	protected int getProcessStringRes() { return R.string.htr_templates_data_processing; }

	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(pKEYS, p_payload);
	}

	public IParameterInjectable addParameterInjector(long user_id) {
		super.addParameterInjector(user_id);
		addParameterInjector(StringParameterInjector.get(pKEYS, getpKEYS()));
		return this;
	}

	private String getpKEYS() {
		String p_keys = null;
		errorInfo err = new errorInfo();

		// Errors go into a local errorInfo that is never returned: an exception yields null, and
		// an error partway through the rows still yields the templates read up to that point.
		try {
			HRZTravelExpPreference obj = new HRZTravelExpPreference();

			DbIteratorContainer cont = new DbIteratorContainer();
			StringBuilder sb = new StringBuilder();
			// The base select gets a user_id filter, and ws_user_id is bound as parameter index 0.
			sb.append(HRZTravelExpPreference.getSelectStringSTATIC()).append(" where user_id = ?");
			cont.setQryString(sb.toString());
			DbQuery stmt = cont.getStmtIterate();
			stmt.setParameter(ws_user_id, 0);
			stmt.open(err);

			// The first call ties the container to obj; later calls without the container move to
			// the next row.
			obj.iterateOnSelf(cont, err);

			//Compose templates array
			JSONArray js_templateGroups = new JSONArray();
			while (obj.iterateOnSelf(err) && err.isAllOk()) {
				JSONObjectExt js_object = new JSONObjectExt();
				obj.toWebServiceValues_KEYS(js_object);
				js_templateGroups.put(js_object);
			}
			JSONObjectExt root = new JSONObjectExt();
			root.put("templates", js_templateGroups);
			p_keys = root.toString();
		} catch (Exception e) {err.addError(QualifyException(e));}

		return p_keys;
	}

	protected void ProcessChangedData(errorInfo err) throws Exception { }
}
