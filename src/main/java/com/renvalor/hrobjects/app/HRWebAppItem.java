/*
 * Converts a web app entry (code, relative path, release and update versions) to and from a flat
 * JSON object, and checks that the code and release version are set.
 */
package com.renvalor.hrobjects.app;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.commonobjects.string.StringUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class HRWebAppItem implements JSONSerializable, JSONDeserializable {
	
	private static final String CODE = "code";
	private static final String RELATIVE_PATH = "link_rel";
	private static final String VERSION_RELEASE = "ver_rel";
	private static final String VERSION_UPDATE = "ver_upd";
	
	public String code;
	public String relative_path;
	public String version_release;
	public String version_update;
	
	@Override
	public JSONObject toJSON() throws JSONException {
		// org.json drops a key whose value is null, so unset fields are left out of the output.
		JSONObject result = new JSONObject();
		result.put(CODE,code);
		result.put(RELATIVE_PATH,relative_path);
		result.put(VERSION_RELEASE,version_release);
		result.put(VERSION_UPDATE,version_update);
		return result;
	}

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		code = jsonData.getString(CODE);
		relative_path = jsonData.getString(RELATIVE_PATH);
		version_release = jsonData.getString(VERSION_RELEASE);
		// Only the update version may be absent, and then it becomes an empty string; if any of
		// the three keys above is missing, getString throws JSONException.
		version_update = jsonData.optString(VERSION_UPDATE,"");
		return true;
	}
	
	public boolean isValid() {
		return (!StringUtilities.isEmpty(code) && !StringUtilities.isEmpty(version_release));
	}

}
