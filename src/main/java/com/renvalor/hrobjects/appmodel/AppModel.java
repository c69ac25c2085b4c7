/*
 * Builds the app model from the asset's JSON in two passes and then answers lookups by code,
 * enabled-entity lists and status snapshots. fromJSON first fills one insertion-ordered map per
 * entity kind, then resolves every link by the parent and child codes it names and wires both
 * entities together, so a link may only name entities read in the first pass. The enabled lists
 * come from each entity's own isEnabled, and invalidateStatus, getStatusObject and
 * restoreStatusObject walk the same seven kinds in the same order. Notification actions and types
 * are only filled through their add methods.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppArea;
import com.renvalor.hrinterfaces.appmodel.IAppChoice;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IAppModule;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IContextDependentEntity;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;
import com.renvalor.hrinterfaces.appmodel.INavigable;
import com.renvalor.hrinterfaces.appmodel.INotificationAction;
import com.renvalor.hrinterfaces.appmodel.INotificationType;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.appmodel.customentities.UnknownModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app model: web apps, licences, modules, features, choices, areas and apps by code, joined
 * by the links of the model asset. A module code the model does not know gives an UnknownModule,
 * which is never enabled; other unknown codes give null.
 */
public class AppModel implements IAppModel {

	/**
	 * LinkedHashMap keeps the asset's order, so the lists returned and every first-match search
	 * follow it; a repeated code replaces the earlier entity but keeps its original position.
	 */
	private final Map<String, IWebApp> webApps = new LinkedHashMap<String, IWebApp>();
	private final Map<String, ILicense> licenses = new LinkedHashMap<String, ILicense>();
	private final Map<String, IModule> modules = new LinkedHashMap<String, IModule>();
	private final Map<String, IFeature> features = new LinkedHashMap<String, IFeature>();
	private final Map<String, IChoice> choices = new LinkedHashMap<String, IChoice>();
	private final Map<String, IArea> areas = new LinkedHashMap<String, IArea>();
	private final Map<String, IApp> apps = new LinkedHashMap<String, IApp>();
	private final Map<String, INotificationAction> notificationActions = new LinkedHashMap<String, INotificationAction>();
	private final Map<String, INotificationType> notificationTypes = new LinkedHashMap<String, INotificationType>();

	/**
	 * Builds the model from the asset's JSON: the entity arrays, then the "links" array whose
	 * "type" names the pair that each link joins.
	 */
	public static AppModel fromJSON(JSONObject json) throws JSONException {
		AppModel model = new AppModel();
		JSONArray items;

		// An array missing from the JSON is skipped, and an item whose fromJSON returns false is
		// left out of the model without error.
		items = json.optJSONArray("webapps");
		for (int i = 0; items != null && i < items.length(); i++) {
			WebApp webApp = new WebApp();
			if (webApp.fromJSON(items.getJSONObject(i))) model.addWebApp(webApp);
		}
		items = json.optJSONArray("licenses");
		for (int i = 0; items != null && i < items.length(); i++) {
			License license = new License();
			if (license.fromJSON(items.getJSONObject(i))) model.addLicense(license);
		}
		items = json.optJSONArray("modules");
		for (int i = 0; items != null && i < items.length(); i++) {
			Module module = new Module();
			if (module.fromJSON(items.getJSONObject(i))) model.addModule(module);
		}
		items = json.optJSONArray("features");
		for (int i = 0; items != null && i < items.length(); i++) {
			Feature feature = new Feature();
			if (feature.fromJSON(items.getJSONObject(i))) model.addFeature(feature);
		}
		items = json.optJSONArray("choices");
		for (int i = 0; items != null && i < items.length(); i++) {
			Choice choice = new Choice();
			if (choice.fromJSON(items.getJSONObject(i))) model.addChoice(choice);
		}
		items = json.optJSONArray("areas");
		for (int i = 0; items != null && i < items.length(); i++) {
			Area area = new Area();
			if (area.fromJSON(items.getJSONObject(i))) model.addArea(area);
		}
		items = json.optJSONArray("apps");
		for (int i = 0; items != null && i < items.length(); i++) {
			App app = new App();
			if (app.fromJSON(items.getJSONObject(i))) model.addApp(app);
		}
		// Links come last because each one looks up both of its ends by code in the maps filled
		// above; a link naming a dropped or absent entity throws IllegalArgumentException from
		// need.
		items = json.optJSONArray("links");
		for (int i = 0; items != null && i < items.length(); i++) {
			model.addLink(ModelLink.fromJSON(items.getJSONObject(i)));
		}
		return model;
	}

