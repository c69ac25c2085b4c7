package com.renvalor.commonobjects.geopoint;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;

/**
 * A geofence: a circle (centre and radius in metres) or a rectangle of latitude and longitude
 * bounds with its centre.
 */
public abstract class GeoFence implements IGeoFence
{
    protected final GeoPoint center;

    protected GeoFence(double latitude, double longitude)
    {
        this.center = new GeoPoint(latitude, longitude);
    }

    public static IGeoFence newCircle(double latitude, double longitude, double radiusMeters)
    {
        return new Circle(latitude, longitude, radiusMeters);
    }

    public static IGeoFence newSquare(double latitude, double longitude, double latitudeMin, double longitudeMin, double latitudeMax, double longitudeMax)
    {
        return new Square(latitude, longitude, latitudeMin, longitudeMin, latitudeMax, longitudeMax);
    }

    @Override
    public IGeoPoint getCenter()
    {
        return center;
    }

    @Override
    public boolean isValidFor(IGeoPoint point)
    {
        return point != null && point.isConsistent() && contains(point);
    }

    protected abstract boolean contains(IGeoPoint point);

    private static class Circle extends GeoFence
    {
        private final double radiusMeters;

        Circle(double latitude, double longitude, double radiusMeters)
        {
            super(latitude, longitude);
            this.radiusMeters = radiusMeters;
        }

        @Override
        protected boolean contains(IGeoPoint point)
        {
            return center.isGeoPointWithinDistance(point, radiusMeters);
        }
    }

    private static class Square extends GeoFence
    {
        private final double latitudeMin;
        private final double latitudeMax;
        private final double longitudeMin;
        private final double longitudeMax;

        Square(double latitude, double longitude, double latitudeMin, double longitudeMin, double latitudeMax, double longitudeMax)
        {
            super(latitude, longitude);
            this.latitudeMin = Math.min(latitudeMin, latitudeMax);
            this.latitudeMax = Math.max(latitudeMin, latitudeMax);
            this.longitudeMin = Math.min(longitudeMin, longitudeMax);
            this.longitudeMax = Math.max(longitudeMin, longitudeMax);
        }

        @Override
        protected boolean contains(IGeoPoint point)
        {
            return point.getLatitude() >= latitudeMin && point.getLatitude() <= latitudeMax
                    && point.getLongitude() >= longitudeMin && point.getLongitude() <= longitudeMax;
        }
    }
}
