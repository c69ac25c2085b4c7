package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins a feature to a web app it needs.
 */
public interface IFeatureWebApp {
}