	private void addLink(ModelLink link) throws JSONException {
		// The link type picks which two maps the parent and child codes are looked up in; an
		// unknown type aborts the whole build with a JSONException.
		switch (link.getLinkType()) {
			case "FeatureLicense": addFeatureLicense(link); break;
			case "FeatureModule": addFeatureModule(link); break;
			case "FeatureWebApp": addFeatureWebApp(link); break;
			case "ModuleLicense": addModuleLicense(link); break;
			case "ModuleWebApp": addModuleWebApp(link); break;
			case "ModuleModule": addModuleModule(link); break;
			case "ChoiceFeature": addChoiceFeature(link); break;
			case "ChoiceModule": addChoiceModule(link); break;
			case "AreaChoice": addAreaChoice(link); break;
			case "AppArea": addAppArea(link); break;
			case "AppChoice": addAppChoice(link); break;
			case "AppModule": addAppModule(link); break;
			default: throw new JSONException("unknown link type " + link.getLinkType());
		}
	}

	/**
	 * Unlike the public getters, which return null, a missing code here is an error, and both ends
	 * are looked up before any wiring, so a bad link cannot leave a half-joined pair.
	 */
	private static <T> T need(Map<String, T> map, String code) {
		T entity = map.get(code);
		if (entity == null) throw new IllegalArgumentException("app model: unknown code " + code);
		return entity;
	}

	@Override
	public void addFeature(IFeature feature) {
		features.put(feature.getCode(), feature);
	}

	@Override
	public IFeature getFeature(String featureCode) {
		return features.get(featureCode);
	}

	@Override
	public void addWebApp(IWebApp webApp) {
		webApps.put(webApp.getAppCode(), webApp);
	}

	@Override
	public IWebApp getWebApp(String appCode) {
		return webApps.get(appCode);
	}

	@Override
	public void addLicense(ILicense license) {
		licenses.put(license.getCode(), license);
	}

	@Override
	public ILicense getLicense(String licenseCode) {
		return licenses.get(licenseCode);
	}

	@Override
	public boolean isLicenseCode(String licenseCode) {
		return licenses.containsKey(licenseCode);
	}

	@Override
	public void addModule(IModule module) {
		modules.put(module.getModuleCode(), module);
	}

	@Override
	public IModule getModule(String moduleCode) {
		// Never returns null: an unknown code gets UnknownModule.get, so callers must use
		// isModuleCode to tell whether the model really defines the module.
		IModule module = modules.get(moduleCode);
		return module != null ? module : UnknownModule.get(moduleCode);
	}

	@Override
	public boolean isModuleCode(String moduleCode) {
		return modules.containsKey(moduleCode);
	}

	@Override
	public void addArea(IArea area) {
		areas.put(area.getAreaCode(), area);
	}

	@Override
	public IArea getArea(String areaCode) {
		return areas.get(areaCode);
	}

	@Override
	public List<IArea> getAllAreas() {
		// A copy in asset order; changing it does not change the model.
		return new ArrayList<IArea>(areas.values());
	}

	@Override
	public IArea getFirstAreaByChoice(IChoice choice) {
		// Returns the first area in asset order whose choice map holds the choice, or null when no
		// area lists it.
		for (IArea area : areas.values()) {
			if (area.getChoices().containsKey(choice)) return area;
		}
		return null;
	}

	@Override
	public void addChoice(IChoice choice) {
		choices.put(choice.getChoiceCode(), choice);
	}

	@Override
	public IChoice getChoice(String choiceCode) {
		return choices.get(choiceCode);
	}

	@Override
	public IChoice getChoiceByDeepLinkName(String deepLinkName) {
		// A null name matches nothing; otherwise the first choice in asset order with an equal
		// deep link name wins.
		for (IChoice choice : choices.values()) {
			if (deepLinkName != null && deepLinkName.equals(choice.getDeepLinkName())) return choice;
		}
		return null;
	}

	@Override
	public IChoice getChoiceByCategory(String category) {
		// Only Choice instances are compared, since category is read through Choice and not
		// IChoice; other IChoice implementations are skipped.
		for (IChoice choice : choices.values()) {
			if (category != null && choice instanceof Choice && category.equals(((Choice) choice).getCategory())) return choice;
		}
		return null;
	}

	@Override
	public IChoice getChoiceByNotificationType(String notificationType) {
		for (IChoice choice : choices.values()) {
			if (notificationType != null && choice instanceof Choice && notificationType.equals(((Choice) choice).getNotificationType())) return choice;
		}
		return null;
	}

	@Override
	public void addApp(IApp app) {
		apps.put(app.getAppCode(), app);
	}

	@Override
	public IApp getApp(String appCode) {
		return apps.get(appCode);
	}

	@Override
	public List<IApp> getHRApps() {
		// Every app in the model in asset order, as a copy.
		return new ArrayList<IApp>(apps.values());
	}

