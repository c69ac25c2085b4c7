package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins an area to one of its choices.
 */
public interface IAreaChoice {
	String getChoiceCode();
	int getDefaultOrder();
	boolean isDefaultAreaChoice();
}
