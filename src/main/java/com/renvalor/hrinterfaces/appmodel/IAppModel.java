/*
 * Declares a registry for the app model's entities, each added individually and looked up by a
 * string code: features, web apps, licenses, modules, areas, choices, apps, notification actions
 * and notification types. Links between entities are added as their own relation objects rather
 * than through the entities. Lists of enabled entities are also exposed, along with a status
 * snapshot that can be exported and restored as an org.json JSONObject.
 */
package com.renvalor.hrinterfaces.appmodel;

import java.util.List;

import org.json.JSONObject;

public interface IAppModel {
	void addFeature(IFeature feature);
	IFeature getFeature(String featureCode);

	void addWebApp(IWebApp webApp);
	IWebApp getWebApp(String appCode);

	void addLicense(ILicense license);
	ILicense getLicense(String licenseCode);
	boolean isLicenseCode(String licenseCode);

	void addModule(IModule module);
	IModule getModule(String moduleCode);
	boolean isModuleCode(String moduleCode);

	void addArea(IArea area);
	IArea getArea(String areaCode);
	List<IArea> getAllAreas();
	IArea getFirstAreaByChoice(IChoice choice);

	void addChoice(IChoice choice);
	IChoice getChoice(String choiceCode);
	IChoice getChoiceByDeepLinkName(String deepLinkName);
	IChoice getChoiceByCategory(String category);
	IChoice getChoiceByNotificationType(String notificationType);

	void addApp(IApp app);
	IApp getApp(String appCode);
	List<IApp> getHRApps();
	IApp getCurrentApp();

	void addNotificationAction(INotificationAction notificationAction);
	void addNotificationType(INotificationType notificationType);

	/**
	 * Takes a choice code but returns the wider INavigable type; IChoice extends INavigable, so a
	 * choice can be returned here.
	 */
	INavigable getNavigableItem(String choiceCode);

	List<IWebApp> getEnabledWebApps();
	List<IFeature> getEnabledFeatures();
	List<IModule> getEnabledModules();
	List<ILicense> getEnabledLicenses();
	List<IChoice> getEnabledChoices();

    INotificationAction getNotificationActionById(String id);

	INotificationType getNotificationType(String notificationType);

	List<INotificationAction> getOrderedEnabledNotificationActionsByCategory(String category);
	List<INotificationAction> getOrderedEnabledNotificationActionsByNotificationType(String notificationType);

	/**
	 * Each relation type has its own add method, separate from the add methods for the entities it
	 * links.
	 */
	void addFeatureLicense(IFeatureLicense featureLicense);
	void addModuleLicense(IModuleLicense moduleLicense);
	void addModuleWebApp(IModuleWebApp moduleWebApp);
	void addFeatureWebApp(IFeatureWebApp featureWebApp);
	void addFeatureModule(IFeatureModule featureModule);
	void addModuleModule(IModuleModule moduleModule);
	void addChoiceFeature(IChoiceFeature choiceFeature);
	void addChoiceModule(IChoiceModule choiceModule);
	void addAreaChoice(IAreaChoice areaChoice);
	void addAppArea(IAppArea appArea);
	void addAppModule(IAppModule appModule);
	void addAppChoice(IAppChoice appChoice);

	/**
	 * getStatusObject and restoreStatusObject exchange the model's status as a JSONObject, beside
	 * invalidateStatus.
	 */
	void invalidateStatus();
	JSONObject getStatusObject();
	void restoreStatusObject(JSONObject statusJSON);
}
