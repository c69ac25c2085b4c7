/*
 * Decides module availability and enablement for the current app, device and user, and loads the
 * module's configuration object. Availability is checked first; enablement adds the configuration
 * check on top of it. The setters and the add methods call invalidateStatus or register this
 * module as a parent. As a result, a change in the app or user flags, the configuration, a licence
 * or a web app clears the cached status of this module and of its parents. loadUserStatus and
 * loadUserConfig are meant to run once a user is logged in, because both read HRAppBasket.
 */
package com.renvalor.hrobjects.appmodel;

import android.content.Context;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A module of the app model. It is available when the current app provides it, the device fits,
 * one of its web apps runs on the server in a valid version, one of its licences is granted and
 * the server enabled it for the logged user; it is enabled when, besides, its configuration (the
 * HRModuleConfig class the model names) was loaded and is valid for the user.
 */
public class Module extends ModelEntity implements IModule, JSONDeserializable {

	public static final String ENTITY_DESCRIPTION = "Module";
	private static final String LOG_TAG = "Module";

	private String configClass;
	private int bit;
	/**
	 * Both flags start false, so a module is unavailable until setIsEnabledForCurrentApp and
	 * setIsEnabledForCurrentUser (or loadUserStatus) have set them.
	 */
	private boolean isEnabledForCurrentApp;
	private boolean isEnabledForCurrentUser;
	/**
	 * Stays null until loadUserConfig or setModuleConfig supplies one; a module with a config
	 * class and no config is disabled.
	 */
	private IHRModuleConfig moduleConfig;

