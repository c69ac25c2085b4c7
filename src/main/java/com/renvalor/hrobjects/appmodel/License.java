package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A licence of the HR server. It is enabled only when the server granted it to the logged user
 * (the licences stored with the user by the user info reply).
 */
public class License extends ModelEntity implements ILicense, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "License";

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		return readCommon(jsonData, "licensecode", "licensedescription");
	}

	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		HRUser user = HRAppBasket.get().getLoggedUser();
		if (user == null || !user.hasLicense(code)) {
			return fail(resolveReason, R.string.license_missing, code);
		}
		return true;
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
