package com.renvalor.commoninterfaces.geopoint;

/**
 * An area on the map; isValidFor tells whether a point lies inside it.
 */
public interface IGeoFence
{
    IGeoPoint getCenter();

    boolean isValidFor(IGeoPoint point);
}
