package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins an app to one of its choices.
 */
public interface IAppChoice {
	int getDefaultOrder();
}
