package com.renvalor.hrinterfaces.appmodel;

/**
 * An action of the app model offered for a notification category or type.
 */
public interface INotificationAction extends IModelEntity {
}
