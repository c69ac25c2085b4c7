package com.renvalor.hrinterfaces.appmodel;

/**
 * The device the app runs on, against which the model's entities check their requirements.
 */
public interface IDeviceContext {
}
