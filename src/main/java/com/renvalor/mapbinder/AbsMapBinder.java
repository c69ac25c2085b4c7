/*
 * Base map binder that keeps the configuration passed to setConfiguration in a protected field for
 * subclasses.
 */
package com.renvalor.mapbinder;

public abstract class AbsMapBinder implements IMapBinder {

  protected MapBinderConfiguration configuration;

  @Override
  public void setConfiguration(MapBinderConfiguration configuration) {
    this.configuration = configuration;
  }

}
