/*
 * Shows points, geofences and routes on one lazily created osmdroid map and reports taps back as
 * the app's own point type. ensureView builds the view and keeps it in mapView, which the drawing,
 * zoom and clear methods use, so they need ensureView to have run first; only invalidate checks
 * for a missing view. A geofence is known here only through its membership test, so traceBorder
 * probes that test along rays to get the polygon that both drawing and zooming use. Map taps and
 * marker taps both end in onPointClicked, which may recenter the map and then calls the listener.
 */
package com.renvalor.mapbinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Map binder on an osmdroid MapView with OpenStreetMap tiles. Points are markers, a geofence is a
 * filled polygon tracing its border and a route is a polyline with optional markers on its points.
 */
public class OsmMapBinder extends AbsMapBinder {

    /**
     * Start zoom of a new view and zoom for a lone point, where a bounding box would have no size.
     */
    private static final double POINT_ZOOM = 17.0;
    /**
     * Margin in pixels kept around the points when zooming to a box.
     */
    private static final int ZOOM_PADDING_PX = 48;
    /**
     * One ray every 5 degrees around a geofence center.
     */
    private static final int GEOFENCE_BORDER_RAYS = 72;
    /**
     * Caps the doubling search: the last distance tested while doubling is 131072 m, so a border
     * point is never placed beyond 262144 m.
     */
    private static final double GEOFENCE_MAX_RADIUS_METERS = 200000;
    /**
     * Mean Earth radius used by the flat approximation in offset.
     */
    private static final double EARTH_RADIUS_METERS = 6371000;

    private Context context;
    private MapView mapView;
    private MapEventsOverlay eventsOverlay;
    private OnGeoPointClickedListener onGeoPointClickedListener;

    public OsmMapBinder() {
        configuration = MapBinderConfiguration.create();
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
        // osmdroid's Configuration is one shared object, so this sets the base and tile cache
        // folders under the app cache, and the package name as user agent, for every map in the
        // process.
        File base = new File(context.getCacheDir(), "osmdroid");
        Configuration.getInstance().setUserAgentValue(context.getPackageName());
        Configuration.getInstance().setOsmdroidBasePath(base);
        Configuration.getInstance().setOsmdroidTileCache(new File(base, "tiles"));
    }

