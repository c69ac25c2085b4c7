/*
 * Decides whether a feature is enabled by running its checks in a fixed order and stopping at the
 * first one that fails. The order is: the logged user from HRAppBasket, the device requirements
 * through ContextValidator, then the licences, the modules and the linked web apps. Licences,
 * modules and web apps are wired in through the add methods before the status is asked for. The
 * result is cached by ModelEntity.isEnabled, so the lists should be complete before the first
 * call.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A feature that switches a behaviour on. It is enabled when the server switched it on for the
 * logged user, one of its licences and one of its modules is enabled (when it has any), and each
 * of its web apps runs on the server in a version within the link's bounds.
 */
public class Feature extends ModelEntity implements IFeature, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "Feature";

	private final List<ILicense> licenses = new ArrayList<ILicense>();
	private final List<IModule> modules = new ArrayList<IModule>();
	/**
	 * Insertion-ordered, so when several web apps fail, the one added first is the one reported.
	 */
	private final Map<WebApp, ModelLink> webApps = new LinkedHashMap<WebApp, ModelLink>();

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		return readCommon(jsonData, "featurecode", "featuredescription");
	}

	public void addLicense(ILicense license) {
		licenses.add(license);
	}

	public void addModule(IModule module) {
		modules.add(module);
	}

	public void addWebApp(WebApp webApp, ModelLink link) {
		webApps.put(webApp, link);
	}

	/**
	 * Only the device check can add more than one reason; every other failure adds exactly one
	 * reason and returns at once.
	 */
	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		HRUser user = HRAppBasket.get().getLoggedUser();
		// With no logged user the feature is disabled, so the status depends on login state.
		if (user == null || !user.hasFeature(code)) {
			return fail(resolveReason, R.string.feature_not_enabled_for_user, code);
		}
		if (!ContextValidator.get().checkDeviceBuildContext(this, deviceContext, buildContext, resolveReason)) {
			return false;
		}
		// An empty licence list means no licence is required; one enabled licence is enough. Each
		// license.isEnabled() may serve a cached status.
		if (!licenses.isEmpty()) {
			boolean licensed = false;
			for (ILicense license : licenses) {
				if (license.isEnabled()) {
					licensed = true;
					break;
				}
			}
			if (!licensed) return fail(resolveReason, R.string.feature_not_licensed, code);
		}
		// The same any-of rule applies to modules: with modules A and B, B being enabled is enough
		// even if A is disabled.
		if (!modules.isEmpty()) {
			boolean moduleEnabled = false;
			for (IModule module : modules) {
				if (module.isEnabled()) {
					moduleEnabled = true;
					break;
				}
			}
			if (!moduleEnabled) return fail(resolveReason, R.string.feature_module_not_enabled, code);
		}
		// Unlike licences and modules, every linked web app must satisfy its link; an empty map
		// passes.
		for (Map.Entry<WebApp, ModelLink> entry : webApps.entrySet()) {
			if (!entry.getKey().satisfies(entry.getValue())) {
				// The message takes both the feature code and the code of the failing web app.
				return fail(resolveReason, R.string.feature_webapp_version_invalid, code, entry.getKey().getAppCode());
			}
		}
		return true;
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
