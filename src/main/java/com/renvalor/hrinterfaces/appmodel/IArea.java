/*
 * Area of the app model that opens a screen and holds choices.
 */
package com.renvalor.hrinterfaces.appmodel;

import java.util.Map;

public interface IArea extends IModelEntity, IContextDependentEntity, INavigable {
	String getAreaCode();
	Map<IChoice, IAreaChoice> getChoices();
	int getOrderForApp(IApp app);
}
