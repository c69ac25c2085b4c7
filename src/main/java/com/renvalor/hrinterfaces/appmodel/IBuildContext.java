package com.renvalor.hrinterfaces.appmodel;

/**
 * The build of the app, against which the model's entities check their requirements.
 */
public interface IBuildContext {
}
