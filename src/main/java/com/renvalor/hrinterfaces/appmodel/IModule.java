/*
 * Module of the app model: it carries enabling flags for the current user and app, a configuration
 * loaded for the user, the web app that delivers it and a bit. Child modules, licenses and web
 * apps are joined to it through their link entries.
 */
package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRModuleConfig;

public interface IModule extends IModelEntity, IContextDependentEntity {
	String getModuleCode();
	String getModuleDescription();
	String getModuleDescription(Context context);
	void setIsEnabledForCurrentUser(boolean isEnabledForCurrentUser);
	void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp);
	boolean isAvailable();
	<T extends IHRModuleConfig> T getModuleConfig();
	void setModuleConfig(IHRModuleConfig config);
	boolean hasConfig();
	void loadUserConfig();
	void loadUserStatus();
	boolean hasDeliveringWebApp();
	IWebApp getDeliveringWebApp();
	boolean isProvidedByCurrentApp();
	int getBit();
	void addChildModule(IModule childModule, IModuleModule moduleModule);
	void addLicense(ILicense license, IModuleLicense moduleLicense);
	void addWebApp(IWebApp webApp, IModuleWebApp moduleWebApp);
}
