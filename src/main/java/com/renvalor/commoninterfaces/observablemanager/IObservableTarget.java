package com.renvalor.commoninterfaces.observablemanager;

/**
 * The sender of a change notification to observers.
 */
public interface IObservableTarget
{
}