    @Override
    public View ensureView(Context context, FragmentActivity activity) {
        // The view and its tap overlay are built on the first call only; later calls return the
        // same view.
        if (mapView == null) {
            mapView = new MapView(context);
            mapView.setTileSource(TileSourceFactory.MAPNIK);
            mapView.setMultiTouchControls(true);
            mapView.getController().setZoom(POINT_ZOOM);
            eventsOverlay = new MapEventsOverlay(new MapEventsReceiver() {
                @Override
                public boolean singleTapConfirmedHelper(GeoPoint p) {
                    onPointClicked(p);
                    return true;
                }

                @Override
                public boolean longPressHelper(GeoPoint p) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            mapView.getOverlays().add(eventsOverlay);
        }
        return mapView;
    }

    private void onPointClicked(GeoPoint p) {
        // Recenters on the tapped point only when the configuration enables it, then gives the
        // listener the position as the app's own GeoPoint.
        if (configuration.hasClickToCenterBehaviorEnabled())
            mapView.getController().animateTo(p);
        if (onGeoPointClickedListener != null)
            onGeoPointClickedListener.onGeoPointClicked(new com.renvalor.commonobjects.geopoint.GeoPoint(p.getLatitude(), p.getLongitude()));
    }

    private static GeoPoint toOsm(IGeoPoint point) {
        return new GeoPoint(point.getLatitude(), point.getLongitude());
    }

    private Marker addMarker(GeoPoint position, Drawable icon, String title, String snippet) {
        Marker marker = new Marker(mapView);
        marker.setPosition(position);
        // Anchors the icon's bottom center on the position, so a pin's tip marks the point.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        if (icon != null)
            marker.setIcon(icon);
        marker.setTitle(title);
        marker.setSnippet(snippet);
        // Replaces the marker's own click handling, so tapping a marker acts like tapping the map
        // at the marker's position.
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clicked, MapView map) {
                onPointClicked(clicked.getPosition());
                return true;
            }
        });
        mapView.getOverlays().add(marker);
        mapView.invalidate();
        return marker;
    }

    @Override
    public void addMapPoint(IMapPoint mapPoint) {
        addMapPoint(mapPoint, null);
    }

    @Override
    public void addMapPoint(IMapPoint mapPoint, Drawable customMarker) {
        // Invalid points are skipped silently; a null custom marker falls back to the configured
        // default.
        if (mapPoint.isValidPoint())
            addMarker(toOsm(mapPoint.getGeoPoint()), customMarker != null ? customMarker : configuration.getDefaultMarker(),
                    mapPoint.getPOITitle(context), mapPoint.getPOISubtitle(context));
    }

    @Override
    public void addGeoPoint(IGeoPoint geoPoint) {
        addGeoPoint(geoPoint, null);
    }

    @Override
    public void addGeoPoint(IGeoPoint geoPoint, Drawable customMarker) {
        addMarker(toOsm(geoPoint), customMarker != null ? customMarker : configuration.getDefaultMarker(), null, null);
    }

    @Override
    public void addGeoFence(IGeoFence geoFence) {
        Polygon polygon = new Polygon(mapView);
        // The outline is the 72-point trace from traceBorder, so any fence shape is drawn only as
        // finely as those points follow it.
        polygon.setPoints(traceBorder(geoFence));
        polygon.getFillPaint().setColor(configuration.getGeofenceBackgroundColor());
        polygon.getOutlinePaint().setColor(configuration.getGeofenceStrokeColor());
        polygon.getOutlinePaint().setStrokeWidth(configuration.getGeofenceStrokeWidth());
        mapView.getOverlays().add(polygon);
        mapView.invalidate();
    }

    /**
     * The border of a geofence, found from its center along evenly spaced bearings: on each, the
     * farthest point that the fence still holds (doubling the distance, then halving the step).
     */
    static List<GeoPoint> traceBorder(IGeoFence geoFence) {
        IGeoPoint center = geoFence.getCenter();
        List<GeoPoint> border = new ArrayList<>();
        for (int i = 0; i < GEOFENCE_BORDER_RAYS; i++) {
            // Bearing in radians clockwise from north: i = 0 points north, i = 18 points east.
            double bearing = 2 * Math.PI * i / GEOFENCE_BORDER_RAYS;
            double inside = 0;
            double outside = 1;
            // Doubling: for a 300 m circular fence, 1, 2, 4 … 256 m are inside and 512 m is not,
            // so the bracket is 256 to 512 m; if even 1 m is outside, it stays 0 to 1 m.
            while (outside < GEOFENCE_MAX_RADIUS_METERS && geoFence.isValidFor(offset(center, bearing, outside))) {
                inside = outside;
                outside *= 2;
            }
            // Twenty halvings shrink the bracket by 2^20, from 256 m to about 0.24 mm, and inside
            // ends at the last distance found in the fence.
            for (int step = 0; step < 20; step++) {
                double middle = (inside + outside) / 2;
                if (geoFence.isValidFor(offset(center, bearing, middle)))
                    inside = middle;
                else
                    outside = middle;
            }
            IGeoPoint point = offset(center, bearing, inside);
            border.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
        }
        return border;
    }

    /**
     * Flat approximation: the north offset in degrees is meters divided by the radius, so 1000 m
     * gives about 0.009 degrees; the east offset is also divided by cos(latitude), so at 60
     * degrees latitude it is twice as many degrees.
     */
    private static IGeoPoint offset(IGeoPoint from, double bearing, double meters) {
        double latitude = from.getLatitude() + Math.toDegrees(meters * Math.cos(bearing) / EARTH_RADIUS_METERS);
        double longitude = from.getLongitude()
                + Math.toDegrees(meters * Math.sin(bearing) / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(from.getLatitude()))));
        return new com.renvalor.commonobjects.geopoint.GeoPoint(latitude, longitude);
    }

    private void zoomTo(final List<GeoPoint> points) {
        if (points.isEmpty())
            return;
        // One point gives a box of no size, so it gets the fixed zoom and is centered.
        if (points.size() == 1) {
            mapView.getController().setZoom(POINT_ZOOM);
            mapView.getController().setCenter(points.get(0));
            return;
        }
        final BoundingBox box = BoundingBox.fromGeoPoints(points);
        // The zoom for a box depends on the view's size, known only after layout, so before that
        // the map is centered at once and the zoom waits for the first layout.
        if (mapView.isLayoutOccurred()) {
            mapView.zoomToBoundingBox(box, false, ZOOM_PADDING_PX);
        } else {
            mapView.getController().setCenter(box.getCenter());
            mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
                @Override
                public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                    mapView.zoomToBoundingBox(box, false, ZOOM_PADDING_PX);
                }
            });
        }
    }

    @Override
    public void zoomToGeoPoint(IGeoPoint geoPoint) {
        List<GeoPoint> points = new ArrayList<>();
        points.add(toOsm(geoPoint));
        zoomTo(points);
    }

    @Override
    public void zoomToGeoPoints(List<IGeoPoint> geoPoints) {
        List<GeoPoint> points = new ArrayList<>();
        for (IGeoPoint geoPoint : geoPoints)
            points.add(toOsm(geoPoint));
        zoomTo(points);
    }

    @Override
    public void zoomToMapPoint(IMapPoint mapPoint) {
        if (mapPoint.isValidPoint())
            zoomToGeoPoint(mapPoint.getGeoPoint());
    }

    @Override
    public void zoomToMapPoints(List<IMapPoint> mapPoints) {
        // Invalid map points are dropped first; if none remain, zoomTo does nothing.
        zoomToGeoPoints(validGeoPoints(mapPoints));
    }

    @Override
    public void zoomToGeoFence(IGeoFence geoFence) {
        zoomTo(traceBorder(geoFence));
    }

    @Override
    public void zoomToGeoFences(List<IGeoFence> geoFences) {
        // All fences' borders go into one box, so every fence fits on screen together.
        List<GeoPoint> points = new ArrayList<>();
        for (IGeoFence geoFence : geoFences)
            points.addAll(traceBorder(geoFence));
        zoomTo(points);
    }

    @Override
    public void invalidate() {
        if (mapView != null)
            mapView.invalidate();
    }

    @Override
    public void clearMap() {
        // Removes every marker, polygon and route, then puts the tap overlay back so taps still
        // reach onPointClicked.
        List<Overlay> overlays = mapView.getOverlays();
        overlays.clear();
        overlays.add(eventsOverlay);
        mapView.invalidate();
    }

    @Override
    public void setOnGeoPointClickedListener(OnGeoPointClickedListener onGeoPointClickedListener) {
        this.onGeoPointClickedListener = onGeoPointClickedListener;
    }

    private static List<IGeoPoint> validGeoPoints(List<IMapPoint> mapPoints) {
        List<IGeoPoint> geoPoints = new ArrayList<>();
        for (IMapPoint mapPoint : mapPoints) {
            if (mapPoint.isValidPoint())
                geoPoints.add(mapPoint.getGeoPoint());
        }
        return geoPoints;
    }

    @Override
    public void setRouteMapPoints(List<IMapPoint> routeMapPoints) {
        // Invalid points are dropped first, so the line joins only valid points and the start and
        // end markers go on the first and last valid ones.
        List<IMapPoint> valid = new ArrayList<>();
        for (IMapPoint mapPoint : routeMapPoints) {
            if (mapPoint.isValidPoint())
                valid.add(mapPoint);
        }
        drawRoute(validGeoPoints(valid));
        for (int i = 0; i < valid.size(); i++) {
            Drawable marker = routeMarker(i, valid.size());
            if (marker != null)
                addMarker(toOsm(valid.get(i).getGeoPoint()), marker, valid.get(i).getPOITitle(context), valid.get(i).getPOISubtitle(context));
        }
    }

    @Override
    public void setRouteGeoPoints(List<IGeoPoint> routeGeoPoints) {
        drawRoute(routeGeoPoints);
        for (int i = 0; i < routeGeoPoints.size(); i++) {
            Drawable marker = routeMarker(i, routeGeoPoints.size());
            if (marker != null)
                addMarker(toOsm(routeGeoPoints.get(i)), marker, null, null);
        }
    }

    /**
     * A single-point route gets only the start marker, since index 0 is checked first; a null
     * marker from the configuration leaves that point without one.
     */
    private Drawable routeMarker(int index, int count) {
        if (index == 0)
            return configuration.getStartPointMarker();
        if (index == count - 1)
            return configuration.getEndPointMarker();
        return configuration.getIntermediatePointMarker();
    }

    /**
     * Overlays draw in list order, so markers added after this line, as both route setters do,
     * appear on top of it.
     */
    private void drawRoute(List<IGeoPoint> geoPoints) {
        List<GeoPoint> points = new ArrayList<>();
        for (IGeoPoint geoPoint : geoPoints)
            points.add(toOsm(geoPoint));
        Polyline polyline = new Polyline(mapView);
        polyline.setPoints(points);
        polyline.getOutlinePaint().setColor(configuration.getPolylineStrokeColor());
        polyline.getOutlinePaint().setStrokeWidth(configuration.getPolylineStrokeWidth());
        mapView.getOverlays().add(polyline);
        mapView.invalidate();
    }

    @Override
    public MapBinderConfiguration getConfiguration() {
        return configuration;
    }
}
