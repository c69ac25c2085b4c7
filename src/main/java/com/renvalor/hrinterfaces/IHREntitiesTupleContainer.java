package com.renvalor.hrinterfaces;

/**
 * An object whose entities tuple is built for it.
 */
public interface IHREntitiesTupleContainer {
}