	@Override
	public IApp getCurrentApp() {
		// Finds the app flagged current, which AppConfiguration.initialize sets; returns null
		// before that or if no app is flagged.
		for (IApp app : apps.values()) {
			if (app.isCurrentApp()) return app;
		}
		return null;
	}

	@Override
	public void addNotificationAction(INotificationAction notificationAction) {
		notificationActions.put(notificationAction.getCode(), notificationAction);
	}

	@Override
	public void addNotificationType(INotificationType notificationType) {
		notificationTypes.put(notificationType.getCode(), notificationType);
	}

	@Override
	public INavigable getNavigableItem(String choiceCode) {
		// Choices are tried first, so a code used by both a choice and an area resolves to the
		// choice; the area lookup may still give null.
		IChoice choice = getChoice(choiceCode);
		return choice != null ? choice : getArea(choiceCode);
	}

	@Override
	public List<IWebApp> getEnabledWebApps() {
		List<IWebApp> result = new ArrayList<IWebApp>();
		for (IWebApp webApp : webApps.values()) {
			// Casts each web app to IContextDependentEntity to ask isEnabled; the result keeps
			// asset order.
			if (((IContextDependentEntity) webApp).isEnabled()) result.add(webApp);
		}
		return result;
	}

	@Override
	public List<IFeature> getEnabledFeatures() {
		return enabled(features.values());
	}

	@Override
	public List<IModule> getEnabledModules() {
		return enabled(modules.values());
	}

	@Override
	public List<ILicense> getEnabledLicenses() {
		return enabled(licenses.values());
	}

	@Override
	public List<IChoice> getEnabledChoices() {
		return enabled(choices.values());
	}

	/**
	 * Copies the enabled entities into a new list in iteration order, so callers can change the
	 * result without touching the model.
	 */
	private static <T extends IContextDependentEntity> List<T> enabled(Iterable<T> entities) {
		List<T> result = new ArrayList<T>();
		for (T entity : entities) {
			if (entity.isEnabled()) result.add(entity);
		}
		return result;
	}

	@Override
	public INotificationAction getNotificationActionById(String id) {
		return notificationActions.get(id);
	}

	@Override
	public INotificationType getNotificationType(String notificationType) {
		return notificationTypes.get(notificationType);
	}

	/**
	 * The model of this app defines no notification actions, so no category has any.
	 */
	@Override
	public List<INotificationAction> getOrderedEnabledNotificationActionsByCategory(String category) {
		return new ArrayList<INotificationAction>();
	}

	/**
	 * Likewise a new empty list on each call, whatever type is passed.
	 */
	@Override
	public List<INotificationAction> getOrderedEnabledNotificationActionsByNotificationType(String notificationType) {
		return new ArrayList<INotificationAction>();
	}

	@Override
	public void addFeatureLicense(IFeatureLicense featureLicense) {
		// Every link method casts its argument to ModelLink to read the codes, so another
		// implementation of the link interface throws ClassCastException; the parent code is
		// looked up in the first map and the child code in the second.
		ModelLink link = (ModelLink) featureLicense;
		Feature feature = (Feature) need(features, link.getParentCode());
		ILicense license = need(licenses, link.getChildCode());
		// Both sides are wired here: the feature gets the license and the license records the
		// feature as a parent.
		feature.addLicense(license);
		license.addParent(feature);
	}

	@Override
	public void addModuleLicense(IModuleLicense moduleLicense) {
		ModelLink link = (ModelLink) moduleLicense;
		// Only the module's addLicense is called; the link itself is passed along with the
		// license.
		need(modules, link.getParentCode()).addLicense(need(licenses, link.getChildCode()), moduleLicense);
	}

	@Override
	public void addModuleWebApp(IModuleWebApp moduleWebApp) {
		ModelLink link = (ModelLink) moduleWebApp;
		need(modules, link.getParentCode()).addWebApp(need(webApps, link.getChildCode()), moduleWebApp);
	}

	@Override
	public void addFeatureWebApp(IFeatureWebApp featureWebApp) {
		ModelLink link = (ModelLink) featureWebApp;
		Feature feature = (Feature) need(features, link.getParentCode());
		// The web app is cast to WebApp for addParent, so a web app of another type added through
		// addWebApp fails here with ClassCastException.
		WebApp webApp = (WebApp) need(webApps, link.getChildCode());
		feature.addWebApp(webApp, link);
		webApp.addParent(feature);
	}

	@Override
	public void addFeatureModule(IFeatureModule featureModule) {
		ModelLink link = (ModelLink) featureModule;
		Feature feature = (Feature) need(features, link.getParentCode());
		IModule module = need(modules, link.getChildCode());
		feature.addModule(module);
		module.addParent(feature);
	}

