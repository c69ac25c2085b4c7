/*
 * Models one app of the configuration: it is filled from JSON, then linked to its modules, to the
 * choices and areas it offers with app-specific settings, and to parent entities. Whether the app
 * is enabled is cached in status and computed lazily by isEnabled, while isEnabledFullDiscover
 * always recomputes and gathers reasons into an errorInfo. Changing the current-app flag pushes it
 * to every choice and module and clears the cache here and in every parent, so the next check
 * recomputes. Apps are identified by their code alone.
 */
package com.renvalor.hrobjects.appmodel;

import android.content.Context;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppArea;
import com.renvalor.hrinterfaces.appmodel.IAppChoice;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App implements IApp,JSONDeserializable{
	
	public static final String ENTITY_DESCRIPTION = "App";
	
	private static final String APP_CODE = "appcode";
	private static final String APP_SHORT_DESCRIPTION = "appshortdescription";
	private static final String APP_DESCRIPTION = "appdescription";
	private static final String ANDROID_MIN_LEVEL = "androidminlevel";
	private static final String IOS_MIN_LEVEL = "iosminlevel";
	private static final String IS_TABLET = "is_tablet";
	private static final String IS_PHONE = "is_phone";
	private static final String HR_APP_ID = "hrappid";

	private String appCode;
	private String appShortDescription;
	private String appDescription;	
	private int androidMinLevel;
	private int iosMinLevel;
	private boolean is_tablet;
	private boolean is_phone;
	private String hrAppId;
	
	/**
	 * Set only by setIsCurrentApp. Every enablement check fails while it is false, and it selects
	 * where getAppDescription(Context) reads the text.
	 */
	private boolean isCurrentRunningApp;
	private List<IModule> modules;
	private HashMap<IChoice, IAppChoice> choices;
	private HashMap<IArea, IAppArea> areas;
	/**
	 * Entities whose cached status depends on this app; invalidateStatus clears them too.
	 */
	private List<IModelEntity> parents;
	
	/**
	 * Cache of the enabled state: 0 not yet computed, 1 enabled, -1 disabled.
	 */
	private int status = 0;
	
	public App() {
		modules = new ArrayList<IModule>();
		choices = new HashMap<IChoice, IAppChoice>();
		areas = new HashMap<IArea, IAppArea>();
		parents = new ArrayList<IModelEntity>();
	}
	
	@Override
	public boolean fromJSON(JSONObject jsonData) throws JSONException {
		// A missing code or description makes the result false without stopping the parse, so the
		// optional fields below are still read.
		boolean valid = true;
		
		if(jsonData.has(APP_CODE)) appCode = jsonData.getString(APP_CODE);
		else valid = false;
		
		if(jsonData.has(APP_SHORT_DESCRIPTION)) appShortDescription = jsonData.getString(APP_SHORT_DESCRIPTION);
		else valid = false;
		
		if(jsonData.has(APP_DESCRIPTION)) appDescription = jsonData.getString(APP_DESCRIPTION);
		else valid = false;
		
		// Optional fields fall back to 0 and false; an app with neither size flag set is neither
		// tablet-only nor phone-only.
		androidMinLevel = jsonData.optInt(ANDROID_MIN_LEVEL,0);
		iosMinLevel = jsonData.optInt(IOS_MIN_LEVEL,0);
		is_tablet = jsonData.optBoolean(IS_TABLET,false);
		is_phone = jsonData.optBoolean(IS_PHONE,false);
		
		hrAppId = jsonData.optString(HR_APP_ID, "");

		return valid;
	}
	
	@Override
	public String getAppCode() {
		return appCode;
	}
	
	@Override
	public String getAppShortDescription() {
		return appShortDescription;
	}
	
	@Override
	public String getAppDescription() {
		return appDescription;
	}

	@Override
	public String getAppDescription(Context ctx) {
		if(isCurrentRunningApp){
			return ZPrefsContext.get().getAppDescription();
		}else{
			return appDescription;
		}
	}

	@Override
	public String getHrAppId() {
		return hrAppId;
	}

	@Override
	public void setIsCurrentApp(boolean isCurrentRunningApp) {
		this.isCurrentRunningApp = isCurrentRunningApp;
		// The flag is pushed to each choice key and module before invalidating, so their states
		// match when the next check recomputes.
		for(IChoice iterator : choices.keySet()){
			iterator.setIsEnabledForCurrentApp(isCurrentRunningApp);
		}
		for(IModule module : modules) {
			module.setIsEnabledForCurrentApp(isCurrentRunningApp);
		}
		invalidateStatus();
	}
	
	@Override
	public boolean isCurrentApp() {
		return isCurrentRunningApp;
	}
	
	@Override
	public void addModule(IModule module) {
		modules.add(module);
	}
	
	@Override
	public void addArea(IArea area, IAppArea appArea) {
		areas.put(area, appArea);
	}
	
	@Override
	public void addChoice(IChoice choice, IAppChoice appChoice) {
		choices.put(choice, appChoice);
	}
	
	@Override
	public List<IModule> getAppModules() {
		return modules;
	}
	
	@Override
	public List<IModule> getAppModulesWithValidWebApp() {

		List<IModule> modulesWithWebApps = new ArrayList<IModule>();
		for(IModule module : modules) {
			if(module.hasDeliveringWebApp()) {
				modulesWithWebApps.add(module);
			}
		}
		return modulesWithWebApps;
	}

	@Override
	public List<IModule> getAvailableModulesForCurrentUser() {
		List<IModule> availableModulesWithWebApps = new ArrayList<IModule>();
		for(IModule module : modules) {
			// Keeps only modules that both deliver a web app and are available, a subset of
			// getAppModulesWithValidWebApp; a new list is built on each call.
			if(module.hasDeliveringWebApp() && module.isAvailable()) {
				availableModulesWithWebApps.add(module);
			}
		}
		return availableModulesWithWebApps;
	}
	
	@Override
	public int getOrderForChoice(IChoice choice, int appChoiceDefaultOrder) {
		int order = appChoiceDefaultOrder;
		
		// An app-specific order replaces the default only when it is positive: with a default of
		// 5, an app order of 0 keeps 5 and an order of 3 gives 3.
		if(choices.containsKey(choice)) {
			int orderDefined = choices.get(choice).getDefaultOrder();
			if(orderDefined > 0) order = orderDefined;
		}
		
		return order;
	}
	
	@Override
	public int getOrderForArea(IArea area, int appAreaDefaultOrder) {
		int order = appAreaDefaultOrder;
		
		if(areas.containsKey(area)) {
			// Unlike choices, any order set for the area wins, even 0 or a negative value.
			order = areas.get(area).getDefaultOrder();
		}

		return order;
	}
	
	@Override
	public List<IChoice> getAppChoices() {
		// Returns a new list, so callers can change it without touching the map; its order follows
		// HashMap iteration.
		return new ArrayList<IChoice>(choices.keySet());
	}
	
	@Override
	public List<IArea> getAppAreas() {
		return new ArrayList<IArea>(areas.keySet());
	}
	
	@Override
	public boolean isEnabled() {
		// Computed once while status is 0, then served from the cache until invalidateStatus or
		// restoreStatus changes it. Checks run in this order and the first failure stores -1:
		// current app, build context, at least one enabled module, at least one enabled choice. An
		// app with no modules or no choices is disabled.
		if(status == 0) {			

			//If not current app is not enabled at compile time
			if(!isCurrentRunningApp) {
				status = -1;
				return false;
			}

			//Check the build configuration
			if (!(ContextValidator.get().checkDeviceBuildContext(this))) {
				status = -1;
				return false;
			}

			//Check the modules
			boolean at_least_a_module_is_enabled = false;
			for(IModule iterator : modules) {
				// One enabled module is enough, so the loop stops at the first.
				if(iterator.isEnabled()) {
					at_least_a_module_is_enabled = true;
					break;
				}
			}
			if(!at_least_a_module_is_enabled) {
				status = -1;
				return false;
			}
			
			//Check for the choices
			boolean at_least_a_choice_is_enabled = false;
			for(IChoice iterator : choices.keySet()){
				if(iterator.isEnabled()) {
					at_least_a_choice_is_enabled = true;
					break;
				}
			}
			if(!at_least_a_choice_is_enabled) {
				status = -1;
				return false;
			}			
			
			status = 1;
		}
		
		return status == 1;
	}
	
	@Override
	public boolean isEnabledFullDiscover(errorInfo resolveReason) {
		// Uses the current device and build contexts; reasons for failure are added to
		// resolveReason.
		IDeviceContext currentDeviceContext  = CurrentDeviceContext.get();
		IBuildContext currentBuildContext = CurrentBuildContext.get();
		return isEnabledFullDiscover(currentDeviceContext, currentBuildContext, resolveReason);
	}

	@Override
	public boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		//If not current app is not enabled at compile time
		if(!isCurrentRunningApp) {
			status = -1;
		}
		//Check the build configuration
		else if (!(ContextValidator.get().checkDeviceBuildContext(this, deviceContext, buildContext, resolveReason))) {
			status = -1;
		}
		//Check the modules
		else if (!(checkModules(deviceContext, buildContext,resolveReason))) {
			status = -1;
		}
		//Check for the choices
		else if(!(checkChoices(deviceContext,buildContext,resolveReason))){
			status = -1;
		}
		else {
			status = 1;
		}
		return status == 1;
	}
	
	@Override
	public String getCode() {
		return getAppCode();
	}
	
	@Override
	public String getType() {
		return getClass().getSimpleName();
	}
	
	@Override
	public int getAndroidMinLevel() {
		return androidMinLevel;
	}
	
	@Override
	public int getIOSMinLevel() {
		return iosMinLevel;
	}

	@Override
	public boolean isTabletOnly() {
		return isAvailableForTablet() && !isAvailableForPhone();
	}

	@Override
	public boolean  isPhoneOnly() {
		return isAvailableForPhone() && !isAvailableForTablet();
	}
	
	@Override
	public boolean isAvailableForTablet() {
		return is_tablet;
	}
	
	@Override
	public boolean isAvailableForPhone() {
		return is_phone;
	}

	private boolean checkModules(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		//Check the modules
		boolean at_least_a_module_is_enabled = false;
		// No early exit here: every module is checked so each can add its own reasons, unlike the
		// loop in isEnabled.
		for(IModule iterator : modules) {
			if(iterator.isEnabledFullDiscover(deviceContext, buildContext, resolveReason)) {
				at_least_a_module_is_enabled = true;
			}
		}
		if(!at_least_a_module_is_enabled) {
			// A single summary error naming the app code is added when no module passes.
			errorItem new_error = new errorItem();
			new_error.setNativeErrorMessageIdWithParams(R.string.app_module_none_is_enabled,appCode);
			resolveReason.addError(new_error);
		}
		return at_least_a_module_is_enabled;
	}

	private boolean checkChoices(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		//Check for the choices
		boolean at_least_a_choice_is_enabled = false;
		for(Map.Entry<IChoice, IAppChoice> entry : choices.entrySet()){
			// Only the keys are evaluated; as with modules, all are checked without stopping.
			if(entry.getKey().isEnabledFullDiscover(deviceContext,buildContext,resolveReason)) {
				at_least_a_choice_is_enabled = true;
			}
		}
		if(!at_least_a_choice_is_enabled) {
			errorItem new_error = new errorItem();
			new_error.setNativeErrorMessageIdWithParams(R.string.app_choice_none_is_enabled,appCode);
			resolveReason.addError(new_error);
		}
		return at_least_a_choice_is_enabled;
	}
	
	@Override
	public void invalidateStatus() {
		status = 0;
		// Parents hold status derived from this app, so their caches are cleared too and recompute
		// on their next check.
		for(IModelEntity iterator : parents) {
			iterator.invalidateStatus();
		}
	}

	@Override
	public void addParent(IModelEntity parent) {
		parents.add(parent);
	}
	
	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public void restoreStatus(int status) {
		// Sets the cache directly without checks, so a stored 1 or -1 is returned by isEnabled
		// without recomputing.
		this.status = status;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof App ) {
			App otherApp = (App)o;
			// Equality and hashCode use appCode alone, so two apps with the same code are equal
			// even if their descriptions or modules differ.
			return appCode.equals(otherApp.appCode);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return appCode.hashCode();
	}
	
	@Override
	public  String getEntityDescription() { return ENTITY_DESCRIPTION; }
}
