package com.renvalor.hrobjects.appmodel;

import android.os.Bundle;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.INavigable;

import org.json.JSONObject;

/**
 * A model entity that opens a screen: the activity class named in the asset, started with no
 * extras. A class that is not in the build gives null.
 */
public abstract class NavigableEntity extends ModelEntity implements INavigable {

	protected String activityClassName;

	protected void readActivity(JSONObject jsonData) {
		activityClassName = jsonData.optString("activityclass", "");
	}

	@Override
	public Class<?> getActivityClass() {
		if (StringUtilities.isEmpty(activityClassName)) return null;
		try {
			return Class.forName(activityClassName);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	public Bundle getIntentExtras() {
		return new Bundle();
	}
}
