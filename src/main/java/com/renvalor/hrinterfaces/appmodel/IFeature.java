/*
 * Feature of the app model, enabled according to device, build and user.
 */
package com.renvalor.hrinterfaces.appmodel;

public interface IFeature extends IModelEntity, IContextDependentEntity {
}
