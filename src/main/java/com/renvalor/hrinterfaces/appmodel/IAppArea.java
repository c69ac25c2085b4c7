package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins an app to one of its areas.
 */
public interface IAppArea {
	int getDefaultOrder();
}
