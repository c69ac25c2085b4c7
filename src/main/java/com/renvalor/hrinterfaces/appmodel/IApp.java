/*
 * Contract of an app in the app model: modules, areas and choices are added to it, areas and
 * choices each with their link entry, and it answers which modules are available and in which
 * order areas and choices come, given a default order.
 */
package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;

import java.util.List;

public interface IApp extends IModelEntity, IContextDependentEntity {
	String getAppCode();
	String getAppShortDescription();
	String getAppDescription();
	String getAppDescription(Context ctx);
	String getHrAppId();
	void setIsCurrentApp(boolean isCurrentRunningApp);
	boolean isCurrentApp();
	void addModule(IModule module);
	void addArea(IArea area, IAppArea appArea);
	void addChoice(IChoice choice, IAppChoice appChoice);
	List<IModule> getAppModules();
	List<IModule> getAppModulesWithValidWebApp();
	List<IModule> getAvailableModulesForCurrentUser();
	int getOrderForChoice(IChoice choice, int appChoiceDefaultOrder);
	int getOrderForArea(IArea area, int appAreaDefaultOrder);
	List<IChoice> getAppChoices();
	List<IArea> getAppAreas();
}
