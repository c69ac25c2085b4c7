package com.renvalor.mapbinder;

import android.content.Context;

/**
 * Creates the map binders: each map view gets its own, on OpenStreetMap (osmdroid).
 */
public class MapBinderFactory {

    private static final MapBinderFactory instance = new MapBinderFactory();

    public static MapBinderFactory get() {
        return instance;
    }

    private MapBinderFactory() {
    }

    public IMapBinder createMapBinder(Context context) {
        IMapBinder mapBinder = new OsmMapBinder();
        mapBinder.initialize(context);
        return mapBinder;
    }
}