	private final Map<WebApp, ModelLink> webApps = new LinkedHashMap<WebApp, ModelLink>();
	/**
	 * Unlike Feature, an empty licence list makes the module unlicensed, because at least one
	 * enabled licence is required.
	 */
	private final List<ILicense> licenses = new ArrayList<ILicense>();
	private final List<IModule> childModules = new ArrayList<IModule>();

	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		// configclass and bit are read even when the code is missing; the return value reflects
		// only the code.
		boolean valid = readCommon(jsonData, "modulecode", "moduledescription");
		configClass = jsonData.optString("configclass", "");
		bit = jsonData.optInt("bit", 0);
		return valid;
	}

	@Override
	public String getModuleCode() {
		return code;
	}

	@Override
	public String getModuleDescription() {
		return description;
	}

	@Override
	public String getModuleDescription(Context context) {
		// Falls back to the asset description when no localized text exists for the code.
		String localized = HRMobile.getMobileModuleDescription(code, context);
		return StringUtilities.isEmpty(localized) ? description : localized;
	}

	@Override
	public void setIsEnabledForCurrentUser(boolean isEnabledForCurrentUser) {
		this.isEnabledForCurrentUser = isEnabledForCurrentUser;
		// Clears the cached status here and up through the parents, so the next isEnabled
		// recomputes it.
		invalidateStatus();
	}

	@Override
	public void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp) {
		this.isEnabledForCurrentApp = isEnabledForCurrentApp;
		invalidateStatus();
	}

	@Override
	public boolean isProvidedByCurrentApp() {
		return isEnabledForCurrentApp;
	}

	@Override
	public boolean isAvailable() {
		return checkAvailable(CurrentDeviceContext.get(), CurrentBuildContext.get(), null);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure. For example, a module not
	 * provided by the app reports only module_not_provided, even if its licence is also missing.
	 */
	private boolean checkAvailable(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		if (!isEnabledForCurrentApp) {
			return fail(resolveReason, R.string.module_not_provided, code);
		}
		if (!ContextValidator.get().checkDeviceBuildContext(this, deviceContext, buildContext, resolveReason)) {
			return false;
		}
		if (!hasDeliveringWebApp()) {
			return fail(resolveReason, R.string.module_webapp_missing, code);
		}
		boolean licensed = false;
		for (ILicense license : licenses) {
			if (license.isEnabled()) {
				licensed = true;
				break;
			}
		}
		if (!licensed) {
			return fail(resolveReason, R.string.module_not_licensed, code);
		}
		if (!isEnabledForCurrentUser) {
			return fail(resolveReason, R.string.module_not_enabled_for_user, code);
		}
		return true;
	}

	@Override
	protected boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		// An enabled module must first be available; the configuration check comes only after
		// that.
		if (!checkAvailable(deviceContext, buildContext, resolveReason)) {
			return false;
		}
		if (hasConfig()) {
			if (moduleConfig == null) {
				return fail(resolveReason, R.string.module_config_missing, code);
			}
			// When the caller collects no reasons, a throwaway errorInfo still gives the
			// configuration somewhere to write its own errors. When the caller does collect them,
			// the configuration's errors land in resolveReason ahead of module_config_not_valid.
			errorInfo configError = resolveReason != null ? resolveReason : new errorInfo();
			// The cast requires the stored configuration to be an HRModuleConfig.
			if (!((HRModuleConfig) moduleConfig).checkValidUserConfig(configError)) {
				return fail(resolveReason, R.string.module_config_not_valid, code);
			}
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IHRModuleConfig> T getModuleConfig() {
		// The cast is unchecked, so asking for the wrong T fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) moduleConfig;
	}

	@Override
	public void setModuleConfig(IHRModuleConfig config) {
		moduleConfig = config;
		invalidateStatus();
	}

	@Override
	public boolean hasConfig() {
		return !StringUtilities.isEmpty(configClass);
	}

	/**
	 * Builds the module's configuration class for the logged user, subject and employees. A class
	 * that cannot be built or loaded leaves the module without configuration, hence disabled.
	 */
	@Override
	public void loadUserConfig() {
		// A module with no config class loads nothing and keeps whatever configuration it had.
		if (!hasConfig()) return;
		errorInfo error = new errorInfo();
		HRModuleConfig config = null;
		try {
			// Any failure is caught and recorded: a missing class, no usable no-argument
			// constructor, or a class that is not an HRModuleConfig.
			config = (HRModuleConfig) Class.forName(configClass).newInstance();
		} catch (Exception e) {
			error.addError(e);
		}
		if (config != null) {
			config.setModule(this);
			config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
					HRAppBasket.get().getLoggedEmployees(), error);
		}
		// An error from either the construction or initialize discards the config. The module then
		// fails with module_config_missing.
		if (!error.isAllOk()) {
			Logger.Log(LOG_TAG, error);
			config = null;
		}
		// Always stored, null included, so the status is invalidated after every load.
		setModuleConfig(config);
	}

	@Override
	public void loadUserStatus() {
		HRUser user = HRAppBasket.get().getLoggedUser();
		// With no logged user the module is treated as not enabled for the user.
		setIsEnabledForCurrentUser(user != null && user.hasModule(code));
	}

	@Override
	public boolean hasDeliveringWebApp() {
		return getDeliveringWebApp() != null;
	}

	@Override
	public IWebApp getDeliveringWebApp() {
		// Returns the first web app in insertion order that satisfies its link, so the order of
		// addWebApp calls decides which one delivers.
		for (Map.Entry<WebApp, ModelLink> entry : webApps.entrySet()) {
			if (entry.getKey().satisfies(entry.getValue())) return entry.getKey();
		}
		return null;
	}

	@Override
	public int getBit() {
		return bit;
	}

	@Override
	public void addChildModule(IModule childModule, IModuleModule moduleModule) {
		childModules.add(childModule);
	}

	@Override
	public void addLicense(ILicense license, IModuleLicense moduleLicense) {
		licenses.add(license);
		// Registering this module as the licence's parent lets a change in the licence clear this
		// module's cached status.
		license.addParent(this);
	}

	@Override
	public void addWebApp(IWebApp webApp, IModuleWebApp moduleWebApp) {
		// The casts require WebApp and ModelLink implementations; any other implementation throws
		// ClassCastException.
		webApps.put((WebApp) webApp, (ModelLink) moduleWebApp);
		// Because the module is the web app's parent, setWebAppInfo on the web app clears this
		// module's status too.
		webApp.addParent(this);
	}

	@Override
	public String getEntityDescription() {
		return ENTITY_DESCRIPTION;
	}
}
