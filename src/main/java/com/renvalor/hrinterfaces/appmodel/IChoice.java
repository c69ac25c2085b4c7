/*
 * Declares a navigable, context-dependent choice with a code, a description, links to features and
 * modules through relation objects, a default flag, a deep-link name and a per-app default order.
 */
package com.renvalor.hrinterfaces.appmodel;

public interface IChoice extends IModelEntity,IContextDependentEntity, INavigable {
	void addFeature(IFeature feature, IChoiceFeature choiceFeature);
	void addModule(IModule module, IChoiceModule choiceModule);
	String getChoiceCode();
	String getChoiceDescription();
	void setIsDefaultChoice(boolean isDefault);
	boolean isDefaultAreaChoice();
	String getDeepLinkName();
	void setIsEnabledForCurrentApp(boolean isEnabled);
	int getDefaultOrderForApp(IApp app);
}
