/*
 * Reads an area from the model JSON and keeps its choices with their links in insertion order.
 * checkEnabled first asks ContextValidator about the device and build, then needs at least one
 * enabled choice, recording the failure reason with the area code otherwise.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A menu area grouping choices; it is enabled when the device fits and one of its choices is
 * enabled.
 */
public class Area extends NavigableEntity implements IArea, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "Area";

	private final Map<IChoice, IAreaChoice> choices = new LinkedHashMap<IChoice, IAreaChoice>();

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		// Validity comes from readCommon only; the activity is read either way.
		boolean valid = readCommon(jsonData, "areacode", "areadescription");
		readActivity(jsonData);
		return valid;
	}

	public void addChoice(IChoice choice, IAreaChoice areaChoice) {
		choices.put(choice, areaChoice);
		// The default flag is only set here, never cleared, so a choice that is default in any
		// area stays default.
		if (areaChoice.isDefaultAreaChoice()) choice.setIsDefaultChoice(true);
		choice.addParent(this);
	}

	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		if (!ContextValidator.get().checkDeviceBuildContext(this, deviceContext, buildContext, resolveReason)) {
			return false;
		}
		// For example choices [off, on] give true at the second; no choices at all, or none
		// enabled, end in fail.
		for (IChoice choice : choices.keySet()) {
			if (choice.isEnabled()) return true;
		}
		return fail(resolveReason, R.string.area_choice_none_is_enabled, code);
	}

	@Override
	public String getAreaCode() {
		return code;
	}

	@Override
	public Map<IChoice, IAreaChoice> getChoices() {
		return choices;
	}

	@Override
	public int getOrderForApp(IApp app) {
		return app.getOrderForArea(this, 0);
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
