package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins a choice to a feature it needs.
 */
public interface IChoiceFeature {
}
