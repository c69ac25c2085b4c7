package com.renvalor.hrinterfaces.appmodel;

/**
 * Link entry of the app model that joins a module to a child module.
 */
public interface IModuleModule {
}
