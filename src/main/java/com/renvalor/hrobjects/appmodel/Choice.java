/*
 * Reads a menu choice from the model JSON and decides whether it is enabled from the links
 * AppModel wires to it. The checks run in a fixed order and stop at the first failure, whose
 * reason is recorded through fail with the choice code. Category and notification type live only
 * on this class, which is why AppModel casts to Choice to search them.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu choice: a screen of the app. It is enabled when the current app offers it, the device
 * fits, all of its features are enabled and one of its modules is (when it has any).
 */
public class Choice extends NavigableEntity implements IChoice, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "Choice";

	private String deepLinkName;
	private String category;
	private String notificationType;
	private boolean isEnabledForCurrentApp;
	private boolean isDefaultChoice;

	private final List<IFeature> features = new ArrayList<IFeature>();
	private final List<IModule> modules = new ArrayList<IModule>();

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		boolean valid = readCommon(jsonData, "choicecode", "choicedescription");
		readActivity(jsonData);
		// Missing optional keys become empty strings, never null.
		deepLinkName = jsonData.optString("deeplinkname", "");
		category = jsonData.optString("category", "");
		notificationType = jsonData.optString("notificationtype", "");
		return valid;
	}

	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		// Offering by the current app is checked first, so a choice outside the current app
		// reports that reason even when the device also does not fit.
		if (!isEnabledForCurrentApp) {
			return fail(resolveReason, R.string.choice_not_provided, code);
		}
		if (!ContextValidator.get().checkDeviceBuildContext(this, deviceContext, buildContext, resolveReason)) {
			return false;
		}
		// Every feature must be enabled, and the reason names the first disabled one in link
		// order.
		for (IFeature feature : features) {
			if (!feature.isEnabled()) return fail(resolveReason, R.string.choice_feature_not_enabled, code, feature.getCode());
		}
		// An empty module list passes; otherwise one enabled module is enough, e.g. modules [off,
		// on] pass at the second.
		if (!modules.isEmpty()) {
			boolean moduleEnabled = false;
			for (IModule module : modules) {
				if (module.isEnabled()) {
					moduleEnabled = true;
					break;
				}
			}
			if (!moduleEnabled) return fail(resolveReason, R.string.choice_module_not_enabled, code);
		}
		return true;
	}

	@Override
	public void addFeature(IFeature feature, IChoiceFeature choiceFeature) {
		// Repeated links add the feature again; the feature also records this choice as its
		// parent.
		features.add(feature);
		feature.addParent(this);
	}

	@Override
	public void addModule(IModule module, IChoiceModule choiceModule) {
		modules.add(module);
		module.addParent(this);
	}

	@Override
	public String getChoiceCode() {
		return code;
	}

	@Override
	public String getChoiceDescription() {
		return description;
	}

	@Override
	public void setIsDefaultChoice(boolean isDefault) {
		isDefaultChoice = isDefault;
	}

	@Override
	public boolean isDefaultAreaChoice() {
		return isDefaultChoice;
	}

	@Override
	public String getDeepLinkName() {
		return deepLinkName;
	}

	public String getCategory() {
		return category;
	}

	public String getNotificationType() {
		return notificationType;
	}

	@Override
	public void setIsEnabledForCurrentApp(boolean isEnabled) {
		// Invalidates the status because this flag is the first thing checkEnabled looks at.
		isEnabledForCurrentApp = isEnabled;
		invalidateStatus();
	}

	@Override
	public int getDefaultOrderForApp(IApp app) {
		return app.getOrderForChoice(this, 0);
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
