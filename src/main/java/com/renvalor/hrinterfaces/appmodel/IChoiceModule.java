package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins a choice to a module it needs.
 */
public interface IChoiceModule {
}
