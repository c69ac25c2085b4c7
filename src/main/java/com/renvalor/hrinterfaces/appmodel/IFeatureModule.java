package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins a feature to a module it needs.
 */
public interface IFeatureModule {
}