	@Override
	public void addModuleModule(IModuleModule moduleModule) {
		ModelLink link = (ModelLink) moduleModule;
		// The parent module receives the child module and the link; this method makes no call on
		// the child.
		need(modules, link.getParentCode()).addChildModule(need(modules, link.getChildCode()), moduleModule);
	}

	@Override
	public void addChoiceFeature(IChoiceFeature choiceFeature) {
		ModelLink link = (ModelLink) choiceFeature;
		// For a Choice, addFeature also registers the choice as the feature's parent, so this call
		// wires both sides.
		need(choices, link.getParentCode()).addFeature(need(features, link.getChildCode()), choiceFeature);
	}

	@Override
	public void addChoiceModule(IChoiceModule choiceModule) {
		ModelLink link = (ModelLink) choiceModule;
		need(choices, link.getParentCode()).addModule(need(modules, link.getChildCode()), choiceModule);
	}

	@Override
	public void addAreaChoice(IAreaChoice areaChoice) {
		// Goes through Area.addChoice, which also marks default choices and registers the area as
		// the choice's parent.
		ModelLink link = (ModelLink) areaChoice;
		((Area) need(areas, link.getParentCode())).addChoice(need(choices, link.getChildCode()), areaChoice);
	}

	@Override
	public void addAppArea(IAppArea appArea) {
		ModelLink link = (ModelLink) appArea;
		// The app records the area with its link, and the area records the app as parent.
		IApp app = need(apps, link.getParentCode());
		IArea area = need(areas, link.getChildCode());
		app.addArea(area, appArea);
		area.addParent(app);
	}

	@Override
	public void addAppModule(IAppModule appModule) {
		ModelLink link = (ModelLink) appModule;
		IApp app = need(apps, link.getParentCode());
		IModule module = need(modules, link.getChildCode());
		app.addModule(module);
		module.addParent(app);
	}

	@Override
	public void addAppChoice(IAppChoice appChoice) {
		ModelLink link = (ModelLink) appChoice;
		// Same pattern for choices: the app keeps the link and the choice gets the app as a
		// parent.
		IApp app = need(apps, link.getParentCode());
		IChoice choice = need(choices, link.getChildCode());
		app.addChoice(choice, appChoice);
		choice.addParent(app);
	}

	@Override
	public void invalidateStatus() {
		// Invalidates the cached status of all seven entity kinds; notification actions and types
		// are not included.
		for (List<? extends IModelEntity> entities : allEntities()) {
			for (IModelEntity entity : entities) {
				((IContextDependentEntity) entity).invalidateStatus();
			}
		}
	}

	/**
	 * Fixed order: web apps, licences, modules, features, choices, areas, apps; each list is a
	 * copy of the map's values at the time of the call.
	 */
	private List<List<? extends IModelEntity>> allEntities() {
		List<List<? extends IModelEntity>> result = new ArrayList<List<? extends IModelEntity>>();
		result.add(new ArrayList<IWebApp>(webApps.values()));
		result.add(new ArrayList<ILicense>(licenses.values()));
		result.add(new ArrayList<IModule>(modules.values()));
		result.add(new ArrayList<IFeature>(features.values()));
		result.add(new ArrayList<IChoice>(choices.values()));
		result.add(new ArrayList<IArea>(areas.values()));
		result.add(new ArrayList<IApp>(apps.values()));
		return result;
	}

	/**
	 * The cached status of every entity, keyed by entity type and code.
	 */
	@Override
	public JSONObject getStatusObject() {
		JSONObject result = new JSONObject();
		try {
			for (List<? extends IModelEntity> entities : allEntities()) {
				for (IModelEntity entity : entities) {
					// Groups statuses by entity.getType(), creating the type object on first use;
					// for example two choices with codes a and b end up as two keys under the
					// choices' type object.
					JSONObject byType = result.optJSONObject(entity.getType());
					if (byType == null) {
						byType = new JSONObject();
						result.put(entity.getType(), byType);
					}
					byType.put(entity.getCode(), ((IContextDependentEntity) entity).getStatus());
				}
			}
		} catch (JSONException e) {
			// A JSON error discards everything gathered so far and yields an empty object, never a
			// partial one.
			return new JSONObject();
		}
		return result;
	}

	@Override
	public void restoreStatusObject(JSONObject statusJSON) {
		for (List<? extends IModelEntity> entities : allEntities()) {
			for (IModelEntity entity : entities) {
				JSONObject byType = statusJSON.optJSONObject(entity.getType());
				// Only entities whose type and code appear are restored; others keep their status,
				// and a value that is not a number restores as 0 through optInt.
				if (byType != null && byType.has(entity.getCode())) {
					((IContextDependentEntity) entity).restoreStatus(byType.optInt(entity.getCode(), 0));
				}
			}
		}
	}
}
