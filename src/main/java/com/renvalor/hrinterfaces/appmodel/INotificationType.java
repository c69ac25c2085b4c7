package com.renvalor.hrinterfaces.appmodel;

/**
 * A type of notification known to the app model.
 */
public interface INotificationType extends IModelEntity {
}
